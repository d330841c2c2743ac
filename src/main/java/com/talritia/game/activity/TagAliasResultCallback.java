/*
 * Receives the JPush tag and alias result. Code 0 stores a per-user flag in shared preferences,
 * and any other code is logged.
 */
package com.talritia.game.activity;

import cn.jpush.android.api.TagAliasCallback;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.Logger;

import java.util.Set;

final class TagAliasResultCallback implements TagAliasCallback {

	final SplashActivity activity;


	TagAliasResultCallback(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final void gotResult(int responseCode, String alias, Set<String> tags) {

		switch (responseCode) {
			case 0 :
				try {
					LoginInfo loginInfo = AppData.getInstance().userInfo;
					// The key is the uid plus "_hasAlias", so uid 42 gives "42_hasAlias". A null
					// userInfo throws inside the try, and nothing is stored.
					GGGApplication.editor.putBoolean(
							("" + loginInfo.getUid() + "_hasAlias"),
							true);

					GGGApplication.editor.commit();
				} catch (Exception exception) {
				}
				break;

			default :
				Logger.error(activity.tag,
						("Failed with errorCode = " + responseCode));
				break;
		}
	}
}
