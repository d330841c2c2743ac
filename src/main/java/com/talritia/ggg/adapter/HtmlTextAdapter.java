/*
 * Shows each ItemInfo as a white HTML-formatted player label in a plain 15sp TextView made for
 * each row.
 */
package com.talritia.ggg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.payment.AppUtils;

public final class HtmlTextAdapter extends ArrayAdapter<ItemInfo> {
    private final Context context;

    public HtmlTextAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    public final View getView(int position, View convertView,
                              ViewGroup parent) {

        // A new TextView is made on every call and convertView is ignored, so the resource id 0
        // given to super is never inflated.
        TextView tv = new TextView(context);
        ItemInfo item = getItem(position);

        String html = AppUtils.buildPlayerLabelHtml(item, "#FFFFFF");
        tv.setTextSize(15);
        tv.setText(Html.fromHtml(html));

        return tv;
    }

}
