/*
 * Builds the payment success screen and counts down back to the game. createContentView reads the
 * product from the extras and, for type 1 products, adds a price item and a spacer. It then adds a
 * background panel with the success icon and a localized paid sentence, and a button showing the
 * seconds left. onStart and onResume restart the countdown from 3 when AppUtils.isSdkActivityOnTop
 * is true, and countdownHandler steps it once a second. Either a button press or the end of the
 * countdown calls sendResult(false). The panel height depends on orientation and product type plus
 * the icon height, and updateLayout recomputes it.
 */
package com.brivovia.payment.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.LayoutMetrics;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;

import java.util.Locale;

public class SuccessPage extends BasePage {
    ProductInfo productInfo;
    /**
     * These are the params the panel holds, so updateLayout resizes the panel by writing their
     * height.
     */
    LinearLayout.LayoutParams contentParams;
    /**
     * createCountdownButton creates this button, and onStart, onResume and the handler write its
     * label, so they depend on createContentView having run.
     */
    Button countdownButton;
    /**
     * Holds the icon view height, measured once in createSuccessLayout and reused by updateLayout.
     */
    private int logoHeight = 0;
    /**
     * Holds the seconds left. The handler decrements it, and each restart sets it back to 3.
     */
    int countdown = 3;

    public SuccessPage() {
        pageCode = ResultCodes.PAGE_SUCCESS;
    }

    @Override
    protected void configureText(TextView tv) {

    }

    @Override
    protected View createContentView(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        Bundle extras = getExtras();

        if (productInfo == null) {
            // From here on productInfo must be non-null, because getType is called on it without a
            // check.
            productInfo = (ProductInfo) extras.getSerializable("productInfo");
        }

        // type 1: show the product item and a spacer
        if (productInfo.getType() == 1)  {
            mainLayout.addView(PaymentViews.createPriceItemView(context, extras.getString("app_name"),
                    productInfo.getProductName(), productInfo.getPrice() + " " + productInfo.getCurrency()));
            // The spacer height comes from LayoutMetrics.getHeaderMargin(pageWidth), scaled by
            // pageWidth again.
            LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.scaleForWidth(LayoutMetrics.getHeaderMargin(pageWidth), pageWidth));
            LinearLayout emptyLayout = new LinearLayout(context);
            emptyLayout.setLayoutParams(emptyParams);
            mainLayout.addView(emptyLayout);
        }

        mainLayout.addView(createSuccessLayout(context));
        mainLayout.addView(createCountdownButton(context));

        return mainLayout;
    }

    @Override
    protected void prepareView(Context context) {

    }

    @Override
    protected void onPageReady(Context context) {

    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void updateLayout(Context context) {
        int contentHeight;
        // The base height is 110 or 180 units in landscape and 200 or 240 otherwise, with type 1
        // taking the smaller value in each case. It matches createSuccessLayout but reuses
        // logoHeight instead of measuring again.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (productInfo.getType() == 1) {
                contentHeight = AppUtils.scaleForWidth(110, pageWidth);
            } else {
                contentHeight = AppUtils.scaleForWidth(180, pageWidth);
            }
        } else {
            if (productInfo.getType() == 1) {
                contentHeight = AppUtils.scaleForWidth(200, pageWidth);
            } else {
                contentHeight = AppUtils.scaleForWidth(240, pageWidth);
            }
        }

        contentParams.height = contentHeight + logoHeight;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A restart shows the label at 3 and removes any pending message 0 before sending a new
        // one. When onStart and onResume both run, the later call replaces the earlier chain, so
        // only one countdown runs.
        if (AppUtils.isSdkActivityOnTop(context)) {
            countdown = 3;
            countdownButton.setText(LanguageLoader.getString("backToGameBtnTxt") + "(" + countdown + ")");
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception from the check or the restart is caught and ignored, which leaves the page
        // without a running countdown.
        try {
            if (AppUtils.isSdkActivityOnTop(context)) {
                countdown = 3;
                countdownButton.setText(LanguageLoader.getString("backToGameBtnTxt") + "(" + countdown + ")");
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {

        }
    }

    private View createSuccessLayout(Context context) {
        int contentHeight;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (productInfo.getType() == 1) {
                contentHeight = AppUtils.scaleForWidth(110, pageWidth);
            } else {
                contentHeight = AppUtils.scaleForWidth(180, pageWidth);
            }
        } else {
            if (productInfo.getType() == 1) {
                contentHeight = AppUtils.scaleForWidth(200, pageWidth);
            } else {
                contentHeight = AppUtils.scaleForWidth(240, pageWidth);
            }
        }

        View successView = PaymentViews.createIconMessageView(context, LanguageLoader.getString("paySuccess"),
                loadDrawable(context, "uc.9game.success.png"));

        // For example, in portrait with a product that is not type 1, 240 units scaling to 360 px
        // and an icon of 120 px give a panel of 480 px.
        successView.measure(0, 0);
        logoHeight = successView.getMeasuredHeight();
        int successHeight = contentHeight + logoHeight;

        // The panel has a fixed height from the start, unlike FailPage, which begins at 0 and sets
        // the height later.
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, successHeight);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundDrawable(DrawableFactory.createPageBackground());
        mainLayout.setLayoutParams(contentParams);
        // The panel lines its children up on the left, but paidView fills the width and centres
        // its own text.
        mainLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        mainLayout.addView(successView);

        LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pLayoutParams.setMargins(AppUtils.scaleForWidth(40, pageWidth), 0,
                AppUtils.scaleForWidth(40, pageWidth), 0);

        TextView paidView = new TextView(context);

        // The sentence order depends on the device language. With name "Gold", price 9.99 and
        // currency USD, Chinese gives paid1 + " 9.99 USD" + paid2 + "Gold" + paid3. Every other
        // language gives paid1 + "Gold" + paid2 + " 9.99 USD" + paid3.
        if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            paidView.setText(LanguageLoader.getString("paid1") + " "
                    + productInfo.getPrice() + " "
                    + productInfo.getCurrency()
                    + LanguageLoader.getString("paid2")
                    + productInfo.getProductName()
                    + LanguageLoader.getString("paid3"));
        } else {
            paidView.setText(LanguageLoader.getString("paid1") + productInfo.getProductName()
                    + LanguageLoader.getString("paid2") + " "
                    + productInfo.getPrice() + " "
                    + productInfo.getCurrency()
                    + LanguageLoader.getString("paid3"));
        }

        paidView.setTextColor(ThemeColors.textColor);
        paidView.setTextSize(17.0F);
        paidView.setGravity(Gravity.CENTER);
        paidView.setLayoutParams(pLayoutParams);
        mainLayout.addView(paidView);

        return mainLayout;
    }

    private LinearLayout createCountdownButton(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins match the return rows in ErrorPage and FailPage, but the button's top margin
        // below is 10 units, not 20.
        layoutParams.setMargins(AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(10, pageWidth),
                AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(30, pageWidth));

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.scaleForWidth(60, pageWidth));
        btnParams.setMargins(0, AppUtils.scaleForWidth(10, pageWidth), 0, 0);

        countdownButton = new Button(context);
        // The first label uses the current countdown value, which is 3 on a new page.
        countdownButton.setText(LanguageLoader.getString("backToGameBtnTxt") + "(" + countdown + ")");
        StateListDrawable btnDrawable = DrawableFactory.createStateDrawable(
                DrawableFactory.createRoundedDrawable(ThemeColors.accentColor, AppUtils.scaleForWidth(33, pageWidth)),
                DrawableFactory.createRoundedDrawable(-1338617, AppUtils.scaleForWidth(33, pageWidth))

        );

        countdownButton.setBackgroundDrawable(btnDrawable);
        countdownButton.setTextColor(Color.WHITE);
        countdownButton.setTextSize(18.5F);
        countdownButton.setLayoutParams(btnParams);
        countdownButton.setWidth((int) (pageWidth * 0.8));
        countdownButton.measure(0, 0);
        int height = countdownButton.getMeasuredHeight();
        // The button takes the larger of its natural height and the scaled 60-unit minimum.
        if (height > AppUtils.scaleForWidth(60, pageWidth)) {
            btnParams.height = height;
        } else {
            btnParams.height = AppUtils.scaleForWidth(60, pageWidth);
        }

        // 返回游戏点击
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends arg1 0, the same as when the countdown runs out, and stops the countdown.
                countdownHandler.removeMessages(0);
                sendResult(false);
            }
        });

        mainLayout.addView(countdownButton);

        // The row is measured after the button is added, so its fixed height covers the button and
        // its 10-unit top margin.
        mainLayout.measure(0, 0);
        height = mainLayout.getMeasuredHeight();
        layoutParams.height = height;

        mainLayout.setLayoutParams(layoutParams);

        return mainLayout;
    }

    /**
     * Bound to the looper of the thread that creates the page. Each message posted to it starts a
     * chain that reposts itself every second; onStart and onResume remove a pending one first, so
     * one chain runs. From countdown 3 the button shows 3, 2 and 1, and about 3 seconds after the
     * first message sendResult(false) fires.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The chain stops here, because no message is reposted once countdown reaches 0, so
            // sendResult fires once per chain.
            if (countdown <= 0) {
                sendResult(false);
            } else {
                // The label shows the value before the decrement, which is why the button reads 3,
                // 2 and 1 rather than 2, 1 and 0.
                countdownButton.setText(LanguageLoader.getString("backToGameBtnTxt") + "(" + countdown + ")");
                countdown--;
                // Reusing what 0 means lets removeMessages(0) in onStart, onResume and the click
                // handler cancel this pending step.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
}
