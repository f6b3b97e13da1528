/*
 * Shows the user agreement text from a string resource under a title bar and closes the screen
 * when the agree button is tapped; that button has its own listener, so the class's onClick is not
 * reached by it.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

public class UserAgreementActivity extends Activity implements View.OnClickListener{
	/**用户协议的内容的控件*/
	private TextView tvAgreementContent;
	/**用户协议文字标题*/
	private TextView tvTitle;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature is called before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_agreement);
		tvAgreementContent = (TextView)this.findViewById(R.id.useragreement_tv_content);
		TitlebarUtil.initTitlebarTv(UserAgreementActivity.this,null,"用户协议",null);
		String agreementContent = this.getResources().getString(R.string.agreement_content);
		tvAgreementContent.setText(agreementContent);
		this.findViewById(R.id.useragreement_btn_agree).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
