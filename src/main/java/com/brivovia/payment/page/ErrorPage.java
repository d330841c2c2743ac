/*
 * Builds the payment error screen. createContentView stacks three parts in one centred vertical
 * layout: an icon with the localized error message, a background panel holding two localized tip
 * lines, and a row with a return button that reports sendResult(false). populateLayout instead
 * fills the layout it is given with a single back button that sends the close message. Every
 * margin and height goes through AppUtils.scaleForWidth with pageWidth, so the sizes follow the
 * page width.
 */
package com.brivovia.payment.page;

import android.content.Context;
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

public class ErrorPage extends BasePage {
    /**
     * Read from the "productInfo" extra in createContentView only while it is still null, so a
     * value already set is kept.
     */
    ProductInfo productInfo;

    public ErrorPage() {
        // Matches the key this class has in ResultPageRegistry.
        pageCode = ResultCodes.PAGE_ERROR;
    }

    @Override
    protected void configureText(TextView tv) {
    }

    @Override
    protected void populateLayout(LinearLayout view) {
        // Removing the old children first means repeated calls leave one back button rather than
        // stacking a new one each time.
        view.removeAllViews();
        View backButton = createBackButton(context);
        view.addView(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes through the close message, while the return button below
                // reports a result instead.
                sendCloseMessage();
            }
        });

    }

    @Override
    protected View createContentView(Context context) {
        // The layout is full width, and its height wraps the icon view, the tips panel and the
        // button row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // If productInfo is still null, extras must be non-null here or the lookup below throws.
        Bundle extras = getExtras();

        if (productInfo == null) {
            productInfo = (ProductInfo) extras.getSerializable("productInfo");
        }

        mainLayout.addView(PaymentViews.createIconMessageView(context, LanguageLoader.getString("payError"),
                loadDrawable(context, "uc.9game.error.png")));

        mainLayout.addView(createTipsLayout(context));

        mainLayout.addView(createReturnButton(context));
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
    }

    /**
     * 创建通用的Text View<br/>
     * @param context Context
     * @param text Text
     * @param textColor Text color
     * @param textSize Text size
     * @param topMargin Top margin, scaled to the page width
     * @param bottomMargin Bottom margin, scaled to the page width
     * @param gravity Gravity
     * @return Text view
     */
    private View createTextView(Context context, String text, int textColor, float textSize, int topMargin, int bottomMargin, int gravity) {
        // The side margins are fixed at 40 design units, and the caller gives the top and bottom
        // margins, all scaled by pageWidth. The two tips pass (20, 0) and (0, 20), so the pair
        // gets space above and below but none between the lines.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AppUtils.scaleForWidth(40, pageWidth), AppUtils.scaleForWidth(topMargin, pageWidth),
                AppUtils.scaleForWidth(40, pageWidth), AppUtils.scaleForWidth(bottomMargin, pageWidth));

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setLayoutParams(layoutParams);
        tv.setGravity(gravity);

        return tv;
    }

    private LinearLayout createReturnButton(Context context) {
        // The row is inset 30 units at the sides, 10 above and 30 below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(10, pageWidth),
                AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(30, pageWidth));

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setLayoutParams(layoutParams);
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.setGravity(Gravity.CENTER);

        // The button starts at the scaled 60-unit minimum height, and its final height is chosen
        // after it is measured below.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.scaleForWidth(60, pageWidth));
        btnParams.setMargins(0, AppUtils.scaleForWidth(20, pageWidth), 0, 0);

        Button continueBtn = new Button(context);
        continueBtn.setText(LanguageLoader.getString("backToGameBtnTxt"));

        // The state drawable is built from two rounded shapes with a 33-unit radius, one in
        // accentColor and one in a fixed colour value.
        continueBtn.setBackgroundDrawable(DrawableFactory.createStateDrawable(
                DrawableFactory.createRoundedDrawable(ThemeColors.accentColor, AppUtils.scaleForWidth(33, pageWidth)),
                DrawableFactory.createRoundedDrawable(-1338617, AppUtils.scaleForWidth(33, pageWidth))
        ));

        continueBtn.setTextColor(Color.WHITE);
        continueBtn.setTextSize(18.5F);
        continueBtn.setLayoutParams(btnParams);
        // The width is 80% of pageWidth, so a 720 px page gives (int)(720 * 0.8) = 576 px.
        continueBtn.setWidth((int) (pageWidth * 0.8));
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the natural height
        // for the text at this width.
        continueBtn.measure(0, 0);
        int height = continueBtn.getMeasuredHeight();
        // The button takes the larger of its natural height and the minimum. If the text needs 90
        // px and 60 units scale to 75 px, it gets 90 px; if the text needs 50 px, it gets 75 px.
        if (height > AppUtils.scaleForWidth(60, pageWidth)) {
            btnParams.height = height;
        } else {
            btnParams.height = AppUtils.scaleForWidth(60, pageWidth);
        }

        // 返回游戏点击
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same result call as FailPage's return button.
                sendResult(false);
            }
        });

        btnLayout.addView(continueBtn);

        // The row is measured only after the button is added, so its fixed height covers the
        // button plus the button's 20-unit top margin.
        btnLayout.measure(0, 0);
        height = btnLayout.getMeasuredHeight();
        layoutParams.height = height;
        // The params are set again so the row picks up the height just written into them.
        btnLayout.setLayoutParams(layoutParams);

        return btnLayout;
    }

    /**
     * 创建提示文字
     * @param context Context
     * @return Tips layout
     */
    private View createTipsLayout(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout mainLayout = new LinearLayout(context);
        // The tips sit on the shared page background, which sets them apart from the icon above
        // and the button below.
        mainLayout.setBackgroundDrawable(DrawableFactory.createPageBackground());
        mainLayout.setLayoutParams(layoutParams);

        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // The text uses one colour and size for both tips, and each line is centred in its
        // full-width view.
        mainLayout.addView(createTextView(context, LanguageLoader.getString("failPageTips1"),
                ThemeColors.textColor, 17.0F, 20, 0, Gravity.CENTER));

        mainLayout.addView(createTextView(context, LanguageLoader.getString("failPageTips2"),
                ThemeColors.textColor, 17.0F, 0, 20, Gravity.CENTER));
        return mainLayout;
    }
}
