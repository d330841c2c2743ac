/*
 * Spinner selection listener that plays the switch_button sound on each selection and does nothing
 * when the selection is cleared.
 */
package com.talritia.game.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    SpinnerSelectListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
    
    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        SoundManager.getInstance().play(R.raw.switch_button);
    }
    
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
