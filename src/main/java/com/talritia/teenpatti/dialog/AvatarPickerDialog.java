/*
 * A four-column grid of avatar images for the profile screen. The currently used avatar is drawn
 * at half opacity. A tap posts the chosen avatar index to the profile activity's handler and
 * closes the dialog.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.view.ViewGroup;

import com.talritia.game.activity.PersonInfoActivity;
import com.talritia.ggg.payment.Config;

/**
 * The avatar picker of the profile screen: a grid of the avatars (indexes 1 to 8 of
 * Config.avatarIds); a tap hands the index to the screen's handler (message 2, "face").
 */
public final class AvatarPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	private final PersonInfoActivity activity;

	public AvatarPickerDialog(Context context, int width, int height, final int currentAvatar) {
		super(context);
		// The context must be a PersonInfoActivity, or this cast throws when the dialog is
		// constructed.
		activity = (PersonInfoActivity) context;
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		// Index 0 of avatarIds is skipped, so with nine ids the grid holds the values 1 to 8.
		Integer[] faces = new Integer[Config.avatarIds.length - 1];
		for (int i = 1; i < Config.avatarIds.length; i++) {
			faces[i - 1] = i;
		}
		grid.setAdapter(new ArrayAdapter<Integer>(context, 0, faces) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh ImageView is made for every row and convertView is never reused.
				ImageView face = new ImageView(getContext());
				face.setImageResource(Config.avatarIds[getItem(position)]);
				face.setAlpha(getItem(position) == currentAvatar ? 0.5f : 1f);
				return face;
			}
		});
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg = activity.handler.obtainMessage(2);
		// Since faces[position] is position + 1, grid position 0 sends face 1.
		msg.getData().putInt("face", position + 1);
		msg.sendToTarget();
		dismiss();
	}
}
