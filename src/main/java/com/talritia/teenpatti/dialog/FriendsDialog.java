/*
 * A simple list of friends built from AppData.history. Each row shows the friend's display name,
 * with " (online)" added when the flag is "1". A tap sends a FindUsersRequest for that friend's
 * login name and closes the dialog.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.AppData;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.requests.FindUsersRequest;

/**
 * The friends (AppData.history: [0] login name, [1] shown name, [3] online flag) to invite to this
 * table. Picking one looks the friend up on the server; its userFindResult sends the invitation.
 */
public final class FriendsDialog extends Dialog implements AdapterView.OnItemClickListener {
	private final List<String[]> friends;

	public FriendsDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		setTitle("Invite a friend");
		// The list kept here is the same history object, and positions index into it, so rows
		// match only while the history keeps its order.
		friends = AppData.getInstance().history;
		List<String> names = new ArrayList<String>();
		for (String[] friend : friends) {
			// Every entry needs at least four elements; only the exact string "1" marks the friend
			// as online.
			names.add(friend[1] + ("1".equals(friend[3]) ? " (online)" : ""));
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The lookup uses the login name at [0], not the shown name.
		GGGApplication.sfsClient.send(new FindUsersRequest(friends.get(position)[0]));
		dismiss();
	}
}
