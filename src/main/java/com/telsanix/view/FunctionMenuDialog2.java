/*
 * Shows a themed dialog using the function_menu_dialogs layout, whose list is filled from the
 * given DataString entries through FunctionMenuAdapter2. A tap passes the entry's index field to
 * the FunctionMenuOnclickListener2 and then closes the dialog. The listener given to the
 * constructor can be replaced with the setter. The list and its click handler are built in
 * onCreate, so the data must be supplied at construction.
 */
package com.telsanix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsanix.RequestBean.DataString;
import com.telsanix.adapter.FunctionMenuAdapter2;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FunctionMenuDialog2 extends Dialog implements android.view.View.OnClickListener{
	private static final String TAG = "OrderDialog";
	
	private Context context;
	private ListView listView;

	private FunctionMenuOnclickListener2 dialogOnclickInterface;
	
	
	public interface FunctionMenuOnclickListener2{
		public void dialogOnclick(int tag);
	}
	
	private ArrayList<DataString> dataStrings;
	
	public FunctionMenuDialog2(Context context,int theme,ArrayList<DataString> dataStrings,FunctionMenuOnclickListener2 dialogonclick2) {
		super(context,theme);
		this.context = context;
		this.dataStrings = dataStrings;
		this.dialogOnclickInterface = dialogonclick2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.function_menu_dialogs);
		
		listView =  (ListView) findViewById(R.id.listview);
		listView.setAdapter(new FunctionMenuAdapter2(context,dataStrings));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object o = parent.getItemAtPosition(position);
				if (o instanceof DataString) {
					DataString dataString = (DataString) o;
					// The listener is called directly, so it must be non-null by the time a row is
					// tapped.
					dialogOnclickInterface.dialogOnclick(dataString.index);
				}
				// Every tap dismisses the dialog, even when the item is not a DataString and no
				// callback runs.
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
	
		
	}
	
	public void setFunctionMenuOnclickListener2(FunctionMenuOnclickListener2 dialogonclick2){
		this.dialogOnclickInterface = dialogonclick2;
	}

}
