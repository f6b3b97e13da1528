/*
 * Shows a list of people, each row with name and phone on two lines, two check boxes that pick the
 * person's type, and a delete link. Row views are recycled through a holder whose listeners are
 * set once and read the holder's current position, so they act on the item last bound to that row.
 * The binding flag is raised while getView sets box states, so the listeners skip those
 * programmatic changes and only user taps write to Person.type. Deleting the last row hides
 * listView when the caller has set it.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.RequestBean.Person;
import com.evlario.activity.R;

import java.util.ArrayList;

public class PeopleInfoAdapter extends BaseAdapter {
	/**
	 * Set by the caller. When it is non-null, it is hidden once the delete link empties the list.
	 */
	public ListView listView;// setvisiable

	private ArrayList<Person> data;
	private LayoutInflater inflater;

	public PeopleInfoAdapter(ArrayList<Person> data, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	/**
	 * Adds each person not already present, as judged by Person's equals through contains.
	 * Duplicates within the array are also skipped, since earlier ones are added first. One
	 * notifyDataSetChanged follows the loop, even if nothing was added.
	 */
	public void addPersons(Person[] dataMap) {
		if (data == null) {
			data = new ArrayList<Person>();
		}
		for (int i = 0; i < dataMap.length; i++) {
			if (!data.contains(dataMap[i])) {
				data.add(dataMap[i]);
			}
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Unlike addPersons, this notifies the list only when the person was actually added.
	 */
	public void add(Person dataMap) {
		if (data == null) {
			data = new ArrayList<Person>();
		}
		if (!data.contains(dataMap)) {
			data.add(dataMap);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Returns the live list, not a copy, so changes made to it show on the next refresh.
	 */
	public ArrayList<Person> getData() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PeopleItemHode hode = null;
		if (convertView == null) {
			hode = new PeopleItemHode();
			convertView = inflater.inflate(R.layout.people_item, null);
			hode.textView_info = (TextView) convertView.findViewById(R.id.textView_people_info);
			hode.checkBox_block = (CheckBox) convertView.findViewById(R.id.checkBox_people_block);
			hode.checkBox_hide = (CheckBox) convertView.findViewById(R.id.checkBox_people_hide);
			hode.textView_delete=(TextView)convertView.findViewById(R.id.textView_delete);
			// The position is stored at creation and again on reuse below, since the listeners
			// read it at click time.
			hode.position = position;
			hode.initListener();
			convertView.setTag(hode);
		} else {
			hode = (PeopleItemHode) convertView.getTag();
			hode.position = position;
		}
		// data must be non-null here. getCount returns 0 when it is null, so the list does not
		// call getView in that case.
		Person info = data.get(position);
		// The binding flag makes both listeners return early while setChecked runs; otherwise
		// binding a row would rewrite person.type.
		hode.binding = true;
		// A box is checked when the type, as text, equals the box's tag. With type 2 and a block
		// tag of "2", only the block box is checked; a type matching neither tag leaves both
		// unchecked.
		hode.checkBox_block.setChecked(String.valueOf(info.type).equals(hode.checkBox_block.getTag()));
		hode.checkBox_hide.setChecked(String.valueOf(info.type).equals(hode.checkBox_hide.getTag()));
		hode.binding = false;
		StringBuffer buffer = new StringBuffer();
		buffer.append(info.name);
		buffer.append("\n");
		buffer.append(info.phone);
		
		hode.textView_info.setText(buffer.toString());
		return convertView;
	}

	class PeopleItemHode {
		public TextView textView_info; //内容
		public CheckBox checkBox_block;// 拉黑
		public TextView textView_delete; // 删除
		public CheckBox checkBox_hide;// 隐藏
		public int position;
		public boolean binding;

		public void initListener() {
			checkBox_block.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (binding) return;
					Person person = (Person)getItem(position);
					checkBox_block.setChecked(isChecked);
					if (isChecked) {
						// Unchecking the hide box fires its listener, which resets type to 1. The
						// type is set from the block tag after that, so the final value is the
						// block tag's number. The tag must be a numeric String, or Integer.valueOf
						// throws.
						checkBox_hide.setChecked(!isChecked);
						if(person!=null){
							person.type =Integer.valueOf((String)checkBox_block.getTag());
						}
					} else {
						if(person!=null){
							// Unchecking either box sets the type back to 1.
							person.type =1;
						}
					}
				}
			});
			checkBox_hide.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (binding) return;
					Person person = (Person)getItem(position);
					checkBox_hide.setChecked(isChecked);
					if (isChecked) {
						checkBox_block.setChecked(!isChecked);
						if(person!=null){
							person.type =Integer.valueOf((String)checkBox_hide.getTag());
						}
					} else {
						if(person!=null){
							person.type =1;
						}
					}
				}
			});
			
			textView_delete.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					// Removes by the index this row was last bound to. remove(int) shifts later
					// items down, and notifyDataSetChanged rebinds the rows so their stored
					// positions follow.
					data.remove(position);
					notifyDataSetChanged();
					if(getCount()==0&&listView!=null){
						listView.setVisibility(View.GONE);
					}
				}
				
			});
		}

	}
}
