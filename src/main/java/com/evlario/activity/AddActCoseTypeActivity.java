/*
 * Lets the user pick one of four fee types, two of which take a numeric amount, and returns the
 * choice with result code COSE_TYPE. The caller's previous choice arrives as cose_type_res and
 * cose_feel; it preselects a button and, for types 2 and 3, fills the matching amount field.
 * CoseType follows the current selection, while CoseTypeRes and coseFeel keep the incoming values,
 * and back navigation returns those unchanged. setNormalOrCheck relies on btnlist holding the
 * buttons in order, so that the index equals the type minus one.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.regex.Pattern;

public class AddActCoseTypeActivity extends Activity implements OnClickListener {
	private Button btn1, btn2, btn3, btn4;
	private Button[]  btnlist;
	private EditText et1, et2;
	/**
	 * Current selection from 1 to 4; it stays 1 when the incoming type is outside that range.
	 */
	private int CoseType = 1;
	/**
	 * Incoming type; it is 1 when the extra is absent.
	 */
	private int CoseTypeRes = 1;
	private String coseFeel = "0";

	private final static int COSE_TYPE = 0x2C;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_act_cosetype_layout);

		init();

	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "费用类型选择", "完成");
		CoseTypeRes = getIntent().getIntExtra("cose_type_res", 1);
		coseFeel = getIntent().getStringExtra("cose_feel");
		btn1 = (Button) findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		btn2 = (Button) findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		btn3 = (Button) findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		btn4 = (Button) findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		btnlist=new Button[]{btn1,btn2,btn3,btn4};
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);

		// Types 2 and 3 restore coseFeel into their own field and put the cursor at its end; types
		// 1 and 4 have no amount; any other value leaves no button checked.
		switch (CoseTypeRes) {
		case 1:
			setNormalOrCheck(CoseTypeRes-1);
			break;
		case 2:
			setNormalOrCheck(CoseTypeRes-1);
			et1.setText(coseFeel);
			et1.setSelection(coseFeel.length());
			break;
		case 3:
			setNormalOrCheck(CoseTypeRes-1);
			et2.setText(coseFeel);
			et2.setSelection(coseFeel.length());
			break;
		case 4:
			setNormalOrCheck(CoseTypeRes-1);
			break;
		}
		// the preselected type is also the one returned on "完成"
		if (CoseTypeRes >= 1 && CoseTypeRes <= 4) {
			CoseType = CoseTypeRes;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			CoseType = 1;
			setNormalOrCheck(CoseType-1);
			break;
		case R.id.button2:
			CoseType = 2;
			setNormalOrCheck(CoseType-1);
			break;
		case R.id.button3:
			CoseType = 3;
			setNormalOrCheck(CoseType-1);
			break;
		case R.id.button4:
			CoseType = 4;
			setNormalOrCheck(CoseType-1);
			break;
		case R.id.tvtitle_tv_lefttop:// 返回
			// Cancel path: it returns the incoming type and amount, so the caller's values are
			// unchanged.
			Intent end_intent = new Intent();
			end_intent.putExtra("cose_type", CoseTypeRes);
			end_intent.putExtra("cose_avage", coseFeel);
			setResult(COSE_TYPE, end_intent);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:// 完成
			switch (CoseType) {
			case 1:
				// Type 1 always returns the amount "0".
				Intent btn2_intent = new Intent();
				btn2_intent.putExtra("cose_type", CoseType);
				btn2_intent.putExtra("cose_avage", "0");
				setResult(COSE_TYPE, btn2_intent);
				finish();
				break;
			case 2:
				// The trimmed-length check rejects blank input, which isNumeric alone would
				// accept. The untrimmed text must contain only digits, so "12" passes, while " 12"
				// or "12.5" show a toast and keep the screen open.
				if (et1.getText().toString().trim().length() > 0&&isNumeric(et1.getText().toString())) {
					Intent btn3_intent = new Intent();
					btn3_intent.putExtra("cose_type", CoseType);
					btn3_intent.putExtra("cose_avage", et1.getText().toString());
					setResult(COSE_TYPE, btn3_intent);
					finish();
				} else {
					StringUtil.MakeToast(this, "输入的费用不符合规则");
				}
				break;
			case 3:
				if (et2.getText().toString().trim().length() > 0&&isNumeric(et2.getText().toString())) {
					Intent btn4_intent = new Intent();
					btn4_intent.putExtra("cose_type", CoseType);
					btn4_intent.putExtra("cose_avage", et2.getText().toString());
					setResult(COSE_TYPE, btn4_intent);
					finish();
				} else {
					StringUtil.MakeToast(this, "输入的费用不符合规则");
				}
				break;
			case 4:
				// Type 4 returns an empty amount string.
				Intent btn1_intent = new Intent();
				btn1_intent.putExtra("cose_type", CoseType);
				btn1_intent.putExtra("cose_avage", "");
				setResult(COSE_TYPE, btn1_intent);
				finish();
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Same cancel result as the title-bar back control.
			Intent end_intent = new Intent();
			end_intent.putExtra("cose_type", CoseTypeRes);
			end_intent.putExtra("cose_avage", coseFeel);
			setResult(COSE_TYPE, end_intent);
			finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	private void setNormalOrCheck(int type){
		// Always loops over four buttons: type 3, for example, gives index 2, so button3 gets the
		// checked background and the other three get the normal one.
		for(int i=0;i<4;i++){
			if(i==type){
				btnlist[i].setBackgroundResource(R.drawable.radiobutton_checked);
			}else{
				btnlist[i].setBackgroundResource(R.drawable.radiobutton_nornal);
			}
		}
	}
	
	 public static boolean isNumeric(String str){
	     // With matches(), the whole string must be digits; it also matches "" and sets no length
	     // limit, so a very long run of digits passes.
	     Pattern pattern = Pattern.compile("[0-9]*");
	     return pattern.matcher(str).matches();
	  }
}
