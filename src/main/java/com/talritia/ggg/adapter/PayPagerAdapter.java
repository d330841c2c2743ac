package com.talritia.ggg.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.v;
import android.view.View;
import android.view.ViewGroup;

import com.talritia.ggg.view.PayPagerItemView;

import java.util.ArrayList;

public final class PayPagerAdapter extends v {
  private final ArrayList<PayPagerItemView> pageViews;

  public PayPagerAdapter(ArrayList<PayPagerItemView> pageViews) {
    this.pageViews = pageViews;
  }

  public final void a(ViewGroup container, Object object) {
    container.removeView((View) object);
  }

  public final float b() {
    return 0.33334F;
  }

  public final int a() {
    return pageViews.size();
  }

  /**
   * Adds the page to the pager and returns the page as its own key. Any exception from addView is
   * ignored.
   */
  public final Object a(View view, int position) {
    View pageView = pageViews.get(position);

    try {
      ((ViewPager) view).addView(pageView);
    } catch (Exception exception) {
    }
    return pageView;
  }

  /**
   * The identity check matches the key returned when the page was added.
   */
  public final boolean a(View view, Object object) {
    return view == object;
  }
}
