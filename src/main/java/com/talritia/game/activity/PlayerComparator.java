package com.talritia.game.activity;

import com.talritia.ggg.data.TableConfig;

import java.util.Comparator;

final class PlayerComparator implements Comparator {

	final SplashActivity activity;


	PlayerComparator(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final int compare(Object a, Object b) {

		TableConfig playerA = (TableConfig) a;
		TableConfig playerB = (TableConfig) b;
		Integer timeA = Integer.valueOf(playerA.getTimeLimit());
		Integer timeB = Integer.valueOf(playerB.getTimeLimit());
		return timeA.compareTo(timeB);
	}
}
