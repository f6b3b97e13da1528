/*
 * Robolectric tests of the friend circle (posting, seeing and liking posts) and of the
 * nearby-people screen, each driving the app's screens and then checking the server's replies
 * through call. Each test registers fresh users, links them with befriend and logs in, then
 * reaches the circle through circle() and opens the compose screen through compose(). Screens load
 * asynchronously, so every check on shown text or server state is polled with waitFor. Robolectric
 * does not return a child activity's result to its caller by itself, so the tests pass it back
 * with receiveResult once the child finishes.
 */
package com.evlario.activity;

import static com.evlario.activity.FriendsTest.befriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendCircleRequest;
import com.telsanix.ResponseBean.SendFriendCircleMsgResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The friend circle (post, see, like) and people nearby. */
public class FriendsCircleTest extends AppTest {

	/** The logged-in user's friend circle, on the friends tab. */
	static Activity circle() {
		// The friends tab opens on another view; clicking its third radio button switches it to
		// the circle, so callers must log in first.
		Activity friends = tab(home(), "好友");
		friends.findViewById(R.id.rgtitle_rb3).performClick();
		return friends;
	}

	/** Opens the compose screen from the friend circle's "+" menu item. */
	static void compose(Activity friends, int item) {
		// The top-right icon opens an AlertDialog menu, and item is a view id inside that dialog:
		// R.id.text composes a text-only post and R.id.pick_photo starts the album picker first.
		friends.findViewById(R.id.rgtitle_iv_righttop).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(item).performClick();
	}

	@Test
	public void aPostIsSeenAndLikedByAFriend() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "曹一", "secret1");
		String friendPhone = newPhone();
		long friend = registerUser(friendPhone, "严二", "secret1");
		befriend(me, friend);
		logIn(phone, "secret1");
		final Activity mine = circle();
		compose(mine, R.id.text);
		// Peeking leaves the Intent queued, so next() can still build the compose screen from it,
		// and the same Intent is needed later to route the result back.
		Intent started = shadowOf(mine).peekNextStartedActivity();
		final CreateFriendCircleActivity create = next(mine, CreateFriendCircleActivity.class);
		((EditText) create.findViewById(R.id.createfc_et)).setText("周末一起打球" + me);
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The compose screen finishes only after the send succeeds, so the test waits for that
		// before reading the result.
		waitFor(() -> create.isFinishing());
		// Passing the compose screen's result code and Intent back is what makes the circle reload
		// and show the new post.
		shadowOf(mine).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		// Appending the user id makes the post text unique among users registered in earlier
		// tests.
		waitFor(() -> Screen.texts(mine).contains("周末一起打球" + me));

		logIn(friendPhone, "secret1");
		final Activity theirs = circle();
		waitFor(() -> Screen.texts(theirs).contains("周末一起打球" + me));
		final ListView list = (ListView) theirs.findViewById(R.id.myfriend_friendcircle_lv);
		// Row 0 is the first visible row, so the check expects the newest post at the top of the
		// friend's list.
		final TextView likes = (TextView) list.getChildAt(0).findViewById(R.id.friendcircle_item_tv_likecount);
		assertEquals("0", likes.getText().toString());
		likes.performClick();
		// The row is looked up again on each poll because the list may rebuild its child views
		// after the like is sent.
		waitFor(() -> "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.friendcircle_item_tv_likecount)).getText().toString()));
	}

	@Test
	public void aPrivatePostReachesNoFriend() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "柏三", "secret1");
		long friend = registerUser(newPhone(), "水四", "secret1");
		befriend(me, friend);
		logIn(phone, "secret1");
		Activity mine = circle();
		compose(mine, R.id.text);
		final CreateFriendCircleActivity create = next(mine, CreateFriendCircleActivity.class);
		((EditText) create.findViewById(R.id.createfc_et)).setText("只给自己看" + me);
		create.findViewById(R.id.createfc_ll_scope).performClick();
		// Item 1 is the second scope in the dialog; the server checks below show that this scope
		// hides the post from the friend while the author still gets it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> create.isFinishing());
		assertTrue(call("GetCircleMessageList?userID=" + me + "&page=1", null).contains("只给自己看" + me));
		assertFalse(call("GetCircleMessageList?userID=" + friend + "&page=1", null).contains("只给自己看" + me));
	}

	@Test
	public void aPostWithAPhotoFromTheAlbumUploadsThePhoto() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "华三", "secret1");
		logIn(phone, "secret1");
		// A 40×30 solid-blue PNG is written to the app cache dir, and the user id in the file name
		// keeps it distinct per run.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + me + ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		final Activity mine = circle();
		compose(mine, R.id.pick_photo);
		// getNextStartedActivity takes the album Intent off the queue, and the RESULT_OK reply
		// carrying the file Uri acts as the user picking that photo; the compose screen starts
		// only after this.
		Intent album = shadowOf(mine).getNextStartedActivity();
		shadowOf(mine).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final CreateFriendCircleActivity create = next(mine, CreateFriendCircleActivity.class);
		((EditText) create.findViewById(R.id.createfc_et)).setText("新照片" + me);
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> create.isFinishing());
		String posts = call("GetCircleMessageList?userID=" + me + "&page=1", null);
		// The greedy leading .* makes the capture take the last "imageId" number in the reply;
		// when the pattern does not match, replaceAll returns the reply unchanged.
		String imageId = posts.replaceAll(".*\"imageId\":(\\d+).*", "$1");
		assertTrue(posts, posts.contains("新照片" + me) && !imageId.equals("0"));
		// Characters 1 to 3 of a PNG file spell "PNG" after the signature's first byte, so the
		// check shows that the uploaded bytes came back as the same image format.
		assertEquals("PNG", call("GetImageByID?imageID=" + imageId, null).substring(1, 4));
	}

	@Test
	public void peopleNearTheSentCoordinatesAreListed() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "金四", "secret1");
		long near = registerUser(newPhone(), "魏五", "secret1");
		long far = registerUser(newPhone(), "陶六", "secret1");
		// The near user's coordinates differ from the simulated device position (116.41, 39.92) by
		// 0.006° of longitude and 0.005° of latitude, well under a kilometre, while the far user
		// is about eight degrees away in each direction.
		call("GetUserCoordinate?userID=" + near + "&Longitude=116.404&Latitude=39.915", null);
		call("GetUserCoordinate?userID=" + far + "&Longitude=121.47&Latitude=31.23", null);
		logIn(phone, "secret1");
		HomeActivity home = home();
		// Location permissions are granted before the tab opens, and the device location is
		// simulated only after it opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		tab(home, "找组织");
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(116.41);
		here.setLatitude(39.92);
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).simulateLocation(here);
		// Polling the server shows that the app sent the simulated position and that the server
		// now counts the near user as nearby.
		waitFor(() -> call("GetMyNearbyPeople?myuserID=" + me, null).contains("魏五"));

		Activity wo = tab(home, "我");
		wo.findViewById(R.id.relativelayout_nearby).performClick();
		final NearbyActivity nearby = next(wo, NearbyActivity.class);
		waitFor(() -> Screen.texts(nearby).contains("魏五"));
		// The far user must be left out even though their coordinates are also stored.
		assertFalse(Screen.texts(nearby).contains("陶六"));
	}

	@Test
	public void onlyFriendsSeeAndLikePostsAndALikeCountsOnce() throws Exception {
		long author = registerUser(newPhone(), "姜七", "secret1");
		long friend = registerUser(newPhone(), "戚八", "secret1");
		long stranger = registerUser(newPhone(), "谢九", "secret1");
		befriend(author, friend);
		// The post goes straight to the server, not through the UI; with IsPublic = 1 the checks
		// below expect the friend to see it and the stranger not to.
		FriendCircleRequest post = new FriendCircleRequest();
		post.userID = (int) author;
		post.msg = "只给朋友看" + author;
		post.IsPublic = 1;
		// The reply is JSON, and its messageID is what the like endpoint takes as groupMessageID.
		String id = new Gson().fromJson(call("AddCircleMessageInfo/strInfo", post), SendFriendCircleMsgResponse.class).messageID;
		assertTrue(call("GetCircleMessageList?userID=" + friend + "&page=1", null).contains("只给朋友看" + author));
		assertFalse(call("GetCircleMessageList?userID=" + stranger + "&page=1", null).contains("只给朋友看" + author));
		// A stranger liking the post gets the same reply as for a post that does not exist.
		assertTrue(call("GetMessageIDForLike?userID=" + stranger + "&groupMessageID=" + id, null).contains("该动态不存在"));
		assertTrue(call("GetMessageIDForLike?userID=" + friend + "&groupMessageID=" + id, null).contains("\"ok\""));
		// The same friend liking twice is refused, so each user counts at most once.
		assertTrue(call("GetMessageIDForLike?userID=" + friend + "&groupMessageID=" + id, null).contains("已经赞过了"));
		// A message of only whitespace is rejected.
		post.msg = " ";
		assertTrue(call("AddCircleMessageInfo/strInfo", post).contains("\"error\""));
		post.msg = "图不存在";
		// An imageId that names no stored image is rejected even when the message text is valid.
		post.imageId = "987654";
		assertTrue(call("AddCircleMessageInfo/strInfo", post).contains("\"error\""));
	}

	@Test
	public void withoutCoordinatesNobodyIsNearby() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "邹十", "secret1");
		logIn(phone, "secret1");
		Activity wo = tab(home(), "我");
		wo.findViewById(R.id.relativelayout_nearby).performClick();
		final NearbyActivity nearby = next(wo, NearbyActivity.class);
		// A new user has no stored coordinates, so the nearby screen shows its empty-result
		// message.
		waitFor(() -> Screen.texts(nearby).contains("找不到附近的人！"));
		// A longitude that is not a number is rejected.
		assertTrue(call("GetUserCoordinate?userID=" + me + "&Longitude=east&Latitude=1", null).contains("\"error\""));
	}
}
