/*
 * Edits an organization description. The text is prefilled from the "orgDescription" extra, and
 * when the title bar's right button is pressed with non-empty text, it is returned to the caller
 * under "description" with RESULT_OK.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telsanix.util.TitlebarUtil;

public class CreateOrgDescriptionActivity extends Activity implements
		View.OnClickListener {

	private EditText et;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.createorg_description);
		initView();
	}

	private void initView() {
		// 初始化头部标题栏
		TitlebarUtil.initTitlebarTv(this, "返回", "组织描述", "完成");
		et = (EditText) findViewById(R.id.createorgdes_et);
		//获得数据
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			String description = getIntent().getExtras().getString("orgDescription");
			et.setText(description);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:// 返回
			finish();
			break;
		case R.id.tvtitle_tv_righttop:// 完成
			// TextUtils.isEmpty is true only for null or zero length, so text made only of spaces
			// still passes.
			if(!TextUtils.isEmpty(et.getText())){
				Intent intent = new Intent();
				intent.putExtra("description", et.getText().toString());
				setResult(RESULT_OK, intent);
				
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        // The soft keyboard is hidden before finish() so it does not stay open over the
		        // previous screen.
		        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
				finish();
			}else{
				Toast.makeText(this, "请输入组织描述", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
