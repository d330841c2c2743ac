/*
 * Lets the player edit nickname, description and avatar and send them to the game server. onClick
 * checks the fields and sends a PROFILEMODIFY request; the COMMONRESULT reply reaches onSfsEvent,
 * which posts message 0 or 1 to PersonInfoHandler, and only on 0 does the handler copy the edits
 * and avatarIndex into the shared profile. The avatar picker reports back through the same
 * handler, which reads and writes this activity's package-private fields.
 */
package com.talritia.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.teenpatti.dialog.AvatarPickerDialog;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;


import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;

/**
 * 更换用户信息主类
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so shared by all instances; set in onCreate from getScreenWidth() and getScreenHeight() and
	 * used only to size the avatar picker.
	 */
	private static int screenWidth;
	private static int screenHeight;

	private ImageView saveButton;

	private ImageButton backButton;
	Context context;
    private DisplayImageOptions imageOptions;
    ImageView avatarView;

	/**
	 * Avatar to send on save: seeded from the profile in onCreate and changed by the handler when
	 * a face is picked; the profile keeps its old index until a save succeeds.
	 */
	int avatarIndex;
	EditText nicknameEdit;
	EditText descriptionEdit;
	private TextView levelText;
	private TextView statsText;

	private LoginInfo profile;

	/**
	 * Created in onCreate, before onStart adds the server listener, so replies coming through that
	 * listener find it set.
	 */
	public PersonInfoHandler handler = null;

	final String tag = this.getClass().getSimpleName();

	private long lastClickTime = 0L;

    /** 处理事件 */
    @Override
    public final void onSfsEvent(BaseEvent evt) {
		// Called for every event, before the type is checked.
		AppState.onResponse();
		Logger.verbose(tag,"SFS dispatch event : "+evt.getType());
		if (evt.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = (String) evt.getArguments().get("cmd");
			ISFSObject responseParams = (SFSObject) evt.getArguments().get("params");
			String command = responseParams.getUtfString("command");
			// Only a COMMONRESULT whose command is PROFILEMODIFY is handled; the command string is
			// read before cmd is compared, so params must be present on any extension response.
			if (cmd.equals("COMMONRESULT") && command.equals("PROFILEMODIFY")) {
				int result = 0;
				// If the result can't be read it stays 0, and the reply counts as a success.
				try {
					result = responseParams.getInt("result");
				} catch (Exception ex) {}
				Logger.verbose(tag,"SFS dispatch result : "+result);
				String reason = responseParams.getUtfString("reason");
				// Message 0 makes the handler apply the edits and show the text; message 1 only
				// shows the failure text with the server's reason.
				if (result == 0) {
					String text = getString(R.string.profile_saved);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = text;
					handler.sendMessage(msg);
				} else {
					String text = getString(R.string.profile_save_failed) + ", Reason: " + reason;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = text;
					handler.sendMessage(msg);
					Logger.debug(tag, text);
				}
			}
		}
		super.onSfsEvent(evt);

	}

	@Override
	public void onClick(View v) {
		// Clicks under a second after the last accepted one are dropped, e.g. one at 4600 ms after
		// 4000 ms; a dropped click doesn't move lastClickTime, so the next accepted click comes at
		// 5000 ms or later.
		long thisClickTime = System.currentTimeMillis();
		if (thisClickTime - lastClickTime < 1000) {
			return;
		}
		lastClickTime = thisClickTime;
		SoundManager.getInstance().playSound(R.raw.click);
		switch (v.getId()) {
		case R.id.personinfo_saveButton: {
			String nickname = nicknameEdit.getText().toString().trim();
			String description = descriptionEdit.getText().toString();

			ISFSObject params = new SFSObject();
			// Special characters are stripped first, so the limits and the empty check apply to
			// the cleaned text; the nickname is also trimmed, so one of only spaces counts as
			// empty.
			nickname = AppUtils.removeSpecialChars(nickname);
			description = AppUtils.removeSpecialChars(description);
			// Limits are 20 for the nickname and 40 for the description, measured by
			// AppUtils.getGbkByteLength; a failed check shows a toast and sends nothing.
			if (AppUtils.getGbkByteLength(nickname) > 20) {
				ToastUtil.show(this,getString(R.string.nickname_too_long));
				return;
			} 
			
			if (nickname.equals("")) {
				ToastUtil.show(this,getString(R.string.nickname_empty));
				return;
			}
			
			if (AppUtils.getGbkByteLength(description) > 40) {
				ToastUtil.show(this,getString(R.string.description_too_long));
				return;
			}
			
			if (!nickname.equals("")) {
				params.putUtfString("nickname", nickname);
				// The avatar sent is this activity's avatarIndex, which may differ from the
				// profile's until the reply comes back.
				params.putInt("image", avatarIndex);
				params.putUtfString("description", description);
				ExtensionRequest request = new ExtensionRequest("PROFILEMODIFY", params, (byte) 0);
				GGGApplication.sfsClient.sendWhenReady(request, true);
			}

			break;
		}

		case R.id.avatarImageView: {
			// Facebook users can't pick an avatar; a null model counts as not Facebook.
			if (profile.getModel() == null || !profile.getModel().equals("facebook")) {
				// Sized to 80% of screen width and 75% of height plus 28 each, e.g. 1000 by 600
				// gives 828 by 478; the window gets the same size, and since back and outside
				// touches don't cancel it, the dialog must close itself.
				AvatarPickerDialog dialog = new AvatarPickerDialog(this,(int) (screenWidth * 0.8 + 28),(int) (screenHeight * 0.75 + 28), profile.getAvatarIndex());
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams linkLp = dialogWindow.getAttributes();
				linkLp.width = ((int) (screenWidth * 0.8 + 28));
				linkLp.height = ((int) (screenHeight * 0.75 + 28));
				linkLp.x = 0;
				linkLp.y = 0;
				linkLp.alpha = 1f;
				dialogWindow.setAttributes(linkLp);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			break;
		}
		}
	}

    /** 创建 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_person_info);

        avatarView = (ImageView) findViewById(R.id.avatarImageView);
        nicknameEdit = (EditText) findViewById(R.id.nicknameEditText);
        descriptionEdit = (EditText) findViewById(R.id.descriptionEditText);
        levelText = (TextView) findViewById(R.id.levelTxt);
        statsText = (TextView) findViewById(R.id.statsTxt);
        saveButton = (ImageView) findViewById(R.id.personinfo_saveButton);

		AppContext.currentActivity = this;
        handler = new PersonInfoHandler(this);

		// The same LoginInfo object held by AppData; the handler writes saved values into it.
		profile = AppData.getInstance().userInfo;
        saveButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);

        // The profile's signature is shown as the description, timestamp as the level.
        nicknameEdit.setText(profile.getNickname());
		nicknameEdit.setSelection(profile.getNickname().length());
		
        descriptionEdit.setText(profile.getSignature());
		// The default avatar shows while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.avatar_default)
	        .showImageForEmptyUri(R.drawable.avatar_default)
	        .showImageOnFail(R.drawable.avatar_default)
	        .cacheInMemory()
	        .cacheOnDisc()
	        .resetViewBeforeLoading()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
        // Facebook users get their Graph picture, keyed by getUserAgent(); others get a local
        // drawable indexed by getAvatarIndex().
        if (profile.getModel() != null && profile.getModel().equals("facebook")) {
			String imgUri = Config.facebookGraphUrl+profile.getUserAgent()+"/picture?type=large&width=100&height=100";
			ImageLoader.getInstance().displayImage(imgUri, avatarView, imageOptions);
		} else {
			// getAvatarIndex() must be a valid index into Config.avatarIds.
			int avatarId = Config.avatarIds[profile.getAvatarIndex()];
			avatarView.setBackgroundResource(avatarId);
		}

        levelText.setText(String.valueOf(profile.getTimestamp()));
        statsText.setText(profile.getGamesPlayed() + " Played " + profile.getGamesWon() + " Winned");

        avatarIndex = profile.getAvatarIndex();
		screenWidth = AppData.getInstance().getScreenWidth();
		screenHeight = AppData.getInstance().getScreenHeight();

		backButton = (ImageButton) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new PersonInfoBackListener(this));
	}

    /** 监听返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(PersonInfoActivity.this,
                                       MainActivity.class);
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

    /** 开始 */
	@Override
	protected void onStart() {
		super.onStart();

		// Replies are received only while started; one arriving after onStop is not seen here.
		GGGApplication.sfsClient.addEventListener("extensionResponse", this);
	}

    /** 停止 */
	@Override
	public void onStop() {
		super.onStop();
		Logger.debug(tag, "Remove EXTENSION_RESPONSE");
		GGGApplication.sfsClient.removeEventListener("extensionResponse", this);

	}

}
