/*
 * Lets the user pick one of four fee types for an activity and returns the choice to the caller
 * with result code 44. init reads the incoming type and fee, highlights the matching button and
 * fills the fee box for types 2 and 3. After that the four buttons only change CoseType and the
 * highlight. The right title button checks the input and returns CoseType with a fee string. The
 * left title button and the back key return the incoming type and fee unchanged. Passing CoseType
 * - 1 to setNormalOrCheck keeps the highlight and CoseType in step.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.regex.Pattern;

/**
 * 修改活动中的费用类型页面
 * 初始化页面有多种状态显示，费用类型由4种，从无费用到可变动费用
 */
public class ModifyActCoseTypeActivity extends Activity implements
		View.OnClickListener {

	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	/**
	 * Indexed 0 to 3 in the same order as fee types 1 to 4, which the type-minus-one indexing
	 * relies on.
	 */
	private Button[] btnlist;
	private EditText et1;
	private EditText et2;

	private int CoseType = 1;// 1:免费活动 2:平均费用的收费活动 3:个人自付费用的收费活动 4:可变动费用
	/**
	 * Not changed after init, so cancelling always hands back what the caller sent.
	 */
	private int CoseTypeRes = 1;// 传入的值
	/**
	 * Null when the caller sent no cose_feel extra, and then returned as null on cancel.
	 */
	private String coseFeel = "0";// 费用

	/**
	 * Used for every result, whether confirmed or cancelled, so the caller tells them apart only
	 * by the extras.
	 */
	private static final int COSE_TYPE = 44;// 结果码

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_act_cosetype_layout);
		init();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "费用类型选择", "完成");
		CoseTypeRes = this.getIntent().getIntExtra("cose_type_res", 1);
		coseFeel = this.getIntent().getStringExtra("cose_feel");
		btn1 = (Button) this.findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		btn2 = (Button) this.findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		btn3 = (Button) this.findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		btn4 = (Button) this.findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		btnlist = new Button[] { btn1, btn2, btn3, btn4 };
		et1 = (EditText) this.findViewById(R.id.et1);
		et2 = (EditText) this.findViewById(R.id.et2);
		// The button index is the type minus one, so type 3 highlights btn3 at index 2. Only types
		// 2 and 3 have a box to restore the fee into. A value outside 1 to 4 highlights no button
		// while CoseType stays 1.
		switch (CoseTypeRes) {
		case 1: {
			setNormalOrCheck(CoseTypeRes - 1);
			break;
		}
		case 2:
			setNormalOrCheck(CoseTypeRes - 1);
			et1.setText(coseFeel);
			break;
		case 3:
			setNormalOrCheck(CoseTypeRes - 1);
			et2.setText(coseFeel);
			break;
		case 4:
			setNormalOrCheck(CoseTypeRes - 1);
			break;
		default:
			break;
		}
		// the highlighted type is also the one returned on "完成"
		if (CoseTypeRes >= 1 && CoseTypeRes <= 4) {
			CoseType = CoseTypeRes;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			CoseType = 1;
			setNormalOrCheck(CoseType - 1);
			break;
		case R.id.button2:
			CoseType = 2;
			setNormalOrCheck(CoseType - 1);
			break;
		case R.id.button3:
			CoseType = 3;
			setNormalOrCheck(CoseType - 1);
			break;
		case R.id.button4:
			CoseType = 4;
			setNormalOrCheck(CoseType - 1);

			break;
		case R.id.tvtitle_tv_lefttop: {

			// Any button clicked on this page is ignored here; the values read in init go back as
			// they came.
			Intent end_intent = new Intent();
			end_intent.putExtra("cose_type", CoseTypeRes);
			end_intent.putExtra("cose_avage", coseFeel);
			setResult(COSE_TYPE, end_intent);
			finish();
			break;
		}
		case R.id.tvtitle_tv_righttop: {
			// Only types 2 and 3 check input; a failed check shows a toast and keeps the page
			// open.
			switch (CoseType) {
			case 1: {

				// Type 1 always returns the fee "0", whatever the boxes hold.
				Intent btn2_intent = new Intent();
				btn2_intent.putExtra("cose_type", CoseType);
				btn2_intent.putExtra("cose_avage", "0");
				setResult(COSE_TYPE, btn2_intent);
				finish();
				break;
			}
			case 2: {
				// The trimmed length rejects blank input, but isNumeric gets the untrimmed text,
				// so "12" passes while " 12", "1.5" or "-3" fail.
				if (et1.getText().toString().trim().length() > 0
						&& (isNumeric(et1.getText().toString()))) {

					Intent btn3_intent = new Intent();
					btn3_intent.putExtra("cose_type", CoseType);
					btn3_intent.putExtra("cose_avage", et1.getText().toString());
					setResult(COSE_TYPE, btn3_intent);
					finish();
					break;
				} else {
					StringUtil.MakeToast(ModifyActCoseTypeActivity.this,
							"输入的费用不符合规则");
					break;
				}

			}
			case 3: {
				if (et2.getText().toString().trim().length() > 0
						&& isNumeric(et2.getText().toString())) {

					Intent btn4_intent = new Intent();
					btn4_intent.putExtra("cose_type", CoseType);
					btn4_intent.putExtra("cose_avage", et2.getText().toString());
					setResult(COSE_TYPE, btn4_intent);
					finish();
					break;
				} else {
					StringUtil.MakeToast(ModifyActCoseTypeActivity.this,
							"输入的费用不符合规则");
					break;
				}
			}

			case 4: {

				Intent btn1_intent = new Intent();
				btn1_intent.putExtra("cose_type", CoseType);
				// Type 4 takes no amount and returns an empty fee string.
				btn1_intent.putExtra("cose_avage", "");
				setResult(COSE_TYPE, btn1_intent);
				finish();
				break;
			}

			}
			break;
		}
		default:
			break;
		}

	}

	// 拦截物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back key events are consumed; other keys go to the default handling. Only the
		// first back event, not its repeats, finishes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent end_intent = new Intent();
			end_intent.putExtra("cose_type", CoseTypeRes);
			end_intent.putExtra("cose_avage", coseFeel);
			setResult(COSE_TYPE, end_intent);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据点击情况切换选中状态
	 */

	private void setNormalOrCheck(int type) {

		// A type outside 0 to 3 matches no button, so all four get the normal background.
		for (int i = 0; i < 4; i++) {

			if (i == type) {
				btnlist[i].setBackgroundResource(R.drawable.radiobutton_checked);
			} else {
				btnlist[i].setBackgroundResource(R.drawable.radiobutton_nornal);
			}
		}
	}

	/**
	 * 判断字符串是否是纯数字
	 */
	public static boolean isNumeric(String str) {
		// The star also matches zero characters, which is why the callers check the length first;
		// a match allows ASCII digits only, with no sign, point or space.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
