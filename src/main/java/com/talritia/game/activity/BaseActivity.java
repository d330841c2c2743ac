package com.talritia.game.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talritia.ggg.common.AppContext;

/** Every screen: keeps AppContext.currentActivity on the screen in front. */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.currentActivity = this;
	}
}
