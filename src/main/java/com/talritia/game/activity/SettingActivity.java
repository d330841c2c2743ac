/*
 * Settings screen for vibration, volume, sound-effect level and Facebook logout. onCreate restores
 * each control from saved state, vibration from the app preferences and the two sliders from the
 * Setting loaded through AppData, and attaches listeners for later changes. The static instance
 * lets other classes reach the current screen.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.facebook.widget.LoginButton;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.Setting;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.Logger;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
	public static SettingActivity instance;

    /**
     * Built during field initialisation with this; EffectSeekListener only keeps the reference, so
     * no views are touched before onCreate.
     */
    private final SeekBar.OnSeekBarChangeListener effectListener = new EffectSeekListener(this);
    public SeekBar effectSeekBar;

    private final SeekBar.OnSeekBarChangeListener volumeListener = new VolumeSeekListener(this);
    public SeekBar volumeSeekBar;

    private LoginButton loginButton;

    private ImageButton backButton;

    final String tag = this.getClass().getSimpleName();

    /** 创建 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Logger.debug(tag, "onCreate");
        AppContext.currentActivity = this;
        instance = this;

        ToggleButton vibrateToggle = (ToggleButton) findViewById(R.id.vibrateToggle);
        // Vibration defaults to on when the preference has never been written.
        vibrateToggle.setChecked(GGGApplication.preferences.getBoolean("vibrate", true));
        vibrateToggle.setOnCheckedChangeListener(new VibrateToggleListener(this, vibrateToggle));

        loginButton = (LoginButton) findViewById(R.id.logoutButton);
        loginButton.setSessionStatusCallback(new LogoutSessionCallback(this));
        
        // The logout button shows only for users whose model is facebook, ignoring case; with no
        // user info it stays hidden.
        if (AppData.getInstance().userInfo != null && 
        		"facebook".equalsIgnoreCase(AppData.getInstance().userInfo.getModel())) {
        	ToastUtil.show(this, getString(R.string.setting_facebook_user));
        	loginButton.setVisibility(View.VISIBLE);
        } else {
        	loginButton.setVisibility(View.GONE);
        }

        volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume_bar);
        
        // Listeners go on before setProgress, so restored values reach onProgressChanged; for the
        // effect slider that only logs, as only onStopTrackingTouch writes to the database.
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);

        Setting setting = AppData.getInstance().loadSetting();
        // Saved values are strings; null or empty falls back to the SoundManager volume times 100,
        // e.g. 0.5 gives 50, and any other text must parse as an int.
        if (setting.getVolume() != null && !setting.getVolume().equals("")) {
            volumeSeekBar.setProgress(Integer.parseInt(setting.getVolume()));
        } else {
            int defaultVolume = (int) (100 * SoundManager.getInstance().volume);
            volumeSeekBar.setProgress(defaultVolume);
        }

        effectSeekBar = (SeekBar) findViewById(R.id.sb_effect_bar);
        effectSeekBar.setOnSeekBarChangeListener(effectListener);
        if (setting.getEffect() != null && !setting.getEffect().equals("")) {
            effectSeekBar.setProgress(Integer.parseInt(setting.getEffect()));
        } else {
            // The effect slider's fallback also comes from the SoundManager volume.
            int defaultVolume = (int) (100 * SoundManager.getInstance().volume);
            effectSeekBar.setProgress(defaultVolume);
        }

        backButton = (ImageButton) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new SettingBackClickListener(this));
    }

    /** 监听返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the other screens, the back key here also plays the click sound.
            SoundManager.getInstance().playSound(R.raw.click);
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 暂停 */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /** 继续 */
    @Override
    protected void onResume() {
        super.onResume();

    }


}
