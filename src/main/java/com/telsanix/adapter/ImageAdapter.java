/*
 * Lists a parent item's images, each row with a checkbox, a name, a preview and a load button.
 * Selection state lives in isSelected, keyed by row position; the checkbox listeners write it and
 * getIsSelected exposes it. A preview click opens a dialog on a URL built from parentId, the image
 * id and name, and imageType, while a load click runs a PartyImageLoader on that row's ImageBean.
 * addImage appends and resets every selection, whereas setImages replaces the list without
 * touching selections.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ImageBean;
import com.telsanix.task.PartyImageLoader;
import com.telsanix.util.StringUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {
    private ArrayList<ImageBean> images;
    private Activity context;
    private int imageType;
    private long parentId;
    private LayoutInflater mInflater;
    /**
     * Maps position to checked state. getView unboxes isSelected.get(position), so every shown
     * position needs an entry, which initSelect provides.
     */
    private HashMap<Integer, Boolean> isSelected;

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    public ImageAdapter(long parentId, ArrayList<ImageBean> images, Activity context, int imageType) {
        this.images = images;
        this.context = context;
        this.parentId = parentId;
        this.imageType = imageType;
        this.mInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();

    }

    /**
     * Puts false for each index from 0 to size-1, so after addImage all earlier checks are
     * cleared; keys at or past the new size keep their old values.
     */
    private void initSelect() {
        for (int i = 0; i < images.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return images == null ? null : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list adopts images by reference; otherwise the entries are appended. For example, 2
     * existing plus 3 new give 5 rows, all unchecked.
     */
    public void addImage(ArrayList<ImageBean> images) {
        if (this.images == null)
            this.images = images;
        else
            this.images.addAll(images);

        initSelect();
        this.notifyDataSetChanged();
    }

    /**
     * Only the image list is emptied; isSelected keeps its entries.
     */
    public void clear() {
        if (this.images != null) {
            this.images.clear();
            this.notifyDataSetChanged();
        }
    }

    public ArrayList<ImageBean> getImages() {
        return this.images;
    }

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder hold;
        ImageBean image = images.get(position);

        if (image != null) {
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = mInflater.inflate(R.layout.userhis_item, null);
                hold.cb = (CheckBox) convertView
                        .findViewById(R.id.checkBox_party_image_item_check);
                hold.tvName = (TextView) convertView
                        .findViewById(R.id.textView_party_image_item_name);
                hold.ivPreview = (ImageView) convertView
                        .findViewById(R.id.imageView_party_image_item_preview);
                hold.ivLoad = (ImageView) convertView
                        .findViewById(R.id.imageView_party_image_item_load);
                convertView.setTag(hold);
            } else
                hold = (ViewHolder) convertView.getTag();

            // The listener is detached first because the holder may come from a recycled row:
            // setChecked would otherwise fire the old row's listener and store this row's state
            // under the old position.
            hold.cb.setOnCheckedChangeListener(null);
            hold.cb.setChecked(isSelected.get(position));
            hold.tvName.setText(StringUtil.parseImageName(image.name));
            // Listeners are rebuilt on each bind so they capture this row's position.
            hold.initListener(position);
            view = convertView;
        }

        return view;
    }

    class ViewHolder {
        public CheckBox cb;
        public TextView tvName;
        public ImageView ivPreview;
        public ImageView ivLoad;
        /**
         * Belongs to the holder, not the row, so it follows the view through recycling.
         */
        private PartyImageLoader loader;

        public void initListener(final Integer position) {
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    isSelected.put(position, isChecked);
                }
            });


            ivLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A loader that hasn't FINISHED is cancelled with interruption before a new
                    // one starts, so one holder runs at most one load at a time, even if the
                    // earlier load was for another row.
                    if (loader != null && (loader.getStatus() != AsyncTask.Status.FINISHED)) {
                        loader.cancel(true);
                    }


                    loader = new PartyImageLoader(parentId, context, imageType);

                    loader.execute(getItem(position));
                }
            });

            ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBean bean = getItem(position);
                    // The query carries parentId as planId, the image id, the name run through
                    // Uri.encode so spaces, & or = in it can't break the query string, and
                    // imageType as type.
                    String urlStr = "http://www.app-host.example:145/Items/GetAppointmentImageByID?planId=" + parentId + "&imageID=" + bean.id +
                            "&image=" + Uri.encode(bean.name) +
                            "&type=" + imageType;

                    DialogUtil.showImageDialog(urlStr, bean.note, context);

                }
            });
        }
    }
}
