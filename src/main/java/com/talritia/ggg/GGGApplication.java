/*
 * Application subclass whose onCreate runs before any activity and builds the shared statics: one
 * SmartFox client, the package-named private preferences with a single editor, the image loader's
 * default setup and the database. Several public names point at the same object, so writes through
 * any alias reach the same client, file or editor.
 */
package com.talritia.ggg;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.connection.SmartFoxClient;
import com.talritia.ggg.db.Database;

import java.util.ArrayList;

/** Creates what the rest of the app reads statically, before the first activity starts. */
public class GGGApplication extends Application {
	private static GGGApplication instance;
	/** The one SmartFox client, under each name the code uses. */
	public static SmartFoxClient sfsClient, smartFox, sfsManager, client;
	public static SharedPreferences prefs;
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences.Editor preferencesEditor;
	/** New rows in the offer groups 0 recent play, 1 recommend, 2 news (push rows are type 2). */
	public static boolean hasNewOffer0;
	public static boolean hasNewOffer1;
	public static boolean hasNewOffer2;
	public static boolean ucSdkInitialized;
	/** The lobby's ground views (each tagged with its TableConfig) and the gallery adapter over them. */
	public static ArrayList<View> groundViews = new ArrayList<View>();
	public static SpinnerAdapter groundAdapter;
	/**
	 * Starts empty rather than null.
	 */
	public static String noticeText = "";
	public static long connectStartTime;

	public static GGGApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sfsClient = smartFox = sfsManager = client = new SmartFoxClient();
		AppContext.context = getApplicationContext();
		prefs = preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// One editor sits behind all three names, so a put made through one is saved by a commit
		// through any of them.
		editor = prefsEditor = preferencesEditor = prefs.edit();
		// ImageLoader must be initialised before its first use, so it happens here before any
		// screen exists.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Database.open(this);
	}
}
