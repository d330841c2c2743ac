package com.talritia.game.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;

import java.lang.ref.WeakReference;

/**
 * Applies profile update results and avatar changes on the UI thread.
 */
public final class PersonInfoHandler extends Handler {

	WeakReference<PersonInfoActivity> activityRef;

	PersonInfoHandler(PersonInfoActivity activity) {
		activityRef = new WeakReference<PersonInfoActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Held weakly so the handler does not keep the activity alive; get() returns null once it
		// is collected, and then the message has nothing to act on.
		PersonInfoActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 3:
            Bitmap bitmap = (Bitmap) msg.obj;
            activity.avatarView.setImageBitmap(bitmap);
			break;
		case 2: {
			// A picked face is applied only when its index is above 0 (0 is the same picture as 1).
			Bundle bundle = msg.getData();
			int index = bundle.getInt("face");
			if (index > 0) {
				activity.avatarIndex = index;
				int avatarId = Config.avatarIds[activity.avatarIndex];
				activity.avatarView.setBackgroundResource(avatarId);
			}
			Logger.error(activity.tag, "更换头像"+activity.avatarIndex);
			break;
		}
		case 0:
			LoginInfo profile = AppData.getInstance().userInfo;
			// Values come from the edit fields as they are when the reply arrives, not the cleaned
			// values that were sent.
			profile.setNickname(activity.nicknameEdit.getText().toString());
			profile.setAvatarIndex(activity.avatarIndex);
			// Avatar indexes 1 to 4 set gender 0, all others (including 0) set 1.
			if (activity.avatarIndex > 0 && activity.avatarIndex < 5) {
				profile.setGender(0);
			} else {
				profile.setGender(1);
			}
			Logger.error(activity.tag, "当前性别:"+profile.getGender());
			profile.setSignature(activity.descriptionEdit.getText().toString());
			AppData.getInstance().userInfo = profile;	
			// Asks MainActivity to refresh with message 17 after 20 ms.
			MainActivity.instance.handler.sendEmptyMessageDelayed(17,20);
			ToastUtil.show(activity.context, msg.obj+"");
			break;
		case 1:
			ToastUtil.show(activity.context, msg.obj+"");
			break;
		default:
			break;
		}
	}

}
