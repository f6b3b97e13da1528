/*
 * Binds friend-circle feed entries to rows of the friend_circle_item layout, reusing inflated rows
 * through a ViewHolder kept in the view tag. getView fills names, text, time and counts, and loads
 * content images and avatars through the Universal Image Loader singleton. It also wires two taps:
 * the like count posts a LIKE_FRIEND_CIRCLE_MSG message carrying the entry to the supplied
 * Handler, and the avatar opens PersonalDataActivity for the poster. The shared-link and type 11
 * branches run after the normal filling and overwrite parts of it. The backing list can be
 * swapped, cleared or appended; of these, only addFriend refreshes the list view itself.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.ResponseBean.FriendCircleMsgResponse;
import com.telsanix.ResponseBean.Friends;
import com.evlario.activity.PersonalDataActivity;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * 朋友圈Listview自定义adapter
 */
public class FriendCircleAdapter extends BaseAdapter
{
    /**
     * Backing list of feed entries; while it is null, getCount reports 0 and getItem returns null.
     */
    private ArrayList<FriendCircleMsgResponse.FriendCircle> result;
    private LayoutInflater inflater;
    private Context context;
    private com.telsanix.imageload.ImageLoader mImageLoader;
    private boolean mBusy;
    /**
     * Message code posted to the handler when a row's like count is tapped; the message object is
     * the tapped FriendCircle entry.
     */
    public static final int LIKE_FRIEND_CIRCLE_MSG = 0X21;
    private Handler handler;
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader
            .getInstance();

    /**
     * The handler receives like taps and is used without a null check in that listener, so it must
     * be non-null before any like count is tapped.
     */
    public FriendCircleAdapter(ArrayList<FriendCircleMsgResponse.FriendCircle> result, Context context,Handler handler)
    {
        super();
        this.result = result;
        this.context = context;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        mImageLoader = new com.telsanix.imageload.ImageLoader(context);
    }

    public ArrayList<FriendCircleMsgResponse.FriendCircle> getResult()
    {
        return result;
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for the rows to
     * change.
     */
    public void setResult(ArrayList<FriendCircleMsgResponse.FriendCircle> result)
    {
        this.result = result;
    }

    @Override
    public int getCount()
    {
        return result == null ? 0 : result.size();
    }

    @Override
    public FriendCircleMsgResponse.FriendCircle getItem(int position)
    {
        return result == null ? null : result.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.friend_circle_item, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.friendcircle_item_iv_orgicon);
            holder.tvSharedName = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_sharedname);
            holder.tvName = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_name);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_title);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_info);
            holder.ivContent = (ImageView) convertView.findViewById(R.id.friendcircle_item_iv_content);
            holder.relative = (RelativeLayout) convertView.findViewById(R.id.friendcircle_item_relative);
            holder.tvTime = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_time);
            holder.tvLikeCount = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_likecount);
            holder.tvCommentCount = (TextView) convertView.findViewById(R.id.friendcircle_item_tv_commentcount);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rounded corners of radius 100, memory caching and RGB_565 apply to both the content
        // image and the avatar. resetViewBeforeLoading clears a recycled view so it does not show
        // the previous row's picture while the new one loads. An empty URI shows the launcher icon
        // and a failed load shows the default avatar.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(100)).build();
        // Reads result directly, so result must be non-null whenever getCount has reported rows.
        final FriendCircleMsgResponse.FriendCircle friendCircle = result.get(position);
        holder.tvName.setText(friendCircle.userName);
        holder.tvInfo.setText(friendCircle.getMsg());
        holder.tvTime.setText(friendCircle.time);
        // The count is turned into a String first, so setText gets text. If the field is an int,
        // passing it straight in would select the overload that reads it as a string resource id.
        holder.tvLikeCount.setText(new StringBuilder().append(friendCircle.likeCount).toString());
        // The listener is set again on every bind, so a recycled row reports its current entry and
        // not the one it showed before.
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                handler.sendMessage(handler.obtainMessage(LIKE_FRIEND_CIRCLE_MSG, friendCircle));
            }
        });
        holder.tvCommentCount.setText(new StringBuilder().append(friendCircle.reviewCount).toString());
        holder.friendCircle = friendCircle;
        // An imageId of 0 means the entry has no picture, and the content view is collapsed with
        // GONE so it takes no space.
        if (friendCircle.imageId != 0)
        {
            holder.ivContent.setVisibility(View.VISIBLE);
            String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(friendCircle.imageId);
            // While mBusy is set, the content view is made visible but no load is started for it.
            if (!mBusy)
            {
                imageLoaders.displayImage(url, holder.ivContent, options);
            }
        } else
        {
            holder.ivContent.setVisibility(View.GONE);
        }
        // The default avatar is set before any load so a recycled row never keeps the previous
        // poster's face; entries with usersAvatarPictureID 0 keep this default.
        holder.ivIcon.setImageResource(R.drawable.avatar_default);
        if (friendCircle.usersAvatarPictureID != 0)
        {
            String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(friendCircle.usersAvatarPictureID);
            imageLoaders.displayImage(url, holder.ivIcon, options);
        }
        
        // Builds a Friends object from the entry's userID, userName and avatar id and passes it as
        // the "friend" extra. PersonalDataActivity is started from the adapter's context.
        holder.ivIcon.setOnClickListener(new View.OnClickListener(){
          
          @Override
          public void onClick(View v)
          {
            Intent intent = new Intent(context,PersonalDataActivity.class);
            Friends friends = new Friends();
            friends.userID = friendCircle.userID;
            friends.name = friendCircle.userName;
            friends.image = friendCircle.usersAvatarPictureID;
            intent.putExtra("friend", friends);
            context.startActivity(intent);
          }
        });

        // The title row appears only when the title differs from the message. For example, msg
        // "hello" with title "hello" hides it, while title "News" shows it.
        if (!friendCircle.getMsg().equals(friendCircle.getTitle()))
        {
            holder.tvTitle.setText(friendCircle.getTitle());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else
        {
            holder.tvTitle.setVisibility(View.GONE);
        }

        // A non-zero sharedMessageID marks a shared link: the relative block is hidden and a
        // sentence naming the sharer is shown, mentioning the group when groupName is not empty.
        if (friendCircle.sharedMessageID != 0)
        {
            holder.tvSharedName.setVisibility(View.VISIBLE);
            holder.relative.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(friendCircle.groupName))
            {
                holder.tvSharedName.setText(friendCircle.userName + "在“" + friendCircle.groupName + "”组织里分享了一个链接");
            } else
            {
                holder.tvSharedName.setText(friendCircle.userName + "分享了一个链接");
            }
            // For shared links the name line shows the group name instead of the user name set
            // above, which is empty text when there is no group.
            holder.tvName.setText(friendCircle.groupName);
        } else
        {
            holder.relative.setVisibility(View.VISIBLE);
            holder.tvSharedName.setVisibility(View.GONE);
        }

        // Type 11 entries are checked last, so they override the earlier branches. The content
        // image is forced visible and loaded from the avatar image id, the title is always shown,
        // and the info line is replaced with the organization number (userID) and the unit
        // (address).
        if (friendCircle.type == 11)
        {
            holder.ivContent.setVisibility(View.VISIBLE);
            imageLoaders.displayImage("http://www.app-server.example:148/Service.svc/GetAvatarImageByID?&imageID="
                    + friendCircle.usersAvatarPictureID, holder.ivContent, options);
            holder.tvTitle.setText(friendCircle.title);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvInfo.setText("组织号:" + friendCircle.userID + "\n单位:" + friendCircle.address);
        }
        return convertView;
    }

    /**
     * Empties the list in place without notifying, so the caller must refresh the view afterwards.
     */
    public void clear()
    {
        if (result != null)
        {
            result.clear();
        }
    }

    /**
     * Creates the list on first use; a null entry is ignored and does not trigger a refresh.
     */
    public void addFriend(FriendCircleMsgResponse.FriendCircle friend)
    {
        if (result == null)
        {
            result = new ArrayList<FriendCircleMsgResponse.FriendCircle>();
        }
        if (friend != null)
        {
            result.add(friend);
            notifyDataSetChanged();
        }
    }

    /**
     * Row cache stored in the view tag; friendCircle holds the entry last bound to the row.
     */
    public static class ViewHolder
    {
        public ImageView ivIcon, ivContent;
        public TextView tvSharedName, tvName, tvTitle, tvInfo, tvTime, tvLikeCount, tvCommentCount;
        public FriendCircleMsgResponse.FriendCircle friendCircle;
        public RelativeLayout relative;
    }
}
