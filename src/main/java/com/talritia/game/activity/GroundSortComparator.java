/*
 * Raw comparator for lists of TableConfig grounds, ascending by the value getTimeLimit returns;
 * any other object type fails the cast.
 */
package com.talritia.game.activity;

import com.talritia.ggg.data.TableConfig;

import java.util.Comparator;

/** Orders the lobby's grounds by the server's "sort" value, which TableConfig keeps as its time limit. */
final class GroundSortComparator implements Comparator {

	final SplashActivity activity;


	GroundSortComparator(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final int compare(Object a, Object b) {

		TableConfig groundA = (TableConfig) a;
		TableConfig groundB = (TableConfig) b;
		// Boxed comparison keeps the order numeric: grounds with values 3 and 1 are ordered with
		// the 1 ground first.
		Integer orderA = Integer.valueOf(groundA.getTimeLimit());
		Integer orderB = Integer.valueOf(groundB.getTimeLimit());
		return orderA.compareTo(orderB);
	}
}
