/*
 * Base for the game's screens: it points a shared static at the screen in front and routes
 * SmartFox callbacks to an overridable hook that does nothing by default.
 */
package com.talritia.game.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talritia.ggg.common.AppContext;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;

/** Every screen: keeps AppContext.currentActivity on the screen in front and hands SmartFox events to onSfsEvent. */
public class BaseActivity extends Activity implements IEventListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume, because coming back from another screen would otherwise leave that
		// other screen recorded.
		AppContext.currentActivity = this;
	}

	@Override
	public void dispatch(BaseEvent event) {
		onSfsEvent(event);
	}

	/** A SmartFox event for which this screen registered itself. */
	public void onSfsEvent(BaseEvent event) {
	}
}
