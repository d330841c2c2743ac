package sfs2x.client.requests.game;

import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.requests.BaseRequest;

/** Stand-in for the SmartFox 2X client's InvitationReplyRequest: invitation id "i", reply "r" (0 accept, 1 refuse). */
public class InvitationReplyRequest extends BaseRequest {
	public InvitationReplyRequest(Invitation invitation, int reply, byte dummy) {
		super("invitationReply");
		message.content.putInt("i", invitation.getId());
		message.content.putInt("r", reply);
	}
}
