/*
 * Shows the help page bundled in the app's assets in a WebView, wires three tab buttons to
 * listener objects that receive this activity, and opens the main screen on Back. The WebView is
 * set up in onCreate and torn down in onDestroy, which clears the field so the teardown runs at
 * most once.
 */
package com.talritia.teenpatti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.talritia.game.activity.BaseActivity;
import com.talritia.game.activity.MainActivity;
import com.talritia.teenpatti.R;

public class HelpActivity extends BaseActivity {

  private ImageButton feedbackButton;
  private ImageButton rateButton;
  private ImageButton homeButton;
  private WebView helpView = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_help);

    helpView = (WebView) findViewById(R.id.help_view);
    // Scroll bars overlay the page content, the page starts at 100% scale, and a colour of 0 makes
    // the WebView transparent so the layout background shows through.
    helpView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    helpView.setInitialScale(100);
    helpView.setBackgroundColor(0);
    helpView.loadUrl("file:///android_asset/web/help.htm");
    
    // The layout's tab back button acts as the feedback button and its forward button as the rate
    // button.
    this.feedbackButton = (ImageButton) findViewById(R.id.tabBackButton);
    this.feedbackButton.setOnClickListener(new HelpFeedbackListener(this));
    
    this.rateButton = (ImageButton) findViewById(R.id.tabForwardButton);
    this.rateButton.setOnClickListener(new HelpRateListener(this));
    
    this.homeButton = (ImageButton) findViewById(R.id.tabHomeButton);
    this.homeButton.setOnClickListener(new HelpBackListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back opens the main activity, and the key is still passed to the superclass afterwards.
        startActivity(new Intent(this, MainActivity.class));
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
    if (helpView != null) {
      // Child views are removed before destroy() is called on the WebView.
      helpView.removeAllViews();
      helpView.destroy();
      helpView = null;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
