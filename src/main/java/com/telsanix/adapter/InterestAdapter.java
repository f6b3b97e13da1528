/*
 * Shows industries as rows with a checkbox and keeps any number of selections as list positions in
 * the public mChecked list. Each bind sets the checkbox from mChecked, because a recycled row
 * would otherwise keep the state of the row it last showed. A click on the checkbox then adds or
 * removes that row's position.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsanix.ResponseBean.IndustryResponse;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends BaseAdapter {

    private ArrayList<IndustryResponse.Industry> result = new ArrayList<IndustryResponse.Industry>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds positions, not industry ids, so it stays meaningful only while result keeps the same
     * order.
     */
    public List<Integer> mChecked;

    public InterestAdapter(Context context,
                           ArrayList<IndustryResponse.Industry> result) {
        this.context = context;
        this.result = result;
        mChecked = new ArrayList<Integer>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public IndustryResponse.Industry getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.interest_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.interest_name);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.interest_cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Restores this position's state, whatever the recycled view showed before.
        if (mChecked.contains(position))
            holder.cbSelect.setChecked(true);
        else
            holder.cbSelect.setChecked(false);

        final IndustryResponse.Industry industry = result.get(position);

        holder.name.setText(industry.name);

        // OnClickListener runs only on user clicks, not on the setChecked calls above, so binding
        // never changes mChecked. When it runs, isChecked() already returns the new state.
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    mChecked.add(position);
                } else if (!cb.isChecked()) {
                    if (mChecked.contains(position)) {
                        // The cast selects remove(Object) over remove(int). For example, with
                        // mChecked = [3, 5], unchecking row 5 removes the value 5 and leaves [3],
                        // whereas remove(5) would try to remove index 5.
                        mChecked.remove((Integer) position);
                    }
                }

            }
        });
        holder.industry = industry;

        return convertView;
    }

    public class ViewHolder {
        TextView name;
        public CheckBox cbSelect;
        IndustryResponse.Industry industry;
    }
}
