/*
 * Handles taps on offer group headers. It hides the header badge and clears the
 * GGGApplication.hasNewOffer flag for groups 0 to 2, which MainActivityHandler message 42 reads.
 * It also keeps at most one group open through activity.lastGroup, where -1 means no group is
 * open.
 */
package com.talritia.game.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.view.BadgeView;
import com.talritia.ggg.view.OfferExpandableListView;

final class OfferGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final OfferActivity activity;
	private final OfferExpandableListView groupView;

	OfferGroupClickListener(OfferActivity activity, OfferExpandableListView groupView) {
		super();
		this.activity = activity;
		this.groupView = groupView;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		Logger.error(activity.tag, "Group Clicked: " + groupPosition);
		
		if (groupView.headerView != null) {
			BadgeView badge = (BadgeView) groupView.headerView.findViewWithTag("badge");
			if (badge != null) {
				badge.setText("");
				badge.setVisibility(View.GONE);
				badge.invalidate();
			}
		}
		
		if (groupPosition == 0) {
			GGGApplication.hasNewOffer0 = false;
		}else if (groupPosition == 1) {
			GGGApplication.hasNewOffer1 = false;
		}else if (groupPosition == 2) {
			GGGApplication.hasNewOffer2 = false;
		}
		
		// Tapping the open group closes it; tapping another, for example group 2 while group 1 is
		// open, collapses 1, expands 2 and records 2. Returning true stops the list from also
		// toggling the group itself.
		if (activity.lastGroup == -1) {
			groupView.expandGroup(groupPosition);
			groupView.setSelectedGroup(groupPosition);
			activity.lastGroup = groupPosition;
		} else if (activity.lastGroup == groupPosition) {
			groupView.collapseGroup(activity.lastGroup);
			activity.lastGroup = -1;
		} else {
			groupView.collapseGroup(activity.lastGroup);
			groupView.expandGroup(groupPosition);
			groupView.setSelectedGroup(groupPosition);
			activity.lastGroup = groupPosition;
		}
		
		return true;
	}
}
