/*
 * Downloads one or more images on an AsyncTask into folders under external storage while a
 * cancellable dialog shows per-image progress. onPreExecute checks storage and opens the dialog,
 * doInBackground requests each ImageBean and streams it to a file, onProgressUpdate moves the bar,
 * and onPostExecute closes the dialog and shows a toast. The cancel button and the copy loop share
 * interceptFlag, and type picks both the query parameter and the target folder.
 */
package com.telsanix.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.RequestBean.ImageBean;
import com.telsanix.util.dialog.DialogUtil;
import com.evlario.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PartyImageLoader extends AsyncTask<ImageBean, Integer, String> {
	private Activity mContext;
	/* 图片保存目录 */
	private static final String savePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/chihuoImage/";
	private AlertDialog downloadDialog;
	private ProgressBar progressView;
	private TextView textView;
	/**
	 * Set by the dialog's cancel button on the UI thread and read by the copy loop and by
	 * onPostExecute.
	 */
	private boolean interceptFlag = false;
	// 1-下载享聚图片或约吃图片 2-下载饭店图片
	private int type;
	/**
	 * When above -1 it overrides each bean's parentId in the request; -1 keeps the bean's own
	 * value.
	 */
	private long parentId;

	public PartyImageLoader(long parentId, Activity context, int type) {
		this.type = type;
		this.mContext = context;
		this.parentId = parentId;
	}

	/**
	 * 检查是否有外部存储设备并挂载
	 */
	private boolean checkSoftStage() {
		boolean result = true;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File path = new File(savePath);
			// 存储文件的文件夹是否存在，不存在就新建
			if (!path.exists()) {
				result = path.mkdirs();
				if (!result) {
					DialogUtil.showDialog(mContext.getString(R.string.file_created_fail), mContext);
				}
			}

		} else {
			result = false;
			DialogUtil.showDialog(mContext.getString(R.string.soft_update_nosdcard), mContext);
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		if (checkSoftStage()) {
			showDownloadDialog();
		} else {
			// Without mounted storage or the folder, the task is cancelled here, so no dialog
			// appears and the download does not begin.
			this.cancel(true);
		}
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.image_loading);
		// 給下載對話框增加進度條
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.updateprogressbar, null);
		textView = (TextView) view.findViewById(R.id.progressCount_text);
		textView.setText("进度：" + 0);
		progressView = (ProgressBar) view.findViewById(R.id.progressbar);

		builder.setView(view);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				});
		downloadDialog = builder.create();
		downloadDialog.setOwnerActivity(mContext);
		downloadDialog.show();
	}

	@Override
	protected String doInBackground(ImageBean... param) {
		URL url;
		int length;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			for (int i = 0; i < param.length; i++) {
				String imageName = param[i].name;
				if (parentId > -1) {
					param[i].parentId = parentId;
				}
				// Only the name sent to the server loses the marker: for "a(100X100).jpg" the
				// query carries "a.jpg" while the file is still saved as "a(100X100).jpg".
				String smallImage = param[i].name.replace("(100X100)", "");
				final String temURL = "http://images.example:145/Items/GetAppointmentImageByID?planId="
						+ param[i].parentId + "&imageID=" + param[i].id
						+ "&image=" + smallImage + "&type=" + type;
				url = new URL(temURL);
				// Progress restarts at zero for each image, so the bar tracks one file at a time.
				int count = 0;

				URLConnection conn = url.openConnection();
				is = conn.getInputStream();
				length = conn.getContentLength();

				// 此处是判断type ：1-下载享聚图片或约吃图片 2-下载饭店图片
				if (type == 1) {
					File dirs = new File(savePath + "party");
					if (!dirs.exists()) {
						dirs.mkdir();
					}
					File file = resolveInside(dirs, imageName);
					if (!file.exists()) {
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
				} else if (type == 2) {
					File restDirs = new File(savePath + "rest");
					if (!restDirs.exists()) {
						restDirs.mkdir();
					}
					fos = new FileOutputStream(resolveInside(restDirs, imageName));
				} else {
					fos = new FileOutputStream(resolveInside(new File(savePath), imageName));
				}

				byte[] buf = new byte[1024];
				while (!interceptFlag) {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					count += numread;
					// Percentage of bytes read against the declared content length: 512 of 2048
					// bytes gives 25.
					int progressCount = (int) (((float) count / (float) length) * 100);
					publishProgress(progressCount);// 更新进度
					fos.write(buf, 0, numread);
				}
				fos.flush();
				fos.close();
				// Nulling the streams after closing leaves the finally block to close only what an
				// exception left open.
				fos = null;
				is.close();
				is = null;
				// A cancel skips the remaining images, and the method still returns "success".
				if (interceptFlag) { // 取消下载
					break;
				}
			}
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A close failure here replaces whatever the try or catch was returning with
				// "fail".
				return "fail";
			}
		}
	}

	/**
	 * Throws IOException when the canonical path of name leaves dir, so "../b.jpg" under party is
	 * rejected; the appended separator also rejects a sibling folder such as party2.
	 */
	private static File resolveInside(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		if (!target.startsWith(base + File.separator)) {
			throw new IOException("Invalid image name: " + name);
		}
		return file;
	}

	@Override
	protected void onPostExecute(String result) {
		if (downloadDialog != null)
			downloadDialog.dismiss();

		// After a cancel the result is "success" but interceptFlag is set, so neither toast is
		// shown.
		if (!interceptFlag && result.equals("success")) {
			Toast.makeText(mContext, R.string.image_load_completed,
					Toast.LENGTH_LONG).show();
		} else if (result.equals("fail")) {
			Toast.makeText(mContext, R.string.image_loading_fail,
					Toast.LENGTH_LONG).show();
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
		int progress = progresses[0];
		progressView.setProgress(progress);
		textView.setText("进度：" + progress + "%");
		super.onProgressUpdate(progresses);
	}

}
