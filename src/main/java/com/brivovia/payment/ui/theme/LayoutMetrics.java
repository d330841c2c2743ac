/*
 * Picks header spacing using a size threshold shared with ResultCodes.
 */
package com.brivovia.payment.ui.theme;

import com.brivovia.payment.page.ResultCodes;

/**
 * Page metrics in design units, chosen by the page width.
 */
public class LayoutMetrics {
	/**
	 * Gap between a page's header and its first section: smaller on small screens.
	 */
	public static int getHeaderMargin(int pageWidth) {
		// Widths at or below the threshold get 10 units; wider ones get 20.
		return pageWidth <= ResultCodes.DESIGN_HEIGHT_SMALL ? 10 : 20;
	}
}
