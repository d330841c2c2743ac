package com.talritia.ggg.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.v;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewListPagerAdapter extends v {
  private final ArrayList<View> views;

  public ViewListPagerAdapter(ArrayList<View> views) {
    this.views = views;
  }

  public final void a(ViewGroup container, Object object) {
    container.removeView((View) object);
  }

  public final float b() {
    return 0.142758F;
  }

  public final int a() {
    return views.size();
  }

  /**
   * Adds the page to the pager and returns the page itself as its key. Any exception from addView
   * is ignored.
   */
  public final Object a(View view, int position) {
    View child = views.get(position);

    try {
      ((ViewPager) view).addView(child);
    } catch (Exception e) {
    }
    return child;
  }

  /**
   * Pages are keyed by the view itself, so an identity check is enough.
   */
  public final boolean a(View view, Object object) {
    return view == object;
  }
}
