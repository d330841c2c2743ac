// Stand-in for the Umeng feedback SDK's feedback screen (see FeedbackAgent): the user's contact,
// a text box and a Send button. A sent text is added to the preferences ("umeng_fb", key
// "sent", one message a line); nothing leaves the device.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.UserInfo;

/**
 * This screen shows only the contact and a box to write in, and it never shows a reply. The Umeng
 * screen also lists the conversation, with the developer's replies fetched from Umeng's service.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	TextView contactText;
	EditText messageEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contactText = new TextView(this);
		messageEdit = new EditText(this);
		messageEdit.setHint("Your feedback");
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(this);
		layout.addView(contactText);
		layout.addView(messageEdit);
		layout.addView(send);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo info = new FeedbackAgent(this).getUserInfo();
		contactText.setText(info == null || info.getContact() == null ? "" : info.getContact().values().toString());
	}

	@Override
	public void onClick(View view) {
		String text = messageEdit.getText().toString().trim();
		if (text.length() > 0) {
			SharedPreferences prefs = FeedbackAgent.prefs(this);
			prefs.edit().putString("sent", prefs.getString("sent", "") + text.replace('\n', ' ') + "\n").commit();
		}
		finish();
	}
}
