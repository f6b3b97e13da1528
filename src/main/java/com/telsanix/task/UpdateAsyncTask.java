/*
 * Downloads an APK described by UpdateInfo into a download folder on external storage, shows its
 * progress in a dialog, and then hands the file to the package installer. onPreExecute checks
 * apkInfo and storage, creates the folder, sets sdExists and shows the dialog; otherwise it
 * cancels the task. doInBackground streams the file in 1 KB reads and publishes percentages,
 * polling interceptFlag, which the dialog's cancel button sets. onPostExecute dismisses the
 * dialog, installs only after an uninterrupted "success", and shows a toast on "fail".
 */
package com.telsanix.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.ResponseBean.UpdateInfo;
import com.evlario.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
	
	private Context mContext;
	private UpdateInfo apkInfo;// apk信息
	private TextView textView;// 进度条文字
	private ProgressBar progressView;// 进度条内容
	private AlertDialog downloadDialog;// 对话框
	private String fileName;// 保存下来的文件名，带路径
	/**
	 * volatile because it is written by the dialog button on the UI thread and read by the
	 * download loop on the background thread.
	 */
	private volatile boolean interceptFlag = false;// 是否中断标记
	/**
	 * Set only by checkSoftStage during onPreExecute; doInBackground downloads nothing while it is
	 * false.
	 */
	private boolean sdExists = false;// 是否有内存卡标记
	private static final String savePath =Environment.getExternalStorageDirectory().getAbsolutePath()+ "/download";// 文件的下载文件夹
	
	/**
	 * With a null apkInfo, fileName stays null, and onPreExecute then cancels the task before
	 * anything uses it.
	 */
	public UpdateAsyncTask(Context context,UpdateInfo apkInfo) {
		mContext = context;
		this.apkInfo = apkInfo;
		if(apkInfo != null){
			fileName = savePath + "/" + apkInfo.getName();
		}

	}

	// 显示进度条的进度
	@Override
	protected void onProgressUpdate(Integer... values) {
		// The value is a 0 to 100 percentage computed in doInBackground.
		int progressCount = values[0];// 得到在doInBackground中用publishProgress(progress)传过来的progress
		progressView.setProgress(progressCount);
		textView.setText("进度：" + progressCount + "%");
		super.onProgressUpdate(values);
	}

	/**
	 * 安装应用
	 */
	private void installApk() {
		File apkFile = new File(fileName);// 找到apk所在的地址
		if (!apkFile.exists()) {
			Log.i("---------软件更新之安装应用-------------", "找不到下载的软件");
			return;
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			mContext.startActivity(i);
		}

	}
	/**
	 * 检测软件更新时SDCard是否存在，如果存在就创建软件下载的存放文件夹
	 */
	private boolean checkSoftStage()
	{
     boolean isCorrect = true;
		
		// When storage is not mounted, shows a toast and returns false; mkdir creates only the
		// last folder level.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 首先判断SDcard是否插着
			
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdir();
			}
			sdExists = true;

		} else {
			Toast.makeText(mContext, R.string.soft_update_nosdcard, Toast.LENGTH_LONG).show();
			isCorrect = false;
		}
		return isCorrect;
	}

	/**
	 * 能够进行更新时显示正在下载的对话框，否则取消任务
	 */
	@Override
	protected void onPreExecute() {
		// 判断是否能够进行更新操作
		if(apkInfo != null && checkSoftStage())
		{
			showDownloadDialog();			
		}
		else
		{
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither an
			// install nor a failure toast follows.
			this.cancel(true);
		}
	}

	/**
	 * 显示正在下载的对话框
	 */
	private void showDownloadDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.updateprogressbar, null);
		textView = (TextView) v.findViewById(R.id.progressCount_text);
		textView.setText("进度：0");
		progressView = (ProgressBar) v.findViewById(R.id.progressbar);
		builder.setView(v);

		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only sets the flag; the loop stops at its next check, after the current read and
				// write.
				interceptFlag = true;
			}
		});
		
		downloadDialog = builder.create();
		downloadDialog.show();
	}

	/**
	 * 在后台线程下载apk文件，通过publishProgress来更新进度信息，
	 * 最后返回下载结果（"success"或"fail"）
	 */
	@SuppressWarnings("resource")
	@Override
	protected String doInBackground(Integer... params) {
		String downState = "";
		if (apkInfo==null) {
			downState = "fail";
			return downState;
		}
		// If sdExists is false, the empty string is returned, which onPostExecute treats as
		// neither success nor failure.
		if (apkInfo!=null&&sdExists) {
			URL url = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;

			File file = new File(savePath);// 看看有没有下载的路径
			if (!file.exists()) {  
				file.mkdirs();// 没有的话，就创建
			}

			try {
				url = new URL(apkInfo.getUrl());
				URLConnection urlConn = url.openConnection();
				inputStream = urlConn.getInputStream();
				int fileSize = urlConn.getContentLength();
				fos = new FileOutputStream(fileName);
				int sumByte = 0;// 已下载的总字节数
				byte[] buf = new byte[1024];// 一次读取1k
				while (interceptFlag==false) {// 当进行下载的操作时方便进行进行终止
					int numread = inputStream.read(buf);// 从输入流中读取一定数量的字节，并将其存储在缓冲字节数组
														// 返回实际读取的字节数，若因达到文件末尾而没有更多数据，则返回
														// -1。
					if (numread == -1) {
						break;// 表示没有更多数据
					}
					sumByte += numread;// 整个循环中下载的总字节数
					// Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50. With an unknown (-1)
					// or zero content length, the value is still computed but never published.
					int progressCount = (int) (((float) sumByte / fileSize) * 100); // 计算下载百分比										
					if (fileSize > 0) {
						publishProgress(progressCount); //  调用publishProgress更新Progress
					}
					fos.write(buf, 0, numread); // 将数据写入文件
				}
				// Reached both at end of stream and after interception, so an interrupted download
				// also reports "success"; the interceptFlag test in onPostExecute then skips
				// installing.
				fos.flush();
				downState = "success";

			} catch (Exception e) {
				e.printStackTrace();
				downState = "fail";
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failure while closing overrides an earlier "success".
					downState = "fail";
				}
			}
		}
		return downState;
	}

	/**
	 * result 就是指doInBackground方法执行的状态，也是其返回值
	 */
	@Override
	protected void onPostExecute(String result) {
		if (downloadDialog!=null) {
			downloadDialog.dismiss();// 如果对话框存在则消除
		}
		// After interception the result is "success" but interceptFlag is true, so neither branch
		// runs and the partial file is left in place.
		if (interceptFlag==false&&result.equals("success")) {
			installApk();
		} else if(result.equals("fail"))
		{
			// 当下载出错时利用Toast给出提示
			Toast.makeText(mContext, R.string.soft_update_fail, Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(result);
	}

}
