/*
 * Builds one fixed layout in onCreate: a dark title bar with a logo area and a title, over a
 * scroll view. The pieces are published in static fields so pages can reach them. The first page
 * depends on the intent. It is PayMainPage when productInfo is present, otherwise ProductListPage
 * if the switch allows it, otherwise the activity closes. Every later change goes through handler,
 * and showPage tears down the old page, builds and installs the new one, and replays onResume if
 * the activity is already resumed. onDestroy clears the statics only while they still belong to
 * this instance.
 */
package com.brivovia.payment.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovia.payment.page.PayMainPage;
import com.brivovia.payment.page.ProductListPage;
import com.brivovia.payment.page.ResultCodes;
import com.brivovia.payment.page.BasePage;
import com.brivovia.payment.page.ResultPageRegistry;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.util.AppUtils;

/**
 * Hosts the payment pages: a title bar over a scrolling container that shows one page at a time.
 * A page moves on by posting a message whose what is the next page's code (ResultPageRegistry),
 * whose data are the next page's extras and whose arg1 is its own code; CODE_RESULT, and
 * CODE_CLOSE with arg1 -1, close the activity.
 */
public class SDKActivity extends Activity {
	/**
	 * The root layout, which pages reach through BasePage.getDefaultView.
	 */
	public static View defaultView;
	public static ScrollView scrollView;
	/** Holds the shown page's view; its parent is a LinearLayout. */
	public static ViewGroup contentContainer;
	/**
	 * Code of the page on screen; it goes back to NO_CODE when this instance is destroyed.
	 */
	public static int currentPageCode = ResultCodes.NO_CODE;
	/** Between onCreate and onDestroy. */
	public static boolean running;
	/** Between onResume and onPause. */
	public static boolean resumed;

	private BasePage page;
	/**
	 * Lets showPage pause the old page only if it was resumed, and resume the new one only if the
	 * activity is in the foreground.
	 */
	private boolean pageResumed;
	private TextView titleText;
	private LinearLayout titleLogo;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A CODE_CLOSE message with any other arg1 falls through to the registry lookup.
			if (msg.what == ResultCodes.CODE_RESULT || (msg.what == ResultCodes.CODE_CLOSE && msg.arg1 == -1)) {
				finish();
				return;
			}
			// Codes missing from ResultPageRegistry are ignored.
			Class<?> pageClass = ResultPageRegistry.pageClasses.get(msg.what);
			if (pageClass != null) {
				// A message without data, such as a back button's, keeps the current extras.
				showPage(pageClass, msg.peekData() != null ? msg.getData() : page.getExtras(), msg.arg1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = true;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Uses the same shorter-side rule as BasePage.init, so title sizes match page sizes.
		int pageWidth = Math.min(metrics.widthPixels, metrics.heightPixels);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEEEEEE);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xFF3C3C3C);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.scaleForWidth(80, pageWidth)));
		titleLogo = new LinearLayout(this);
		// The 160-unit logo box is balanced by the blank 160-unit view at the right end, so the
		// weighted title stays centered.
		titleLogo.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.scaleForWidth(160, pageWidth), -1));
		titleBar.addView(titleLogo);
		titleText = new TextView(this);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(0xFFFFFFFF);
		titleText.setTextSize(20);
		titleBar.addView(titleText);
		titleBar.addView(new View(this), new LinearLayout.LayoutParams(AppUtils.scaleForWidth(160, pageWidth), 1));
		root.addView(titleBar);

		scrollView = new ScrollView(this);
		// Zero height with weight 1 makes the scroll view take all the space under the title bar.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
		LinearLayout inner = new LinearLayout(this);
		inner.setOrientation(LinearLayout.VERTICAL);
		contentContainer = new RelativeLayout(this);
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		inner.addView(contentContainer);
		scrollView.addView(inner);
		root.addView(scrollView);
		defaultView = root;
		setContentView(root);

		// Missing intent extras become an empty Bundle, which then leads to the product list or to
		// finish.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		if (extras.getSerializable("productInfo") != null) {
			// CODE_RESULT as fromCode makes the first page's back button post CODE_RESULT, which
			// finishes the activity.
			showPage(PayMainPage.class, extras, ResultCodes.CODE_RESULT);
		} else if (GlobalVars.switches.get(GlobalVars.SHOW_PRODUCT_LIST_KEY)) {
			showPage(ProductListPage.class, extras, ResultCodes.CODE_RESULT);
		} else {
			finish();
		}
	}

	/**
	 * The page's back button posts actionCode, the code of the page that opened it.
	 */
	private void showPage(Class<?> pageClass, Bundle extras, int fromCode) {
		BasePage next;
		try {
			// Needs a public no-argument constructor; any failure is rethrown unchecked.
			next = (BasePage) pageClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (page != null) {
			if (pageResumed) {
				page.onPause();
			}
			page.onDestroy();
		}
		page = next;
		// Set before init, so actionCode is ready while the page builds its views.
		page.actionCode = fromCode;
		page.init(this, handler, extras);
		contentContainer.removeAllViews();
		// init builds the view once per page, so each switch attaches a new view.
		contentContainer.addView(page.getContentView());
		titleText.setText("");
		page.setupTitleBar(titleText, titleLogo);
		currentPageCode = page.pageCode;
		scrollView.scrollTo(0, 0);
		// When the switch happens in the foreground, the activity's own onResume has already run,
		// so the new page gets it here.
		if (pageResumed) {
			page.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (page != null) {
			page.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumed is static and shared, while pageResumed belongs to this instance.
		resumed = pageResumed = true;
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = pageResumed = false;
		if (page != null) {
			page.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (page != null) {
			page.onDestroy();
		}
		// A newer SDKActivity may already have replaced the statics; comparing the root's context
		// with this instance keeps its state from being cleared.
		if (defaultView != null && defaultView.getContext() == this) {
			running = false;
			currentPageCode = ResultCodes.NO_CODE;
			defaultView = null;
			scrollView = null;
			contentContainer = null;
		}
	}

	@Override
	public void onBackPressed() {
		// A page that returns true from isBackEnabled makes the back key do nothing here.
		if (page == null || !page.isBackEnabled()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (page != null) {
			page.updateLayout(this);
		}
	}
}
