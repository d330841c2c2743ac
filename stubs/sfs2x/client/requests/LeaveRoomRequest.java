package sfs2x.client.requests;

import sfs2x.client.entities.Room;

/** Stand-in for the SmartFox 2X client's LeaveRoomRequest: room id "r" (absent for no room). */
public class LeaveRoomRequest extends BaseRequest {
	public LeaveRoomRequest(Room room) {
		super("leaveRoom");
		if (room != null) message.content.putInt("r", room.getId());
	}
}
