/*
 * Builds the recharge screen as a pager with one page per amount in Config.amountOptions. Each
 * page shows an amount and its coin count and carries a PayAmountClickListener for that amount.
 * The prev and next buttons get the activity so they can move viewPager, and the back button and
 * back key return to MainActivity.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.talritia.ggg.R;
import com.talritia.ggg.adapter.PayPagerAdapter;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.view.PayPagerItemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值中心主类
 */
public class PayActivity extends BaseActivity {
    ViewPager viewPager;
    private ImageButton backButton;
    private ImageButton prevButton;
    private ImageButton nextButton;

    PayPagerAdapter pagerAdapter;
    long lastClickTime;
    private final String tag = this.getClass().getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Logger.error(tag, "进入充值流程|");
        viewPager = (ViewPager) findViewById(R.id.payViewPager);
        AppContext.currentActivity = this;
        ArrayList<PayPagerItemView> vList = new ArrayList<PayPagerItemView>();
        // The option string is comma separated, e.g. "1,5" gives two pages; every entry must parse
        // as an int, since a blank or non-numeric one makes parseInt throw and aborts onCreate.
        String[] amountArray = Config.amountOptions.split(",");
        int len = amountArray.length;
        for (int i = 0; i < len; i++) {
            HashMap<String, Integer> data = new HashMap<String, Integer>();
            int amount = Integer.parseInt(amountArray[i]);
            data.put("payAmount", Integer.valueOf(amount));
            // Ten thousand coins per unit of amount: an amount of 5 shows 50000 coins.
            data.put("payCoinNum", Integer.valueOf(amount * 10000));
            PayPagerItemView v = new PayPagerItemView(this);
            v.setData(data);
            // The listener gets the parsed amount, not the coin count.
            v.setOnClickListener(new PayAmountClickListener(this, amount));
            vList.add(v);
        }
        pagerAdapter = new PayPagerAdapter(vList);
        // Page listeners are cleared before the adapter is set, and setCurrentItem(0) then opens
        // on the first amount in the option string.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // 处理向前翻页
        prevButton = (ImageButton) findViewById(R.id.payPrevButton);
        prevButton.setOnClickListener(new PayDecrementClickListener(this));

        // 处理向后翻页
        nextButton = (ImageButton) findViewById(R.id.payNextButton);
        nextButton.setOnClickListener(new PayIncrementClickListener(this));
        backButton = (ImageButton) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new PayBackClickListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts MainActivity and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(PayActivity.this, MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
       }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
