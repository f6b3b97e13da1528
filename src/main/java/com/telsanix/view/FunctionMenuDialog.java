/*
 * Shows a themed dialog whose list is filled from the given DataString entries through
 * FunctionMenuAdapter, and reports a tap by passing the tapped entry's index field to the
 * FunctionMenuOnclickListener before the dialog closes. The listener given to the constructor can
 * be swapped later with the setter. The list and its click handler are built in onCreate, so the
 * data must be supplied at construction.
 */
package com.telsanix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsanix.RequestBean.DataString;
import com.telsanix.adapter.FunctionMenuAdapter;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FunctionMenuDialog extends Dialog implements android.view.View.OnClickListener{
	private static final String TAG = "OrderDialog";
	
	private Context context;
	private ListView listView;

	private FunctionMenuOnclickListener dialogOnclickInterface;
	
	
	public interface FunctionMenuOnclickListener{
		public void dialogOnclick(int tag);
	}
	
	private ArrayList<DataString> dataStrings;
	
	public FunctionMenuDialog(Context context,int theme,ArrayList<DataString> dataStrings,FunctionMenuOnclickListener dialogOnclickInterface) {
		super(context,theme);
		this.context = context;
		this.dataStrings = dataStrings;
		this.dialogOnclickInterface = dialogOnclickInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.function_menu_dialog);
		
		listView =  (ListView) findViewById(R.id.listview);
		listView.setAdapter(new FunctionMenuAdapter(context,dataStrings));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object o = parent.getItemAtPosition(position);
				if (o instanceof DataString) {
					DataString dataString = (DataString) o;
					// The listener must be non-null by the time a row is tapped, since it is
					// called directly here.
					dialogOnclickInterface.dialogOnclick(dataString.index);
				}
				// The dialog is dismissed on every tap, including rows whose item is not a
				// DataString, which close without any callback.
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void setFunctionMenuOnclickListener(FunctionMenuOnclickListener dialogOnclickInterface) {
		this.dialogOnclickInterface = dialogOnclickInterface;
    }

}
