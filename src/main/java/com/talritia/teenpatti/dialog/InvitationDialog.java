/*
 * Shows a server invitation with the inviter's name and photo and sends an accept or decline
 * reply. onCreate starts a PhotoLoaderThread that downloads the photo and posts it to
 * PhotoHandler, which sets photoView; that is why photoView, photoHandler and invitationParams are
 * package-visible. Accepting leaves any open Game1Activity room, selects the matching table,
 * replies, joins the invited room and closes all dialogs.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritia.ggg.GGGApplication;
import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.activity.Game1Activity;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.requests.game.InvitationReplyRequest;

public final class InvitationDialog extends Dialog implements View.OnClickListener {
	private ImageView acceptButton;
	private ImageView declineButton;
	private TextView inviterNameView;
	private Invitation invitation;
	/**
	 * Read once in the constructor; "invitername", "inviterfid", "groundid" and "roomid" all come
	 * from it.
	 */
	ISFSObject invitationParams;
	private Thread photoThread;

	PhotoHandler photoHandler;
	ImageView photoView;

	public InvitationDialog(Context context, Invitation invitation) {
		super(context, R.style.InviteDialog);
		this.invitation = invitation;
		invitationParams = invitation.getParams();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_invitation);

		// The handler is created on the UI thread before the loader thread starts, so the thread's
		// sendMessage finds it set and the bitmap is applied on the UI thread.
		photoHandler = new PhotoHandler(this);
		inviterNameView = (TextView) findViewById(R.id.tv_invitername);
		photoView = (ImageView) findViewById(R.id.iv_photo);
		acceptButton = (ImageView) findViewById(R.id.btn_accept);
		declineButton = (ImageView) findViewById(R.id.btn_decline);

		acceptButton.setOnClickListener(this);
		declineButton.setOnClickListener(this);

		inviterNameView.setText(invitationParams.getUtfString("invitername"));

		photoThread = new PhotoLoaderThread(this);
		photoThread.start();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_accept:
			SoundManager.getInstance().playSound(R.raw.tap);

			// If no table's room id equals "groundid", the current table is left as it was.
			int tableId = invitationParams.getInt("groundid");
			// Any exception in the accept sequence is caught and ignored; the dialog is dismissed
			// either way.
			try {
				if (Game1Activity.getInstance() != null) {
					Game1Activity.getInstance().leaveRoom(true);
				}

				for (int i = 0; i < AppData.getInstance().getTables().size(); ++i) {
					TableConfig t = (TableConfig) AppData.getInstance().getTables().get(i);
					if (t.getRoomId() == tableId) {
						AppData.getInstance().setCurrentTable(t);
						break;
					}
				}

				// Reply code 0 means accept; the decline branch sends 1.
				GGGApplication.sfsClient.send(new InvitationReplyRequest(invitation, 0, (byte) 0));
				AppState.reset();
				MainActivity.getInstance();
				// The room to join comes from "roomid", separate from the "groundid" used to pick
				// the table.
				MainActivity.joinRoom(invitation.getParams().getInt("roomid"));
				DialogUtils.closeAll();

			} catch (Exception e) {
			}

			dismiss();
			break;
		case R.id.btn_decline:
			SoundManager.getInstance().playSound(R.raw.tap);

			GGGApplication.sfsClient.send(new InvitationReplyRequest(invitation, 1, (byte) 0));
			DialogUtils.closeAll();

			dismiss();
			break;
		}
	}
}
