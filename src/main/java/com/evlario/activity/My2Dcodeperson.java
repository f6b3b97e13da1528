/*
 * Shows a QR code for an organisation when an orgInfo extra is present, otherwise for a person,
 * with a scaled 60 by 60 avatar or logo set into the code's centre. onCreate picks type from the
 * extras and initView fills the name, number and image, then starts a getimage task. The task
 * downloads the image in the background. On the main thread it stores the scaled result in
 * mBitmap, builds the scan URL and draws the code through cretaeBitmap. cretaeBitmap reads
 * mBitmap, so the overlay appears only when the download succeeded before drawing.
 */
package com.evlario.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgDetailInfoReponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.util.TitlebarUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class My2Dcodeperson extends Activity implements View.OnClickListener {

	private ChatGroup chatGroup;
	private DetailPerson detailperson;
	private OrgDetailInfoReponse.OrgDetailInfo orgDetailInfo;
	private long userId;

	private ImageLoader imageLoader;




	private int type;

	 ImageView vip;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my2dcode);

		// Falls back to -1 when no UserId is stored; this value becomes friendID in the personal
		// payload.
		userId = getSharedPreferences("UserConfig", MODE_PRIVATE).getLong(
				"UserId", -1);
		detailperson = (DetailPerson) getIntent().getSerializableExtra(
				"detailperson");
		orgDetailInfo = (OrgDetailInfoReponse.OrgDetailInfo) getIntent()
				.getSerializableExtra("orgInfo");
		// An organisation extra wins over a person extra; with neither, type stays 0.
		if (orgDetailInfo !=null){
			type=2;
		}else if(detailperson!=null){
			type=1;
		}

		initView();

	}

	private ImageView ivAvatar, ivSex;
	private TextView tvName, tvUserId;

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", type==1?"我的二维码":"组织二维码",null);
		imageLoader=new ImageLoader(this);
		ivAvatar = (ImageView) findViewById(R.id.my2dcode_iv_avatar);
		tvName = (TextView) findViewById(R.id.my2dcode_tv_name);
		tvUserId = (TextView) findViewById(R.id.my2dcode_tv_userid);
		ivSex = (ImageView) findViewById(R.id.my2dcode_iv_sex);
		imageview = (ImageView) findViewById(R.id.my2dcode_iv);
		// The avatar is requested twice here: once by getimage for the code centre and once by
		// AsyncBitmapLoader for the header view.
		if (type == 1) {
			String avatarUrl = ImageLoader
					.getAvatarImageUrl(detailperson.avatarpictureID);
			getimage gi = new getimage(avatarUrl);
			gi.execute();
			AsyncBitmapLoader.loadBitmap(ivAvatar, avatarUrl,
					new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			tvName.setText(detailperson.name);
			// The number shown for a person comes from preferences, not from detailperson.
			tvUserId.setText("组织号 " + userId);
			// Any sex value other than 女 gets the male label.
			ivSex.setImageResource(detailperson.sex.equals("女") ? R.drawable.label_women
					: R.drawable.label_man);
		} else {
			String logoUrl = ImageLoader.getNewImageUrl(orgDetailInfo.imageId);
			getimage gi = new getimage(logoUrl);
			gi.execute();
			imageLoader.DisplayImage(logoUrl, ivAvatar, false);
			tvName.setText(orgDetailInfo.name);
			tvUserId.setText("组织号 " + orgDetailInfo.id);
			ivSex.setVisibility(View.GONE);

		}

	}

	private ImageView imageview;
	private Bitmap mBitmap;
	int[] pixels = new int[60 * 60];
	/**
	 * Half of the 60-pixel side the downloaded image is scaled to, which keeps the centre window
	 * inside the image.
	 */
	private static final int IMAGE_HALFWIDTH = 30;

	// 生成二维码，中间区域嵌入缩放后的头像
	public Bitmap cretaeBitmap(String str) throws WriterException {
		Bitmap bitmap = null;
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 300, 300);

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int halfW = width / 2;
		int halfH = height / 2;

		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// With a width of 300, halfW is 150 and x runs from 121 to 179. That reads image
				// columns 1 to 59 of the 60-pixel image, so getPixel never leaves it.
				if (mBitmap != null && x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					// mBitmap, when there is one, holds the 60x60 scaled image.
					pixels[y * width + x] = mBitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					// Unset modules stay at the array's zero value, a fully transparent pixel in
					// ARGB_8888.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}

			}
		}

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		default:
			break;
		}
	}

	class getimage extends AsyncTask<Void, Void, Bitmap> {

		String url;

		public getimage(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bit = returnBitMap(url);
			return bit;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// When the download fails (no avatar or logo), the code is drawn without a centre image.
			if (result != null) {
				mBitmap = result;
				Matrix m = new Matrix();
				// Width and height scale independently, so a 120 by 240 image gets sx 0.5 and sy
				// 0.25 and becomes 60 by 60.
				float sx = (float)60 / mBitmap.getWidth();
				float sy = (float) 60 /mBitmap.getHeight();
				m.setScale(sx, sy);// 先缩放
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight(), m, false);
			}
				try {
					String s;

					// A person is encoded as Friends JSON after userId- inside strInfo, with
					// friendID set to userId. An organisation is encoded as its id, both as
					// groupID and after orgId-.
					if (type == 1) {
						Friends friend = new Friends();
						friend.userID = userId;
						friend.name = detailperson.name;
						friend.image = detailperson.avatarpictureID;
						friend.phone = detailperson.phone;
						s = "userId-" + new Gson().toJson(friend);
						s = "http://www.qrhost.example/Organizations/Display_URL_/BusinessCardScanning?&userID=&friendID="+userId+"&strInfo="+s;
						System.out.println("个人二维码---->" + s);
					} else {
						s = "orgId-" + orgDetailInfo.id;
						s = "http://www.qrhost.example/Organizations/Display_URL_/GroupScanning?groupID="+orgDetailInfo.id+"&strInfo="+s;
						System.out.println("组织二维码---->" + s);
					}

					// Reading the default-charset bytes back as ISO-8859-1 gives one char per
					// byte. The QR encoder's default ISO-8859-1 charset then writes exactly those
					// bytes, keeping non-Latin names intact as bytes.
					imageview.setImageBitmap(cretaeBitmap(new String(s
							.getBytes(), "ISO-8859-1")));
				} catch (WriterException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			super.onPostExecute(result);
		}

	}

	/**
	 * Used from doInBackground; returns null when the connection fails or the data cannot be
	 * decoded as an image.
	 */
	public Bitmap returnBitMap(String url) {
		System.out.println("urlbit--->" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {

			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
