/*
 * Registers an account by phone in two requests: the count button checks the number and posts a
 * bean with Type "0" to ask for a verification code, and the next button posts the entry with the
 * code and Type "1". Each request runs on a SubmitDoPost thread whose reply reaches handler, where
 * RESULT1 or RESULT2 picks the step. An "ok" reply to the first starts TimeCount, locking the
 * count button for 60 seconds. An "ok" reply to the second opens phone_reg with the returned user
 * id and the phone.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.regbean;
import com.google.gson.Gson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.SubmitDoPost;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class phone_reg2 extends Activity {
	Button next, count;
	EditText name, yzm;
	private SubmitDoPost post;
	/**
	 * Message codes handed to SubmitDoPost with each request and matched against msg.what in
	 * handler: RESULT1 for the code request, RESULT2 for the registration request.
	 */
	private static final int RESULT1 = 0x41;
	private static final int RESULT2 = 0x42;
	/**
	 * Built on the main thread, so replies from the SubmitDoPost thread are handled here on the UI
	 * thread, where toasts, the timer and startActivity are used.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT1:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// The status compare ignores case; any other status only shows the server's
					// result text and leaves the count button clickable.
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(phone_reg2.this, message.result,
								Toast.LENGTH_SHORT).show();
						// Starts the 60-second lock; onTick keeps count unclickable until onFinish
						// re-enables it.
						time.start();
					} else {
						Toast.makeText(phone_reg2.this, message.result,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case RESULT2:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						// 注册成功！
						Toast.makeText(phone_reg2.this, message.result,
								Toast.LENGTH_SHORT).show();
						System.out.println(message.userID);
						Intent it = new Intent();
						it.setClass(phone_reg2.this, phone_reg.class);
						it.putExtra("userid", message.userID);
						// phone holds whatever the last click of either button read from the
						// field, not a value carried with the reply.
						it.putExtra("phone", phone);
						startActivity(it);
						finish();
					} else {
						Toast.makeText(phone_reg2.this, message.result,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Built once in onCreate and cancelled in onDestroy so its ticks stop with the screen.
	 */
	private TimeCount time;
	/**
	 * Shared by both click listeners and handler; each click re-reads and trims the number field
	 * into it.
	 */
	String phone;

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_reg2);
		next = (Button) findViewById(R.id.next);
		name = (EditText) findViewById(R.id.edittext_username);
		yzm = (EditText) findViewById(R.id.yzm);
		count = (Button) findViewById(R.id.count);
		// 60000 ms total with a 1000 ms interval, so the button label counts down about once per
		// second.
		time = new TimeCount(60000, 1000);
		count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so " 13812345678 " is checked as 13812345678.
				phone = name.getText().toString().trim();

				// Checks run in order: empty, email-shaped, then mobile pattern; only an entry
				// passing all of them reaches the request branch.
				if (phone.equals("")) {
					Animation shake = AnimationUtils.loadAnimation(
							phone_reg2.this, R.anim.shake); // 加载动画资源文件
					v.startAnimation(shake); // 给组件播放动画效果
					Toast.makeText(phone_reg2.this, "手机号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (isEmail(phone)) {
					// An email-shaped entry is refused here with a toast but no shake, although
					// the next button accepts one as Email.
					Toast.makeText(phone_reg2.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				} else if (phone.equals("")) {
					Animation shake = AnimationUtils.loadAnimation(
							phone_reg2.this, R.anim.shake); // 加载动画资源文件
					v.startAnimation(shake); // 给组件播放动画效果
					Toast.makeText(phone_reg2.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (!isMobileNO(phone)) {
					// For example 15412345678 fails isMobileNO because the 154 prefix is excluded,
					// so the button shakes and a toast appears.
					Animation shake = AnimationUtils.loadAnimation(
							phone_reg2.this, R.anim.shake); // 加载动画资源文件
					v.startAnimation(shake); // 给组件播放动画效果
					Toast.makeText(phone_reg2.this, "请输入正确手机号",
							Toast.LENGTH_SHORT).show();
				}

				else {
					regbean rb = new regbean();
					rb.Phone = phone;
					// Type "0" marks the code request; next sends "1" with Captcha to the same
					// registration path.
					rb.Type = "0";
					// Gson turns regbean's fields into the JSON text handed to SubmitDoPost.
					String contact = new Gson().toJson(rb);
					// A new thread is only built when none exists or the last one has ended; while
					// one is still alive both buttons reuse it, so their clicks are dropped.
					if (null == post || !post.isAlive()) {
						System.out.println(contact);
						post = new SubmitDoPost(
								contact,
								"http://service.example:8080/AndroidService.svc/Registration/strInfo",
								handler, phone_reg2.this, RESULT1);
					}
					// Only a never-started thread is started, since a Thread can run once; a
					// reused running one is in another state and is left alone.
					if (post.getState() == Thread.State.NEW) {
						post.start();
					}
				}
			}
		});
		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(phone_reg2.this, UserLoginActivity.class);
				startActivity(it);
				finish();
			}
		});
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code is not trimmed, so only a truly empty field is caught here.
				String y = yzm.getText().toString();
				phone = name.getText().toString().trim();
				// The code is checked before the number; unlike count, the number is not run
				// through isMobileNO.
				if (y.equals("")) {
					Animation shake = AnimationUtils.loadAnimation(
							phone_reg2.this, R.anim.shake); // 加载动画资源文件
					v.startAnimation(shake); // 给组件播放动画效果
					Toast.makeText(phone_reg2.this, "请点击获取验证码",
							Toast.LENGTH_SHORT).show();
				} else if (phone.equals("")) {
					Animation shake = AnimationUtils.loadAnimation(
							phone_reg2.this, R.anim.shake); // 加载动画资源文件
					v.startAnimation(shake); // 给组件播放动画效果
					Toast.makeText(phone_reg2.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					regbean rb = new regbean();
					if (isEmail(phone)) {
						rb.Email = phone;
						
					} else {
						rb.Phone = phone;
						
					}
					rb.Captcha = y;
					rb.Type = "1";
					String contact = new Gson().toJson(rb);
					// Same reuse rule as the code request: a click while a request is alive is
					// dropped.
					if (null == post || !post.isAlive()) {
						post = new SubmitDoPost(
								contact,
								"http://service.example:8080/AndroidService.svc/Registration/strInfo",
								handler, phone_reg2.this, RESULT2);
					}
					if (post.getState() == Thread.State.NEW) {
						post.start();
					}
				}
			}
		});
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\"
				+ ".[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"
				+ "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Back goes to UserLoginActivity and finishes, returning false rather than the superclass
	 * result; every other key goes to Activity's own handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			it.setClass(phone_reg2.this, UserLoginActivity.class);
			startActivity(it);
			finish();

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick touches count after the screen is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Accepts exactly 11 digits starting 130–139, 150–159 except 154, or 180–189; e.g. 18612345678
	 * passes and 17012345678 fails.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	/**
	 * Countdown shown on the count button while a code request is cooling down.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			count.setClickable(true);
			count.setText("重新获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			count.setClickable(false);
			// E.g. 45300 ms left shows 45 seconds, since integer division drops the remainder.
			count.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
