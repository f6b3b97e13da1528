/*
 * Lets the user pick a sex filter for the friend search and passes it back through
 * FindFriendActivity's static sex field. On creation the layout's revise group is hidden, the
 * select group is shown, and the current value of that field preselects one of its three buttons.
 * On confirm, the checked button's label is written back into the field and the screen closes, so
 * the calling screen reads the new value from the field.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsanix.util.TitlebarUtil;

public class FindFriendSexActivity extends Activity implements OnClickListener {
	private Button button_submit;
	private RadioGroup group_sex;
	private RadioGroup select_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_sex_layout);
		initview();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择性别", null);
		button_submit = (Button) findViewById(R.id.button_revise_sex_complete);
		button_submit.setOnClickListener(this);
		group_sex = (RadioGroup) findViewById(R.id.radioGroup_revise_wo_sex);
		select_sex = (RadioGroup) findViewById(R.id.radioGroup_select_sex);
		group_sex.setVisibility(View.GONE);
		select_sex.setVisibility(View.VISIBLE);

		// A null value, or any text other than the two labels below, checks the "null" button, so
		// the group always has a checked button when the user confirms.
		if (FindFriendActivity.sex != null) {
			if (FindFriendActivity.sex.equals("男")) {
				this.select_sex.check(R.id.radio_select_sex_male);
			} else {
				if (FindFriendActivity.sex.equals("女")) {
					this.select_sex.check(R.id.radio_select_sex_female);
				} else {
					this.select_sex.check(R.id.radio_select_sex_null);
				}
			}

		} else {
			this.select_sex.check(R.id.radio_select_sex_null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_revise_sex_complete:
			// The group always has a checked button because initview checks one, so the lookup
			// below finds a RadioButton.
			int sex_id = select_sex.getCheckedRadioButtonId();
			RadioButton sex_radio = (RadioButton) select_sex
					.findViewById(sex_id);
			// The stored value is the button's visible label, so the equality checks in initview
			// only match when the labels read exactly "男" or "女".
			String select_sex = (String) sex_radio.getText();
			FindFriendActivity.sex = select_sex;
			finish();
			break;
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}

	}

}
