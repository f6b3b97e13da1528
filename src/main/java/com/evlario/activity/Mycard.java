/*
 * Lets the user choose which fields of their business card are shown and saves that choice to the
 * service. onCreate reads one "1"/"0" flag string per field from the intent, sets the matching
 * SlipButton, and hides each row whose value in the passed DetailPerson is empty. Each SlipButton
 * listener rewrites its flag string. The ok button packs the flags and the user id into a
 * Personedit, sends it as JSON on a SubmitDoPost thread, and the handler reacts to the RESULT code
 * by opening MyCardActivity or showing a toast.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Personedit;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.SlipButton;

import java.util.HashMap;

public class Mycard extends Activity {
	TextView back, ok;
	RelativeLayout telr, weixinr, emailr, zhiyer, comr, jianjier, hangyer,
			prier, mider, unier, maier, doer;
	/**
	 * The twelve switches, each paired with the RelativeLayout row declared above and with one
	 * flag string declared below.
	 */
	SlipButton tel, wei, com_2, em, pro, des, indu, psh, mish, ush, mash, dsh;
	private SubmitDoPost post;
	String url2 = "http://service.example:8080/AndroidService.svc/EditBusinessCardSetting";
	String url = "http://service.example:8080/AndroidService.svc/GetBusinessCardSetting?userID=";
	/**
	 * Each string holds "1" or "0" for one card field, not the field's value. So phone, weixin and
	 * email are show/hide flags, not a number or address. They start from intent extras, change
	 * through the listeners and are read when saving.
	 */
	String phone, weixin, company, email, in, desc, profession, ps, mis, us,
			mas, ds, ids;
	private static final int GET_PERSONAL_SET = 20;
	/**
	 * Request code given to SubmitDoPost; it is the only message code the handler acts on.
	 */
	private static final int RESULT = 65;
	DetailPerson dp;
	private ProgressDialog pDialog;
	private CommonThread personalinfoThead;
	HashMap map;
	/**
	 * Built with the no-argument constructor during field initialisation, so it runs on the main
	 * thread and may touch views and the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				// A RESULT message whose object is not a ResponseMessage is ignored and leaves the
				// progress dialog showing.
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage m = (ResponseMessage) msg.obj;
					// Status is compared ignoring case, so "OK" also counts as success. The phone,
					// email and weixin extras passed on are the current "1"/"0" flags, and flag
					// "1" is sent only on this path.
					if (m.status.equalsIgnoreCase("ok")) {
						pDialog.dismiss();
						Intent it = new Intent();
						it.putExtra("phone", phone);
						it.putExtra("email", email);
						it.putExtra("weixin", weixin);
						it.putExtra("detailperson", dp);
						it.putExtra("flag", "1");
						it.setClass(Mycard.this, MyCardActivity.class);
						startActivity(it);
						finish();
					} else {
						// On failure the screen and the chosen flags stay as they are, so tapping
						// ok again resends the same values.
						pDialog.dismiss();
						Toast.makeText(Mycard.this, "提交失败请重新提交", Toast.LENGTH_SHORT)
								.show();
					}
				}
				super.handleMessage(msg);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardset);
		Intent it = getIntent();
		// Must be present: the visibility checks below read each of its text fields and call
		// equals on them.
		dp = (DetailPerson) it.getSerializableExtra("detailperson");
		// Each extra read here must be present, because toString is called on the result. One
		// missing extra throws a NullPointerException before any view is bound.
		ids = it.getStringExtra("myUserId").toString();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改设置······");
		phone = it.getStringExtra("phone").toString();
		weixin = it.getStringExtra("weixin").toString();
		email = it.getStringExtra("email").toString();
		company = it.getStringExtra("company").toString();
		in = it.getStringExtra("in").toString();
		desc = it.getStringExtra("des").toString();
		profession = it.getStringExtra("pro").toString();
		ps = it.getStringExtra("psh").toString();
		mis = it.getStringExtra("msh").toString();
		us = it.getStringExtra("ush").toString();
		mas = it.getStringExtra("mash").toString();
		ds = it.getStringExtra("dosh").toString();
		telr = (RelativeLayout) findViewById(R.id.tel_setr);
		weixinr = (RelativeLayout) findViewById(R.id.weixin_setr);
		emailr = (RelativeLayout) findViewById(R.id.email_setr);
		zhiyer = (RelativeLayout) findViewById(R.id.zhiye_setr);
		comr = (RelativeLayout) findViewById(R.id.com_setr);
		jianjier = (RelativeLayout) findViewById(R.id.jianjie_setr);
		hangyer = (RelativeLayout) findViewById(R.id.hangye_setr);
		prier = (RelativeLayout) findViewById(R.id.xiaoxue_setr);
		mider = (RelativeLayout) findViewById(R.id.zhongxue_setr);
		unier = (RelativeLayout) findViewById(R.id.daxue_setr);
		maier = (RelativeLayout) findViewById(R.id.shuoshi_setr);
		doer = (RelativeLayout) findViewById(R.id.boshi_setr);
		tel = (SlipButton) findViewById(R.id.tel_set);
		wei = (SlipButton) findViewById(R.id.weixin_set);
		com_2 = (SlipButton) findViewById(R.id.com_set);
		em = (SlipButton) findViewById(R.id.email_set);
		pro = (SlipButton) findViewById(R.id.zhiye_set);
		des = (SlipButton) findViewById(R.id.jianjie_set);
		indu = (SlipButton) findViewById(R.id.hangye_set);
		psh = (SlipButton) findViewById(R.id.xiaoxue_set);
		mish = (SlipButton) findViewById(R.id.zhongxue_set);
		ush = (SlipButton) findViewById(R.id.daxue_set);
		mash = (SlipButton) findViewById(R.id.shuoshi_set);
		dsh = (SlipButton) findViewById(R.id.boshi_set);
		// Only the exact string "1" turns a switch on. For example "0", "" or "true" all leave it
		// off.
		if (phone.equals("1")) {
			tel.setCheck(true);
		} else {
			tel.setCheck(false);
		}
		if (weixin.equals("1")) {
			wei.setCheck(true);
		} else {
			wei.setCheck(false);
		}
		if (company.equals("1")) {
			com_2.setCheck(true);
		} else {
			com_2.setCheck(false);
		}
		if (email.equals("1")) {
			em.setCheck(true);
		} else {
			em.setCheck(false);
		}
		if (in.equals("1")) {
			indu.setCheck(true);
		} else {
			indu.setCheck(false);
		}
		if (desc.equals("1")) {
			des.setCheck(true);
		} else {
			des.setCheck(false);
		}
		if (profession.equals("1")) {
			pro.setCheck(true);
		} else {
			pro.setCheck(false);
		}
		if (ps.equals("1")) {
			psh.setCheck(true);
		} else {
			psh.setCheck(false);
		}
		if (mis.equals("1")) {
			mish.setCheck(true);
		} else {
			mish.setCheck(false);
		}
		if (us.equals("1")) {
			ush.setCheck(true);
		} else {
			ush.setCheck(false);
		}
		if (mas.equals("1")) {
			mash.setCheck(true);
		} else {
			mash.setCheck(false);
		}
		if (ds.equals("1")) {
			dsh.setCheck(true);
		} else {
			dsh.setCheck(false);
		}
		// Going back this way drops unsaved toggles. MyCardActivity gets only detailperson, with
		// no flag extra.
		back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.putExtra("detailperson", dp);
				it.setClass(Mycard.this, MyCardActivity.class);
				startActivity(it);
				finish();
			}
		});
		// A row is hidden when the person's matching value is empty. Its flag is still kept and
		// sent on save, unchanged from the intent.
		if (dp.industry.equals("")) {
			hangyer.setVisibility(View.GONE);
		}
		// The phone row is also hidden when userInfoType is 1, even if a phone number exists.
		if (dp.phone.equals("") || dp.userInfoType == 1) {
			telr.setVisibility(View.GONE);
		}
		if (dp.email.equals("")) {
			emailr.setVisibility(View.GONE);
		}
		if (dp.profession.equals("")) {
			zhiyer.setVisibility(View.GONE);
		}
		if (dp.company.equals("")) {
			comr.setVisibility(View.GONE);
		}
		if (dp.description.equals("")) {
			jianjier.setVisibility(View.GONE);
		}
		if (dp.weixin.equals("")) {
			weixinr.setVisibility(View.GONE);
		}
		if (dp.primarySchool.equals("")) {
			prier.setVisibility(View.GONE);
		}
		if (dp.middleSchool.equals("")) {
			mider.setVisibility(View.GONE);
		}
		if (dp.university.equals("")) {
			unier.setVisibility(View.GONE);
		}
		if (dp.master.equals("")) {
			maier.setVisibility(View.GONE);
		}
		if (dp.doctor.equals("")) {
			doer.setVisibility(View.GONE);
		}
		// Listeners only update the flag strings. Nothing is sent until ok is tapped.
		tel.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					phone = "1";
				} else {
					phone = "0";
				}
			}
		});
		psh.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					ps = "1";
				} else {
					ps = "0";
				}
			}
		});
		mish.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					mis = "1";
				} else {
					mis = "0";
				}
			}
		});
		ush.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					us = "1";
				} else {
					us = "0";
				}
			}
		});
		mash.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					mas = "1";
				} else {
					mas = "0";
				}
			}
		});
		dsh.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					ds = "1";
				} else {
					ds = "0";
				}
			}
		});
		wei.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					weixin = "1";
				} else {
					weixin = "0";
				}
			}
		});
		em.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					email = "1";
				} else {
					email = "0";
				}
			}
		});
		com_2.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					company = "1";
				} else {
					company = "0";
				}
			}
		});
		pro.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					profession = "1";
				} else {
					profession = "0";
				}
			}
		});
		des.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					desc = "1";
				} else {
					desc = "0";
				}
			}
		});
		indu.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					in = "1";
				} else {
					in = "0";
				}
			}
		});
		ok = (TextView) findViewById(R.id.tvtitle_iv_righttop);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is shown before the request starts and is dismissed only by the
				// handler's RESULT case.
				pDialog.show();
				Personedit pd = new Personedit();
				pd.Company = company;
				pd.Description = desc;
				pd.Email = email;
				pd.Industry = in;
				pd.Phone = phone;
				pd.UserID = ids;
				pd.Weixin = weixin;
				pd.Profession = profession;
				pd.PrimarySchool = ps;
				pd.MiddleSchool = mis;
				pd.University = us;
				pd.Master = mas;
				pd.Doctor = ds;
				// The JSON body carries thirteen values: the twelve flags and the user id read
				// from the myUserId extra.
				String contact = new Gson().toJson(pd);
				// A running thread is reused rather than replaced. First tap: post is null, so a
				// thread is created in state NEW and started. A tap while it is still alive skips
				// creation and, since its state is no longer NEW, starts nothing. That tap's JSON
				// is not sent.
				if (post == null || !post.isAlive()) {
					System.out.println("------>" + url2);
					post = new SubmitDoPost(contact, url2, handler, Mycard.this,
							RESULT);
				}
				if (post.getState() == Thread.State.NEW) {
					post.start();
				}
			}
		});
	}

	/**
	 * The back key reopens MyCardActivity with only detailperson, like the title back button. The
	 * event is then still passed to the superclass, and its result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			it.putExtra("detailperson", dp);
			it.setClass(Mycard.this, MyCardActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
