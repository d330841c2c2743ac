/*
 * Presents a fixed list of views as an endless sequence: getCount reports Integer.MAX_VALUE and
 * positions wrap modulo the list size, so with three views position 7 maps to view 1. An empty or
 * null list in getView shows a network error toast, restarts the app and returns a blank view.
 */
package com.talritia.ggg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talritia.ggg.R;
import com.talritia.game.activity.BaseActivity;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Logger;

import java.util.ArrayList;

public final class LoopViewAdapter extends BaseAdapter {
  private final ArrayList<View> views;
  private final String tag = getClass().getSimpleName();
  private final Context context;

  public LoopViewAdapter(Context context, ArrayList<View> views) {
    this.views = views;
    this.context = context;
  }

  public final int getCount() {
    return Integer.MAX_VALUE;
  }

  public final Object getItem(int position) {
    // Unlike getView, there is no empty check here, so an empty list makes the modulo throw
    // ArithmeticException.
    return views.get(position % views.size());
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    // A null or empty list shows the network error toast, restarts the app and gives a blank row.
    // The context must be a BaseActivity.
    if ((views == null) || (views.size() == 0)) {
      ToastUtil.show(context, context.getString(R.string.activity_main__error_network));
      AppUtils.restartApp((BaseActivity) context);
      return new View(context);
    }

    int virtualPostion = position % views.size();
    // The same View instance comes back for every position that wraps to it, so one view can be
    // requested for several positions.
    View view = views.get(virtualPostion);

    Logger.verbose(tag, "position is:" + position + "，virtualPostion is:" + virtualPostion);

    return view;
  }
}
