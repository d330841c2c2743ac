/*
 * Builds the payment failure screen. It is made of a background panel, which holds an icon with
 * the localized fail message, a title and four tip lines, and below it a row with a return button
 * that reports sendResult(false). The panel does not wrap its content. createFailLayout and
 * updateLayout both give it a minimum height that depends on orientation and adds the icon height,
 * raise that to the measured content height, and then add a 20-unit pad. createFailLayout fills
 * headerHeight, contentLayout and contentParams, and updateLayout reuses them, so updateLayout
 * must run only after createContentView.
 */
package com.brivovia.payment.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;

public class FailPage extends BasePage {
    ProductInfo productInfo;
    /**
     * This is the panel from createFailLayout, and updateLayout measures it again.
     */
    LinearLayout contentLayout;
    /**
     * This is the same params object the panel holds, so writing its height resizes the panel on
     * its next layout pass.
     */
    LinearLayout.LayoutParams contentParams;
    /**
     * Holds the measured height of the icon-and-message view, and stays 0 until createFailLayout
     * runs.
     */
    private int headerHeight = 0;


    public FailPage() {
        pageCode = ResultCodes.PAGE_FAIL;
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
            // If productInfo is still null, extras must be non-null here or this lookup throws.
            productInfo = (ProductInfo) extras.getSerializable("productInfo");
        }

        mainLayout.addView(createFailLayout(context));
        mainLayout.addView(createReturnButton(context));
        return mainLayout;
    }

    private View createFailLayout(Context context) {
        // The height of 0 is only a placeholder, and the real height is written at the end of this
        // method.
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);

        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundDrawable(DrawableFactory.createPageBackground());
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        View failView = PaymentViews.createIconMessageView(context, LanguageLoader.getString("payFail"),
                loadDrawable(context, "uc.9game.fail.png"));
        contentLayout.addView(failView);
        // The icon view is measured before any text line is added, so headerHeight covers only the
        // icon and its message.
        failView.measure(0, 0);
        headerHeight = failView.getMeasuredHeight();

        // The title and most tips have no vertical margin, while failTips1 gets a 10-unit gap
        // above it and failTips4 a 5-unit gap.
        contentLayout.addView(createTextView(context, LanguageLoader.getString("failTitle"),
                ThemeColors.textColor, 18.5F, 0, 0));

        contentLayout.addView(createTextView(context, LanguageLoader.getString("failTips1"),
                ThemeColors.secondaryTextColor, 17.0F, 10, 0));

        contentLayout.addView(createTextView(context, LanguageLoader.getString("failTips2"),
                ThemeColors.secondaryTextColor, 17.0F, 0, 0));

        contentLayout.addView(createTextView(context, LanguageLoader.getString("failTips3"),
                ThemeColors.secondaryTextColor, 17.0F, 0, 0));

        contentLayout.addView(createTextView(context, LanguageLoader.getString("failTips4"),
                ThemeColors.secondaryTextColor, 17.0F, 5, 0));

        // UNSPECIFIED specs give the height the panel needs for all six children.
        contentLayout.measure(0, 0);
        int layoutHeight = contentLayout.getMeasuredHeight();

        int contentHeight;
        // In landscape the minimum is 200 scaled units plus headerHeight, and otherwise it is 240,
        // with the measured height winning when larger. For example, in landscape with 200 units
        // at 300 px, headerHeight 100 px and a measured 450 px, the height is 450 px, before the
        // pad below is added.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentHeight = AppUtils.scaleForWidth(200, pageWidth) + headerHeight;
            if (layoutHeight > contentHeight) {
                contentHeight = layoutHeight;
            }
        } else {
            contentHeight = AppUtils.scaleForWidth(240, pageWidth) + headerHeight;
            if (layoutHeight > contentHeight) {
                contentHeight = layoutHeight;
            }
        }

        // The scaled 20-unit pad is added after the comparison, so it applies even when the
        // measured height wins.
        contentParams.height = contentHeight + AppUtils.scaleForWidth(20, pageWidth);

        return contentLayout;
    }

    private LinearLayout createReturnButton(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike ErrorPage, this row has no top margin; the button's own 20-unit top margin still
        // spaces it from the panel.
        layoutParams.setMargins(AppUtils.scaleForWidth(30, pageWidth), 0,
                AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(30, pageWidth));

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setLayoutParams(layoutParams);
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.scaleForWidth(60, pageWidth));
        btnParams.setMargins(0, AppUtils.scaleForWidth(20, pageWidth), 0, 0);

        Button continueBtn = new Button(context);
        continueBtn.setText(LanguageLoader.getString("backToGameBtnTxt"));

        continueBtn.setBackgroundDrawable(DrawableFactory.createStateDrawable(
                DrawableFactory.createRoundedDrawable(ThemeColors.accentColor, AppUtils.scaleForWidth(33, pageWidth)),
                DrawableFactory.createRoundedDrawable(-1338617, AppUtils.scaleForWidth(33, pageWidth))
        ));

        continueBtn.setTextColor(Color.WHITE);
        continueBtn.setTextSize(18.5F);
        continueBtn.setLayoutParams(btnParams);
        continueBtn.setWidth((int) (pageWidth * 0.8));
        continueBtn.measure(0, 0);
        // The button gets the larger of its natural height and the scaled 60-unit minimum, so long
        // text keeps its full height.
        int height = continueBtn.getMeasuredHeight();
        if (height > AppUtils.scaleForWidth(60, pageWidth)) {
            btnParams.height = height;
        } else {
            btnParams.height = AppUtils.scaleForWidth(60, pageWidth);
        }

        // 返回游戏点击
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reports false through BasePage.sendResult, the same call ErrorPage's return
                // button makes.
                sendResult(false);
            }
        });

        btnLayout.addView(continueBtn);

        // The row is measured after the button is added, so its fixed height includes the button
        // and its top margin.
        btnLayout.measure(0, 0);
        height = btnLayout.getMeasuredHeight();
        layoutParams.height = height;
        btnLayout.setLayoutParams(layoutParams);

        return btnLayout;
    }

    private View createTextView(Context context, String text, int textColor, float textSize, int topMargin, int bottomMargin) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The side margins are a fixed 40 units, and the caller passes the top and bottom margins
        // in design units before scaling.
        layoutParams.setMargins(AppUtils.scaleForWidth(40, pageWidth), AppUtils.scaleForWidth(topMargin, pageWidth),
                AppUtils.scaleForWidth(40, pageWidth), AppUtils.scaleForWidth(bottomMargin, pageWidth));

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setLayoutParams(layoutParams);
        // The lines are left-aligned and vertically centred, unlike ErrorPage, whose caller
        // chooses the gravity.
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return tv;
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
        // contentLayout must already exist. This repeats the height rule from createFailLayout
        // with the current orientation, so after a rotation the panel takes the other minimum.
        // headerHeight is reused, not measured again.
        contentLayout.measure(0, 0);
        int layoutHeight = contentLayout.getMeasuredHeight();

        int contentHeight;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentHeight = AppUtils.scaleForWidth(200, pageWidth) + headerHeight;
            if (layoutHeight > contentHeight) {
                contentHeight = layoutHeight;
            }
        } else {
            contentHeight = AppUtils.scaleForWidth(240, pageWidth) + headerHeight;
            if (layoutHeight > contentHeight) {
                contentHeight = layoutHeight;
            }
        }

        // The height is written into the params the panel already holds, so no new params are set
        // on it.
        contentParams.height = contentHeight + AppUtils.scaleForWidth(20, pageWidth);
    }
}
