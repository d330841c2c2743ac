/*
 * Adds no behaviour to Gallery. The two constructors let it be created in code or inflated from a
 * layout with attributes.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The lobby's carousel of grounds (activity_main's gallery).
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
