/*
 * ExpandableListView that pins the header of the group whose children are at the top of the list.
 * It listens to its own scrolling, maps the first visible row to a group, and keeps currentGroup
 * in step. Moving to a lower group empties and hides the pinned header; a group header row counts
 * as -1 for this. Moving to a higher group asks the adapter for a fresh group view and adds it on
 * top of the parent FrameLayout, so the view must sit directly inside one.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class OfferExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public LinearLayout headerView;
	/**
	 * -1 means no group is pinned; any child row of group 0 or above is higher and triggers
	 * pinning.
	 */
	public int currentGroup = -1; 

	public OfferExpandableListView(Context context) {
		super(context);
		this.setOnScrollListener(this);
	}

	public OfferExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnScrollListener(this);
	}

	public OfferExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnScrollListener(this);
	}

	@Override
    public void setAdapter(ExpandableListAdapter adapter){
		super.setAdapter(adapter);
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// At the very top of the list no pinned header is shown.
		if (firstVisibleItem == 0 && this.headerView != null) {
			this.headerView.removeAllViews();
			this.headerView.setVisibility(View.GONE);
		}
		int position = view.getFirstVisiblePosition();
		if (position != AdapterView.INVALID_POSITION) {
			
			long pos = ((OfferExpandableListView)view).getExpandableListPosition(position);
			int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
			int childPosition = ExpandableListView.getPackedPositionChild(pos);
			// Example: child 2 of group 3 gives group 3, but group 3's own header row gives -1, so
			// the list's real header shows there instead of a pinned copy.
			if (childPosition < 0) {
				groupPosition = -1;
			}
			// Only hidden here; the stale view stays in the FrameLayout until the next pin removes
			// it.
			if (groupPosition < this.currentGroup) {
				this.currentGroup = groupPosition; 
				if(this.headerView != null) {
					this.headerView.removeAllViews();
					this.headerView.setVisibility(View.GONE);
				}
			} else if(groupPosition > this.currentGroup){
				FrameLayout layout = (FrameLayout)this.getParent();
				this.currentGroup = groupPosition; 
				if (this.headerView != null) {
		            layout.removeView(this.headerView);
	            }
				// The adapter must return a LinearLayout for group views, and no convertView is
				// passed, so a new view is built on each pin.
				this.headerView = (LinearLayout)getExpandableListAdapter().getGroupView(groupPosition, true, null, null);
				this.headerView.setOnClickListener(new PinnedHeaderClickListener(this, layout));
				// Added as the last child so it draws over the list.
				layout.addView(this.headerView, layout.getChildCount(), new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}

		}
	}


}
