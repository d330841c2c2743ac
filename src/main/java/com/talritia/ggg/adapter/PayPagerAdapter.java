/*
 * Feeds a ViewPager a fixed list of PayPagerItemView pages, each a third of the pager's width so
 * three show side by side. The page views themselves act as the keys that isViewFromObject
 * matches.
 */
package com.talritia.ggg.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talritia.ggg.view.PayPagerItemView;

import java.util.ArrayList;

public final class PayPagerAdapter extends PagerAdapter {
  private final ArrayList<PayPagerItemView> pageViews;

  public PayPagerAdapter(ArrayList<PayPagerItemView> pageViews) {
    this.pageViews = pageViews;
  }

  public final void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public final float getPageWidth(int position) {
    // Three pages sum to 1.00002, just over the full width.
    return 0.33334F;
  }

  public final int getCount() {
    return pageViews.size();
  }

  public final Object instantiateItem(View view, int position) {
    View pageView = pageViews.get(position);

    // Any exception from addView, such as the page already having a parent, is ignored, and the
    // page is still returned as its key.
    try {
      ((ViewPager) view).addView(pageView);
    } catch (Exception exception) {
    }
    return pageView;
  }

  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
