/*
 * Keeps a lazily created singleton with six fixed (x, y) points, scaling x by AppData's scaleY and
 * y by its zoom.
 */
package com.talritia.teenpatti.graphics;

import com.talritia.ggg.data.AppData;

public final class ScreenLayout {
	public static ScreenLayout getInstance() {
		if (instance == null)
			instance = new ScreenLayout();

		return instance;
	}
	
	public static ScreenLayout instance = null;
	
	private final AppData data = AppData.getInstance();		

	public float[][] positions = new float[6][2];

	/**
	 * The points are computed once, so later changes to scaleY or zoom are not picked up; for
	 * example, scaleY 1.5 gives positions[0][0] = 600.
	 */
	private ScreenLayout() {
		positions[0][0] = 400 * data.scaleY;
		positions[0][1] = 345 * data.zoom;
		positions[1][0] = 45 * data.scaleY;
		positions[1][1] = 260 * data.zoom;
		positions[2][0] = 45 * data.scaleY;
		positions[2][1] = 50 * data.zoom;
		positions[3][0] = 115 * data.scaleY;
		positions[3][1] = 50 * data.zoom;
		positions[4][0] = 115 * data.scaleY;
		positions[4][1] = 260 * data.zoom;
		positions[5][0] = 455 * data.scaleY;
		positions[5][1] = 70 * data.zoom;
	}

	
}
