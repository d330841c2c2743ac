/*
 * Runs the lobby chat dialog. The controller is built once per activity with a Handler on the main
 * looper. showChatPanel keeps the caller's history list itself, not a copy, and builds a new
 * dialog. Whoever adds a scroll message to that list then sends what 5, and refresh copies the
 * whole list into the adapter again. Sending never touches the list: a line shows up only after
 * the server's broadcast arrives and the list is updated.
 */
package com.talritia.ggg.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.adapter.HtmlTextAdapter;
import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.data.LoginInfo;

import java.util.List;

import sfs2x.client.requests.ExtensionRequest;

/**
 * The lobby's chat panel: the latest scroll messages, newest first, and a line to send one
 * (BROADCAST {content}; the server answers BROADCASTRESULT and sends SCROLLMSG to everyone).
 */
public final class MessageController implements View.OnClickListener {
	/** what 5: a new scroll message (obj ItemInfo) has been put in the history */
	public final Handler handler;
	private final HtmlTextAdapter adapter;
	private List<ItemInfo> history;
	Dialog panel;
	EditText input;

	public MessageController(MainActivity activity) {
		adapter = new HtmlTextAdapter(activity);
		// With the main looper, refresh always runs on the UI thread, whichever thread sends
		// message 5.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 5) {
					refresh();
				}
			}
		};
	}

	public void showChatPanel(LoginInfo me, int chatCounter, List<ItemInfo> history, MainActivity activity) {
		// Later additions to this list show on the next refresh without calling showChatPanel
		// again.
		this.history = history;
		// Each call makes a new Dialog and overwrites panel and input.
		panel = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		panel.setContentView(R.layout.lobby_chat_panel);
		ListView list = (ListView) panel.findViewById(R.id.chat_list);
		list.setAdapter(adapter);
		input = (EditText) panel.findViewById(R.id.chat_input);
		// The hint is the player's own nickname.
		input.setHint(me.getNickname());
		panel.findViewById(R.id.chat_send).setOnClickListener(this);
		refresh();
		// opens on the message the marquee shows
		list.setSelection(chatCounter);
		panel.show();
	}

	private void refresh() {
		// Before the first showChatPanel, history is null, so message 5 does nothing.
		if (history != null) {
			adapter.clear();
			adapter.addAll(history);
		}
	}

	@Override
	public void onClick(View v) {
		// Input that is empty or only whitespace sends nothing and is left in the field.
		String content = input.getText().toString().trim();
		if (content.length() > 0) {
			ISFSObject params = new SFSObject();
			params.putUtfString("content", content);
			GGGApplication.sfsClient.sendWhenReady(new ExtensionRequest("BROADCAST", params, (byte) 0), true);
			// The field is cleared only after a request has been handed to sfsClient.
			input.setText("");
		}
	}
}
