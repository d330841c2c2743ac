/*
 * Gives every payment screen a shared life cycle and one way to talk to its host. The host calls
 * init once. It stores the context, handler and extras, works out pageWidth, and then runs
 * createContentView, prepareView and onPageReady in that order. After that, setupTitleBar fills
 * the host's title bar. Pages never switch screens themselves: sendResult, sendCloseMessage,
 * sendActionCode, sendMessage and the back button all post Messages to the host's handler, whose
 * what field picks the next step. The empty lifecycle hooks do nothing unless a subclass overrides
 * them.
 */
package com.brivovia.payment.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.sdk.SDKActivity;

/**
 * Base class for one screen of the payment flow. Subclasses build their UI in createContentView
 * and report back only by posting Messages to the handler given to init. Call init before any send
 * method, since handler stays null until then.
 */
public abstract class BasePage {
    /**
     * Set by init. populateLayout and the back button read this field, so they also need init to
     * have run.
     */
    protected Context context;
    /**
     * The page's own code, which a subclass sets in its constructor; the host records it as the
     * current page.
     */
    public int pageCode;
    /**
     * The code of the page that opened this one, set by the host before init. Back navigation
     * posts it as what.
     */
    public int actionCode;
    protected Handler handler;
    protected View contentView;
    /**
     * The shorter display side in pixels and the base for every AppUtils.scaleForWidth size; it
     * stays zero until init.
     */
    protected int pageWidth;

    /**
     * getExtras hands out this same Bundle, so keys a subclass puts into it remain part of this
     * page's extras.
     */
    private Bundle extras;

    /**
     * Message hook, does nothing by default.
     * @param code Message code.
     * @param extras Extra data.
     * @param arg1 Arg1 value.
     */
    protected void onMessage(int code, Bundle extras, int arg1) {
    }

    /**
     * Get ContentView of the Page.
     * @return Content View.
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Get Default View of the Payment SDK.
     * @return Default View of SDKActivity.
     */
    public View getDefaultView() {
        // This is one static view shared by every page, not a view owned by this page.
        return SDKActivity.defaultView;
    }

    public boolean isAutoClose() {
        return false;
    }

    public void onResume() {
    }

    public void onDestroy() {

    }

    public void onPause() {
    }

    public void onStart() {
    }

    /**
     * The host calls this on a configuration change such as rotation, without rebuilding
     * contentView.
     */
    public abstract void updateLayout(Context context);

    /**
     * While this returns true, the host ignores the system back key, so such a page must offer its
     * own way back.
     */
    public boolean isBackEnabled() {
        return false;
    }


    /**
     * Called exactly once, from init; what it returns becomes contentView.
     */
    protected abstract View createContentView(Context context);


    /**
     * Sets the title bar's text. The host clears the text to empty just before, so leaving it
     * unset shows no title.
     */
    protected abstract void configureText(TextView tv);

    /**
     * Override this to put other views, such as a back button, in the bar. removeAllViews drops
     * whatever the previous page left there.
     */
    protected void populateLayout(LinearLayout view) {
        view.removeAllViews();
        view.addView(createLogoView(context));
    }

    /**
     * configureText runs before populateLayout. The default populateLayout clears the bar and then
     * shows only the logo.
     */
    public void setupTitleBar(TextView tv, LinearLayout view) {
        configureText(tv);
        populateLayout(view);
    }

    protected abstract void prepareView(Context context);
    protected abstract void onPageReady(Context context);
    /**
     * Posts CODE_RESULT with arg1 set to 1 on success and 0 otherwise.
     */
    protected void sendResult(boolean success) {
        // The host finishes the activity on CODE_RESULT whatever arg1 holds.
        Message message = new Message();
        message.what = ResultCodes.CODE_RESULT;
        message.arg1 = (success ? 1 : 0);
        handler.sendMessage(message);
    }

    public Bundle getExtras() {
        return extras;
    }
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * The order matters: fields, then pageWidth, then the content view, then the two hooks.
     * Subclasses read getExtras() and pageWidth inside createContentView.
     */
    public void init(Context context, Handler handler, Bundle extras) {
        this.context = context;
        this.handler = handler;
        this.extras = extras;

        // pageWidth becomes the shorter display side, so scaled sizes come out the same in
        // portrait and landscape. For example, 1280x720 in landscape gives 720.
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        pageWidth = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if (pageWidth > height) {
            pageWidth = height;
        }

        // The view is built before prepareView and onPageReady, so both hooks can rely on
        // contentView.
        contentView = createContentView(context);

        prepareView(context);
        onPageReady(context);
    }

    /**
     * An empty message carries no data, so the host reopens the calling page with this page's
     * current extras.
     */
    public void sendActionCode() {
        handler.sendEmptyMessage(actionCode);
    }

    /**
     * fromCode travels in arg1 and becomes the next page's actionCode. With null extras no data is
     * attached, and the host then reuses this page's extras.
     */
    protected void sendMessage(int messageCode, Bundle extras, int fromCode) {
        Message message = new Message();
        message.what = messageCode;
        message.arg1 = fromCode;
        if (extras != null) {
            message.setData(extras);
        }
        handler.sendMessage(message);
    }

    /**
     * Any exception while loading yields null, so callers must accept a missing drawable.
     */
    protected Drawable loadDrawable(Context context, String pic) {
        try {
            return PaymentViews.loadAssetDrawable(context, pic);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Create Logo ImageView.
     * @param context Context
     * @return Logo View
     */
    protected View createLogoView(Context context) {
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loaded directly, without the catch that loadDrawable adds.
        icon.setBackgroundDrawable(PaymentViews.loadAssetDrawable(context, "uc.9game.logo.png"));

        return icon;
    }

    protected void sendCloseMessage() {
        Message message = new Message();
        message.what = ResultCodes.CODE_CLOSE;
        // Close requests carry arg1 -1, which keeps them apart from the 1/0 sent by sendResult.
        message.arg1 = -1;
        handler.sendMessage(message);
    }

    /**
     * Create back button layout.
     * @param context Context
     * @return Back button View
     */
    protected View createBackButton(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnLayout.setLayoutParams(layoutParams);

        // The icon is 25 units square with a 5-unit left margin, both scaled to pageWidth, so the
        // result depends on init having run.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AppUtils.scaleForWidth(25, pageWidth), AppUtils.scaleForWidth(25, pageWidth));
        iconParams.setMargins(AppUtils.scaleForWidth(5, pageWidth), 0, 0, 0);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setLayoutParams(iconParams);
        icon.setBackgroundDrawable(PaymentViews.loadAssetDrawable(context, "uc.9game.back.png"));

        // By default a tap posts actionCode, the same as sendActionCode. Subclasses may replace
        // this listener on the returned view.
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(actionCode);
            }
        });

        btnLayout.addView(icon);
        return btnLayout;
    }
}
