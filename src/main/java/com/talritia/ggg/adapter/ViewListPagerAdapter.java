/*
 * Follows the same scheme as PayPagerAdapter for plain views, but each page takes 0.142758 of the
 * pager's width, just under one seventh, so about seven fit across.
 */
package com.talritia.ggg.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewListPagerAdapter extends PagerAdapter {
  private final ArrayList<View> views;

  public ViewListPagerAdapter(ArrayList<View> views) {
    this.views = views;
  }

  public final void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public final float getPageWidth(int position) {
    return 0.142758F;
  }

  public final int getCount() {
    return views.size();
  }

  /**
   * The container must be a ViewPager; a failed cast or addView is caught and ignored, and the
   * child is still returned as its key.
   */
  public final Object instantiateItem(View view, int position) {
    View child = views.get(position);

    try {
      ((ViewPager) view).addView(child);
    } catch (Exception e) {
    }
    return child;
  }

  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
