/*
 * Changes OfferExpandableListView's package fields directly: currentGroup is -1 when no group is
 * pinned, and headerView is the view pinned in layout. The group is collapsed and selected before
 * the header is removed.
 */
package com.talritia.ggg.view;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A tap on the pinned group header closes that group and takes the header away.
 */
final class PinnedHeaderClickListener implements View.OnClickListener {
	private final OfferExpandableListView listView;
	private final FrameLayout layout;

	PinnedHeaderClickListener(OfferExpandableListView listView, FrameLayout layout) {
		this.listView = listView;
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		// With no pinned group the collapse is skipped, but the header is still removed and the
		// fields are reset.
		if (listView.currentGroup >= 0) {
			listView.collapseGroup(listView.currentGroup);
			listView.setSelectedGroup(listView.currentGroup);
		}
		layout.removeView(listView.headerView);
		listView.headerView = null;
		listView.currentGroup = -1;
	}
}
