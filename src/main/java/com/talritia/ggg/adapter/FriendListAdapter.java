/*
 * Renders a read-only list of players, each row showing city, name and an avatar. For players
 * whose nickname is "facebook", a picture URL is built from the graph base plus the status field
 * and loaded through the image loader. Other players get a bundled avatar found by using the
 * status as an index into Config.avatarIds.
 */
package com.talritia.ggg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.R;
import com.talritia.ggg.data.PlayerInfo;
import com.talritia.ggg.payment.Config;

public final class FriendListAdapter extends ArrayAdapter<PlayerInfo> {
    private DisplayImageOptions imageOptions;

    public FriendListAdapter(Context context) {
        super(context, R.layout.list_item_friend);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory().cacheOnDisc().resetViewBeforeLoading()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Returning false for every position makes all rows non-clickable and non-selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A fresh row is inflated on each call; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.list_item_friend, parent, false);

        ImageView imgView = (ImageView) rowView.findViewById(R.id.friend_list_item_imgView);
        TextView tv = (TextView) rowView.findViewById(R.id.friend_list_item_city);
        TextView tv2 = (TextView) rowView.findViewById(R.id.friend_list_item_name);

        PlayerInfo playerInfo = getItem(position);

        tv.setText(playerInfo.getCity());
        tv2.setText(playerInfo.getName());
        try {
            if ((playerInfo.getNickname() != null) && (playerInfo.getNickname().equals("facebook"))) {
                // The status fills the path segment, e.g. a status of 123 gives the graph base
                // followed by 123/picture?type=large&width=50&height=50.
                String url = Config.facebookGraphUrl + playerInfo.getStatus() + "/picture?type=large&width=50&height=50";

                ImageLoader.getInstance().displayImage(url, imgView, imageOptions);
            } else {
                // A status that is not a number or falls outside avatarIds throws, and the empty
                // catch leaves the image view as it was inflated.
                imgView.setImageResource(Config.avatarIds[Integer.parseInt(playerInfo.getStatus())]);
            }
        } catch (Exception localException) {
        }
        return rowView;
    }
}
