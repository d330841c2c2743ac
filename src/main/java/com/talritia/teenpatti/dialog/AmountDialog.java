/*
 * A confirm dialog for sending one gift at its net price. OK picks a route by the context's type:
 * a Game3Activity schedules message 33 on its own handler, and any other context sends a SENDGIFT
 * extension request. Both OK and close end in dismiss.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.activity.Game3Activity;

import sfs2x.client.requests.ExtensionRequest;

/**
 * Confirms one gift for a seat and sends it: at the offline table to its own engine (message 33,
 * pids), online as SENDGIFT to the table (the receiver's uid).
 */
public final class AmountDialog extends Dialog implements View.OnClickListener {
	private final Context context;
	private final int price;
	private final int seat;
	private final int giftId;

	public AmountDialog(Context context, int price, int seat, int discount, int giftId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		// The discount is taken off once here, so the prompt text and the SENDGIFT price are both
		// net: price 500 with discount 100 shows and sends 400.
		this.price = price - discount;
		this.seat = seat;
		this.giftId = giftId;
		setContentView(R.layout.dialog_rules);
		// An empty seat gives an empty name, so the prompt still builds and reads "Send this gift
		// to  for 400 coins?".
		String name = AppData.getInstance().seats.get(seat) != null ? AppData.getInstance().seats.get(seat).getNickname() : "";
		((TextView) findViewById(R.id.tv_rules_content)).setText("Send this gift to " + name + " for " + this.price + " coins?");
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.imgbtn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_ok) {
			if (context instanceof Game3Activity) {
				Game3Activity table = (Game3Activity) context;
				// Without a game handler nothing is scheduled, yet the dialog still dismisses
				// below.
				if (table.gameHandler != null) {
					// The message is posted 300 ms later and carries the player count, the seat's
					// offset and the gift id.
					table.gameHandler.scheduleMessage(33, AppData.getInstance().getPlayerCount(), AppUtils.getSeatOffset(seat), giftId, 300);
				}
			} else if (AppData.getInstance().seats.get(seat) != null) {
				ISFSObject params = new SFSObject();
				params.putInt("gid", giftId);
				params.putInt("receiverid", AppData.getInstance().seats.get(seat).getUid());
				params.putInt("price", price);
				params.putInt("count", 1);
				GGGApplication.sfsClient.send(new ExtensionRequest("SENDGIFT", params, (byte) 0));
			}
		}
		// Every click reaches this line, OK and close alike, so the dialog always closes after one
		// tap.
		dismiss();
	}
}
