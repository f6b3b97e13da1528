/*
 * Stand-in for the app's image services (ports 145 and 148; see StandInServer): uploads are kept
 * in memory under new ids and served back by id.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Images {

	static final Map<Long, byte[]> IMAGES = Collections.synchronizedMap(new HashMap<Long, byte[]>());

	/** What an upload of a WorkType means to the other endpoints: given the upload's JSON and the new image id. */
	public interface Upload {
		void stored(JsonObject meta, long imageId);
	}

	static final Map<Integer, Upload> BY_WORK_TYPE = Collections.synchronizedMap(new HashMap<Integer, Upload>());

	private static long nextImageId = 5000;

	private Images() {
	}

	static void register() {
		StandInServer.ENDPOINTS.put("SendImage", r -> {
			long id = store(r.body);
			Map<String, Object> reply = new HashMap<String, Object>();
			reply.put("imageID", id);
			reply.put("smallImageID", id);
			reply.put("status", "ok");
			return reply;
		});
		StandInServer.ENDPOINTS.put("UpLoadImage", r -> packet(r.body, "UpLoadImageResult", true));
		StandInServer.ENDPOINTS.put("UpLoadTmpImage", r -> packet(r.body, "UpLoadTmpImageResult", false));
		for (String get : new String[] { "GetImageByID", "GetAvatarImageByID", "GetAppointmentImageByID" }) {
			StandInServer.ENDPOINTS.put(get, r -> {
				byte[] image = IMAGES.get(r.n("imageID"));
				if (image == null) {
					throw new IllegalArgumentException("no image " + r.q("imageID"));
				}
				return image;
			});
		}
	}

	static synchronized long store(byte[] image) {
		long id = nextImageId++;
		IMAGES.put(id, image);
		return id;
	}

	/**
	 * An upload packet as UploadImageThread makes it: one byte giving the length of a JSON header
	 * (UserID, BelongID, WorkType, type), the header, then the image. The reply wraps the result
	 * in an object named after the call, as the app's threads cut it out.
	 */
	static String packet(byte[] body, String resultName, boolean booleanStatus) {
		int length = body[0] & 0xff;
		JsonObject meta = JsonParser.parseString(new String(body, 1, length, StandardCharsets.UTF_8)).getAsJsonObject();
		long id = store(Arrays.copyOfRange(body, 1 + length, body.length));
		Upload upload = meta.has("WorkType") ? BY_WORK_TYPE.get(meta.get("WorkType").getAsInt()) : null;
		if (upload != null) {
			upload.stored(meta, id);
		}
		JsonObject result = new JsonObject();
		if (booleanStatus) {
			result.addProperty("ResultStatus", true);
		} else {
			result.addProperty("ResultStatus", "true");
		}
		result.addProperty("ResultInfo", String.valueOf(id));
		JsonObject reply = new JsonObject();
		reply.add(resultName, result);
		return reply.toString();
	}
}
