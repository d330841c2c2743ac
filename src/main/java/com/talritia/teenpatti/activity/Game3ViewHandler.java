/*
 * Applies game events to a Game3Activity on the thread whose looper this Handler was created on.
 * Each Message's what selects a case. Its obj usually carries an SFSObject from the server, and
 * arg1 and arg2 carry seat indexes, states, phases or amounts. Cases chain through
 * sendGameMessage: a timeout (11) or a lost compare (17) folds a seat in 8, which passes the turn
 * in 7, and both redraw seats through 9. Server player ids become local seat indexes through
 * AppUtils, and seat 0 is the one that gets the bet buttons. The phases of case 6 start
 * animations, and listener classes take over when those animations end.
 */
package com.talritia.teenpatti.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.BitmapUtils;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.view.GiftAnimation;
import com.talritia.ggg.widget.ChatBubble;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.graphics.CardImageCache;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.lang.ref.WeakReference;

/**
 * Runs table updates and animations for Game3Activity, one message code per case. Codes 12 and 16
 * repost themselves every 50 ms to drive the turn timers.
 */
final class Game3ViewHandler extends Handler {
	/**
	 * Weak link to the activity. After the activity is collected, the first field access on the
	 * null result throws, and the outer catch drops the message.
	 */
	WeakReference<Game3Activity> activityRef;

	/**
	 * Uses the no-argument Handler constructor, which binds to the calling thread's Looper, so it
	 * has to be built on the thread that owns the activity's views.
	 */
	Game3ViewHandler(Game3Activity game3Activity) {
		activityRef = new WeakReference<Game3Activity>(game3Activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any exception in a case is printed and that message is dropped. Later messages on this
		// handler are still processed.
		try {

			// The activity is held weakly so a queued message does not keep it alive; get()
			// returns null once it has been collected.
			final Game3Activity theActivity = activityRef.get();
			// Codes with no case here do nothing before super.handleMessage. sendGameMessage, used
			// throughout, takes what, obj, arg1, arg2 and a delay in ms, as the 100 ms retry of
			// phase 5 shows.
			switch (msg.what) {
			// Queues a notice item: the sender id and name go to senderId and label, the receiver
			// id and name go to receiverId and iconName, and the message goes to content.
			case 26:

				ISFSObject inObject = (SFSObject) msg.obj;
				ItemInfo ti = new ItemInfo();
				ti.setSenderId(inObject.getInt("senderuid").intValue());
				// Angle brackets become entities so the text shows as text wherever the notice
				// renders markup. Ampersands are left unchanged.
				ti.setLabel(inObject.getUtfString("sendername").replaceAll(">", "&gt;")
						.replaceAll("<", "&lt;") + "");
				ti.setReceiverId(inObject.getInt("receiveruid").intValue());
				ti.setIconName(inObject.getUtfString("receivername").replaceAll(">", "&gt;")
						.replaceAll("<", "&lt;") + "");
				ti.setContent(inObject.getUtfString("content").replaceAll(">", "&gt;")
						.replaceAll("<", "&lt;") + "");
				theActivity.scrollText.addItem(ti);
				// The size check always holds right after add. The queue is attached and started
				// only when nothing is showing; otherwise the item waits in the queue.
				if (theActivity.scrollText.getQueueSize() > 0 && !theActivity.scrollText.scrolling) {
					theActivity.scrollText.prepare(theActivity.getWindowManager());
					theActivity.scrollText.startScrolling();
				}
				break;
			// Phase 5 of case 6 sends this when betLayout is still visible, so the table is hidden
			// before the entry chips fly.
			case 28:
				theActivity.hideTable();
				break;
			// Gift: plays a sound, refreshes the sender's coins and view, then flies the gift
			// image from the sender's avatar to the receiver's seat.
			case 24:
				SoundManager.getInstance().play(R.raw.click2);
				SFSObject object = (SFSObject) msg.obj;
				// The gift message maps seats with pidToSeat, whereas the other cases use
				// toLocalSeat.
				int senderindex = AppUtils.getSeatDistanceById(object.getInt("senderid").intValue());
				int receiverindex = AppUtils.getSeatDistanceById(object.getInt("receiverid")
						.intValue());

				// Only the sender's coins and seat are refreshed here.
				theActivity.gameData.seats.get(senderindex).setTimestamp(
						object.getLong("usercoin").longValue());
				theActivity.updatePlayerView(senderindex,
						theActivity.gameData.seats.get(senderindex).getVolume());

				Logger.debug("送礼与收礼的人的index", senderindex + "~~" + receiverindex);
				// getInt gives an Integer that is unboxed here; gid 7 looks up the drawable
				// gift_7.
				int gid = object.getInt("gid");
				// getIdentifier returns 0 when no drawable gift_<gid> exists.
				int resource = theActivity.getResources().getIdentifier(
						"gift_" + gid, "drawable", theActivity.getPackageName());
				// A 0 identifier clears the view's image, so the flight then shows nothing.
				theActivity.cardImagesB[receiverindex].setImageResource(resource);
				// Arguments go as sender x, receiver x, sender y, receiver y, the same order the
				// TranslateAnimations below use; the last flag is passed as true.
				GiftAnimation ja = new GiftAnimation(
						theActivity.avatarLocations[senderindex][0],
						theActivity.seatLocations[receiverindex][0],
						theActivity.avatarLocations[senderindex][1],
						theActivity.seatLocations[receiverindex][1], true);
				// 1500 ms on an accelerating curve, so the gift speeds up toward the receiver.
				ja.setDuration(1500);
				ja.setInterpolator(new AccelerateInterpolator());
				theActivity.cardImagesB[receiverindex].setVisibility(View.VISIBLE);
				theActivity.cardImagesB[receiverindex].setAnimation(ja);
				ja.start();
				// The listener is attached after start(). The animation only begins when the view
				// next draws, after this message returns, so no callback is missed.
				ja.setAnimationListener(new GiftAnimationListener(this,
						theActivity, receiverindex, object));
				break;

			// Chat bubble: obj is the text and arg1 the seat, which also picks the bubble's
			// gameConfig.positions entry.
			case 19:

				String content = (String) msg.obj;
				int index = msg.arg1;
				Bitmap faceBitmap = null;
				// A message holding both brackets is treated as a face code: the text between the
				// first '[' and the next ']'.
				if (content.contains("[") && content.contains("]")) {
					// Example: for 'ok [xxxxx7] bye', temp[1] is 'xxxxx7] bye' and facemap is
					// 'xxxxx7'. If ']' comes only before '[', facemap is everything after '['. A
					// trailing '[' leaves temp with one element, so temp[1] throws into the outer
					// catch and no bubble shows.
					String[] temp = content.split("\\[");
					String facemap = temp[1].split("\\]")[0];
					// Codes of two characters or fewer skip the lookup and are shown as a text
					// bubble.
					if (facemap.length() > 2) {
						// The face number is what follows the fifth character of the code. A
						// shorter code, a non-numeric face number or a failed decode leaves the
						// bitmap null.
						try {
							String result = facemap.substring(5);
							// Examples: 'xxxxx7' gives '7' and expr_7; 'xxxxx-2' parses to -2 and
							// is raised to 1; 'xxxxxa' throws NumberFormatException.
							int faceindex = Integer.parseInt(result);
							Logger.debug("faceindex", faceindex + "");
							// Face numbers of zero or less fall back to expr_1.
							if (faceindex <= 0)
								faceindex = 1;
							// getIdentifier returns 0 when no expr_ drawable with that number
							// exists.
							int ImageById = theActivity.getResources()
									.getIdentifier(
											"expr_" + faceindex,
											"drawable",
											theActivity
													.getPackageName());

							faceBitmap = BitmapUtils.decodeResource(theActivity,
									ImageById);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Type 2 shows the face bitmap. Without one, type 1 shows the code as text
					// rather than the whole message.
					if (faceBitmap != null)
						new ChatBubble(theActivity).show(
								facemap,
								index,
								theActivity.gameConfig.positions[index][0],
								theActivity.gameConfig.positions[index][1], 2,
								faceBitmap);
					else
						new ChatBubble(theActivity).show(
								facemap,
								index,
								theActivity.gameConfig.positions[index][0],
								theActivity.gameConfig.positions[index][1], 1,
								faceBitmap);
				} else {
					new ChatBubble(theActivity).show(content, index,
							theActivity.gameConfig.positions[index][0],
							theActivity.gameConfig.positions[index][1], 1, null);
				}

				break;
			// Tip thank-you: a fixed HTML message naming the tipper is shown in bubble slot 5,
			// then the tipper's coins and seat view are refreshed.
			case 18:

				SoundManager.getInstance().play(R.raw.clickme);
				ISFSObject gameresult2 = (SFSObject) msg.obj;
				// Unlike case 24, the sender is mapped with toLocalSeat.
				int senderlocal_index = AppUtils.getDistanceCode(gameresult2.getInt("senderid")
						.intValue(), theActivity.gameData.getPlayerCount());
				// The text is a full HTML document with a UTF-8 meta tag. Only the nickname is
				// escaped, so a < or > in it shows as text.
				String content2 = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>";

				content2 += "<font color=\"#4E1F12\">Thank you for tipping me,</font>";
				content2 += "<font color=\"#E755FF\">"
						+ theActivity.gameData.seats.get(senderlocal_index).getNickname()
								.replaceAll(">", "&gt;").replaceAll("<", "&lt;")
						+ "</font>";
				content2 += "</body></html>";
				// The thank-you bubble uses bubble slot 5, past the seat indexes 0 to 4 that the
				// loops here use.
				new ChatBubble(theActivity).show(content2, 5,
						theActivity.gameConfig.positions[5][0],
						theActivity.gameConfig.positions[5][1], 1, null);

				// usercoin is stored through setTimestamp, and updatePlayerView then redraws the
				// seat with its getVolume state, as in the gift case.
				theActivity.gameData.seats.get(senderlocal_index).setTimestamp(
						gameresult2.getLong("usercoin").longValue());
				theActivity.updatePlayerView(senderlocal_index,
						theActivity.gameData.seats.get(senderlocal_index)
								.getVolume());

				break;

			// Compare result: an accepted compare folds the loser and a refused one passes the
			// turn, each through a message 10 ms later.
			case 17:
				ISFSObject gameresult3 = (SFSObject) msg.obj;
				if (gameresult3.getBool("ifaccept")) {
					// On an accepted compare the loser is whoever is not the winner: targetpid
					// when the requester won, requestpid otherwise. It is stored as pid so case 8
					// folds that seat with state 3.
					gameresult3.putInt(
							"pid",
							(gameresult3.getInt("requestpid").equals(gameresult3
									.getInt("winnerpid"))) ? (gameresult3
									.getInt("targetpid").intValue()) : (gameresult3
									.getInt("requestpid").intValue()));
					// Example: requestpid 3, targetpid 5 and winnerpid 3 store pid 5, while
					// winnerpid 5 stores 3; equals compares the Integer values. The same object is
					// passed on, so case 8 reads that pid and case 7 later finds requestpid in it.
					theActivity.sendGameMessage(8, gameresult3, 3, 0, 10);
				} else {
					// A refused compare only passes the turn.
					theActivity.sendGameMessage(7, gameresult3, 0, 0, 10);
				}

				break;
			// Progress loop for timerValue. Each unit lasts 21 ticks: 20 that draw and raise
			// pendingCount from 0 to 20, and one that decrements, about 1050 ms at 50 ms a tick.
			// Cases 12 and 16 read and reset the same pendingCount.
			case 16:

				// Any pending tick is cleared first, so at most one tick of this loop stays queued
				// even if the loop is started again while it runs.
				if (theActivity.timerHandler != null)
					theActivity.timerHandler.removeMessages(16);
				if (theActivity.timerValue > 0) {
					// On the twentieth tick one second is taken off and the counter is reset. The
					// bar is not redrawn on that tick, only on the next one.
					if (theActivity.pendingCount >= 20) {
						theActivity.timerValue--;
						theActivity.pendingCount = 0;
						// The sound plays at each decrement that leaves 3, 2, 1 or 0 while seat 0
						// is on turn.
						if (theActivity.gameState.getCurrentSeat() == 0 && theActivity.timerValue <= 3)
							SoundManager.getInstance().play(R.raw.bits);
					} else {

						// The timer blinks on for three ticks and off for three, a 300 ms cycle.
						if (theActivity.pendingCount % 6 < 3) {
							theActivity.turnProgressViews[theActivity.gameState.getCurrentSeat()].blinkOn = true;
						} else
							theActivity.turnProgressViews[theActivity.gameState.getCurrentSeat()].blinkOn = false;
						// Example: timerValue 10 with pendingCount 0, 7 and 19 gives 100, 97 and
						// 91. Integer division drops the bar one unit every two ticks, and after
						// the decrement it restarts at 90.
						theActivity.turnProgressViews[theActivity.gameState.getCurrentSeat()]
								.setProgress(theActivity.timerValue * 10
										- theActivity.pendingCount * 10 / 20);
						theActivity.pendingCount++;
					}
					// Rescheduling stops once the activity is no longer running or the UI handler
					// is gone.
					if (theActivity.roundActive && theActivity.timerHandler != null)
						theActivity.timerHandler.sendEmptyMessageDelayed(16, 50L);
				} else {
					// At zero no tick is queued, and pending ticks are cleared only when seat 0 is
					// on turn; unlike case 12, no timeout message is sent.
					if (theActivity.gameState.getCurrentSeat() == 0 && theActivity.timerHandler != null) {
						theActivity.timerHandler.removeMessages(16);
					}
				}

				break;
			// Same tick scheme as case 16, but counting turnTimer; reaching zero counts as a
			// timeout for the local seat.
			case 12:

				if (theActivity.timerHandler != null)
					theActivity.timerHandler.removeMessages(12);
				// Example: turnTimer 4 on seat 0 plays bits as it falls to 3, 2, 1 and 0, and the
				// tick after it reaches 0 takes the zero branch.
				if (theActivity.turnTimer > 0) {
					if (theActivity.pendingCount >= 20) {
						theActivity.turnTimer--;
						theActivity.pendingCount = 0;
						if (theActivity.gameState.getCurrentSeat() == 0
								&& theActivity.turnTimer <= 3)
							SoundManager.getInstance().play(R.raw.bits);
					} else {

						if (theActivity.pendingCount % 6 < 3) {
							theActivity.turnProgressViews[theActivity.gameState.getCurrentSeat()].blinkOn = true;
						} else
							theActivity.turnProgressViews[theActivity.gameState.getCurrentSeat()].blinkOn = false;
						theActivity.turnProgressViews[theActivity.gameState.getCurrentSeat()]
								.setProgress(theActivity.turnTimer * 10
										- theActivity.pendingCount * 10 / 20);
						theActivity.pendingCount++;
					}
					if (theActivity.roundActive && theActivity.timerHandler != null) {

						theActivity.timerHandler.sendEmptyMessageDelayed(12, 50L);

					}
				} else {
					// At zero no further tick is queued. Only the local seat's timeout sends 11 to
					// the game handler and plays the sound; nothing else happens for other seats.
					if (theActivity.gameState.getCurrentSeat() == 0) {
						// gameHandler is a separate handler on the activity; it gets code 11 with
						// no object.
						if (theActivity.gameHandler != null)
							theActivity.gameHandler.sendEmptyMessage(11);
						SoundManager.getInstance().play(R.raw.error);
					}
				}

				break;
			// On a timeout the local seat's buttons are hidden, and the seat is then folded
			// through case 8 with state 2.
			case 11:
				ISFSObject gameresult4 = (SFSObject) msg.obj;
				// pid names the seat that timed out; as in most cases, it is mapped to a local
				// index with the player count.
				int localindex = AppUtils.getDistanceCode(gameresult4.getInt("pid").intValue(),
						theActivity.gameData.getPlayerCount());
				if (localindex == 0)
					theActivity.onRoundChanged(4);
				// The unchanged obj is passed on, so case 8 works on the same pid.
				theActivity.sendGameMessage(8, msg.obj, 2, 0, 10);
				break;
			case 10:
				// obj must be a String; anything else fails the cast, and the outer catch drops
				// the toast.
				ToastUtil.show(theActivity, (String) msg.obj);
				break;
			// Redraws one seat from its stored getVolume state; arg1 is already a local index.
			// Cases 7 and 8 queue this right after storing a new state.
			case 9:
				int playertargetindex = msg.arg1;
				theActivity.setPlayerStatus(playertargetindex,
						theActivity.gameData.seats.get(playertargetindex).getVolume());
				break;
			// Fold: clears the seat's getMusicOn flag, passes the turn if more than one seat is
			// left, stores the state from arg1 and redraws the seat.
			case 8:
				SoundManager.getInstance().play(R.raw.move);
				ISFSObject gameresult5 = (SFSObject) msg.obj;
				int requestindex = AppUtils.getDistanceCode(gameresult5.getInt("pid").intValue(),
						theActivity.gameData.getPlayerCount());
				theActivity.updateCardViews(requestindex);
				// Clearing the flag here drops this seat from the active counts below and in case
				// 7.
				theActivity.gameData.seats.get(requestindex).setMusicOn(false);
				int activecount = 0;
				// Only seats 0 to 4 are counted, and null entries are skipped. Example: three
				// seats on, one of them just cleared, gives 2, so the turn moves on.
				for (int i = 0; i < 5; i++) {
					if (theActivity.gameData.seats.get(i) != null
							&& theActivity.gameData.seats.get(i).getMusicOn()) {
						activecount++;
					}
				}

				// The turn is passed on only while more than one seat is still playing.
				if (activecount > 1) {
					// Case 7 is queued before the state is stored below, but its 10 ms delay means
					// it runs after this case returns and sees the stored state.
					theActivity.sendGameMessage(7, msg.obj, 0, 0, 10);
				}
				// The fold state comes from arg1: 2 for a timeout from case 11, 3 for a lost
				// compare from case 17.
				theActivity.gameData.seats.get(requestindex).setVolume(msg.arg1);
				theActivity.sendGameMessage(9, null, requestindex, 0, 10);

				theActivity.updatePlayerStyle(requestindex);

				// This moves the dealer index off a seat that folded. Case 7 advances the round
				// when the turn reaches the dealer index, so the index has to stay on a seat that
				// can still get the turn.
				if (requestindex == theActivity.gameState.getStartSeat())
					theActivity.gameState.setStartSeat(AppUtils.findNextActiveSeat(theActivity.gameState.getStartSeat()));
				break;
			// Turn pass: finds the acting seat and the next seat, updates their states, counts
			// rounds and hands control to the next seat's buttons or robot action.
			case 7:
				ISFSObject gameresult6 = (SFSObject) msg.obj;
				int activecount2 = 0;
				for (int i = 0; i < 5; i++) {
					if (theActivity.gameData.seats.get(i) != null
							&& theActivity.gameData.seats.get(i).getMusicOn()) {
						activecount2++;
					}
				}
				// With one player left the turn is not passed and the action buttons are hidden.
				if (activecount2 == 1) {
					theActivity.onRoundChanged(4);
					break;
				}
				// nextplayer is the server id of the seat whose turn comes next.
				int nextplayerindex = AppUtils.getDistanceCode(
						gameresult6.getInt("nextplayer").intValue(),
						theActivity.gameData.getPlayerCount());
				int requestindex2 = 0;
				// Objects from case 17 carry requestpid. Those from cases 8 and 11 carry pid.
				if (gameresult6.containsKey("requestpid")) {
					requestindex2 = AppUtils.getDistanceCode(
							gameresult6.getInt("requestpid").intValue(),
							theActivity.gameData.getPlayerCount());
				} else {
					requestindex2 = AppUtils.getDistanceCode(
							gameresult6.getInt("pid").intValue(),
							theActivity.gameData.getPlayerCount());
				}

				// The acting seat gets state 1 if it has seen its cards and 0 if not. A seat that
				// has stopped playing keeps its state.
				if (theActivity.gameData.seats.get(requestindex2).getWifiOnly()
						&& theActivity.gameData.seats.get(requestindex2).getMusicOn())
					theActivity.gameData.seats.get(requestindex2).setVolume(1);
				else if (!theActivity.gameData.seats.get(requestindex2).getWifiOnly()
						&& theActivity.gameData.seats.get(requestindex2).getMusicOn())
					theActivity.gameData.seats.get(requestindex2).setVolume(0);

				// The next seat gets 4 if it has seen its cards and 0 otherwise. When that seat is
				// active it is shown as 4 below.
				if (theActivity.gameData.seats.get(nextplayerindex).getWifiOnly())
					theActivity.gameData.seats.get(nextplayerindex).setVolume(4);
				else
					theActivity.gameData.seats.get(nextplayerindex).setVolume(0);
				// Both redraws run 10 ms later, after the states above and the turn below are set.
				theActivity.sendGameMessage(9, null, requestindex2, 0, 10);
				theActivity.sendGameMessage(9, null, nextplayerindex, 0, 10);
				// currentSeat is set here even if the next seat is not active; the check below
				// decides only buttons, robot actions and the timer.
				theActivity.gameState.setCurrentSeat(nextplayerindex);

				// A new round starts each time the turn comes back to the dealer index. Case 2
				// sets that index to the seat after the flagged dealer.
				if (nextplayerindex == theActivity.gameState.getStartSeat()) {
					// Example: with startSeat 2, a turn that reaches seat 2 raises round 1 to 2.
					theActivity.gameState.setRound(theActivity.gameState.getRound() + 1);
				}

				// setPlayerStatus with 4 shows the turn on screen, even when the state stored
				// above is 0.
				if (theActivity.isPlayerActive(nextplayerindex)) {
					theActivity.gameState.setCurrentSeat(nextplayerindex);
					theActivity.setPlayerStatus(nextplayerindex, 4);
					// Seat 0 gets onRoundChanged(0) and fresh bet buttons; any other seat gets
					// onRoundChanged(4).
					if (nextplayerindex == 0) {
						theActivity.onRoundChanged(0);
						theActivity.updateBetButtons();
					}

					else {
						theActivity.onRoundChanged(4);
						// In robot mode the robot seat is recorded and action 29 is sent after 300
						// ms.
						if (theActivity.robotMode) {
							theActivity.pendingAction = nextplayerindex;
							if (theActivity.gameHandler != null)
								theActivity.gameHandler.scheduleMessage(29, nextplayerindex, 0, 0,
										300);
						}
					}

					// The turn timer is restarted only in robotMode; otherwise this case starts no
					// timer.
					if (theActivity.robotMode) {
						theActivity.startTurnTimer();
					}
				}

				break;
			// Starts the round timer and shows menuPanel; visibility 0 is View.VISIBLE.
			case 13:
				theActivity.startRoundTimer();
				theActivity.menuPanel.setVisibility(0);
				break;
			// arg1 here is a server id mapped to a local seat. setWifiOnly(true) is recorded for
			// every seat, the local one included.
			case 4:
				int targetindex = AppUtils.getDistanceCode(msg.arg1
						, theActivity.gameData.getPlayerCount());
				theActivity.gameData.seats.get(targetindex).setWifiOnly(true);
				// Other seats show state 1 only when it is not their turn; the seat on turn keeps
				// its turn display.
				if (targetindex != 0 && targetindex != theActivity.gameState.getCurrentSeat()) {
					theActivity.gameData.seats.get(targetindex).setVolume(1);
					theActivity.setPlayerStatus(targetindex, 1);
				}
				// Only the local seat reveals its faces, using the large set.
				if (targetindex == 0) {
					// getScreenSize of the local seat holds three indexes into imageCache.cards,
					// one for each card view.
					theActivity.tableCardViews[targetindex][0]
							.setImageBitmap(theActivity.imageCache.cards[theActivity.gameData.seats
									.get(targetindex).getScreenSize()[0]]);
					theActivity.tableCardViews[targetindex][1]
							.setImageBitmap(theActivity.imageCache.cards[theActivity.gameData.seats
									.get(targetindex).getScreenSize()[1]]);
					theActivity.tableCardViews[targetindex][2]
							.setImageBitmap(theActivity.imageCache.cards[theActivity.gameData.seats
									.get(targetindex).getScreenSize()[2]]);
					theActivity.showButton
							.setVisibility(View.INVISIBLE);
				}
				break;
			// Refreshes coins for pid or, when that key is absent, for winnerpid; an object with
			// neither key updates only the total.
			case 5:
				ISFSObject entrycomplete = (SFSObject) msg.obj;

				if (entrycomplete.containsKey("pid"))
					theActivity.updatePlayerCoins(AppUtils.getDistanceCode(entrycomplete
							.getInt("pid").intValue(), theActivity.gameData.getPlayerCount()));
				else if (entrycomplete.containsKey("winnerpid")) {
					theActivity.updatePlayerCoins(AppUtils.getDistanceCode(entrycomplete.getInt(
							"winnerpid").intValue(), theActivity.gameData
							.getPlayerCount()));
				}

				// The total shown comes from arg1, not from the object.
				theActivity.potLabel.setText("Total:" + msg.arg1);
				// invalidate makes potChipView redraw on its next frame.
				theActivity.potChipView.invalidate();
				break;

			// Start of play: finds the dealer, sets the start seat and the current seat to the
			// next active seat, and starts the turn timer.
			case 2:
				// The first active seat flagged as dealer decides the start. The loop breaks
				// there, so seats after it are never checked for the see button.
				for (int i = 0; i < theActivity.gameData.seats.size(); i++) {
					if (theActivity.isPlayerActive(i)) {
						// An active seat whose getScreenHeight equals the player count makes
						// showButton visible.
						if (theActivity.gameData.seats.get(i).getScreenHeight() == theActivity.gameData
								.getPlayerCount())
							theActivity.showButton.setVisibility(View.VISIBLE);
						if (!theActivity.gameData.seats.get(i).getDealer()) {
							continue;
						}
						// Turn and dealer index both move to the seat after the flagged dealer,
						// and the round count restarts at 1.
						int dealerindex = AppUtils.findNextActiveSeat(i);
						theActivity.gameState.setStartSeat(dealerindex);
						theActivity.gameState.setCurrentSeat(dealerindex);
						theActivity.gameState.setRound(1);
						theActivity.gameData.seats.get(dealerindex)
								.setVolume(4);
						// A local dealer index gets the bet buttons at once; any other seat makes
						// gameHandler run code 30 after 300 ms.
						if (dealerindex == 0) {
							theActivity.onRoundChanged(0);
							theActivity.updateBetButtons();
						} else
							theActivity.gameHandler.scheduleMessage(30, dealerindex, 0, 0,
									300);
						// Unlike case 7, this starts the turn timer whether or not robotMode is
						// set.
						theActivity.startTurnTimer();
						// This break leaves only the seat loop, and the next one ends the case. If
						// no active seat is flagged as dealer, no turn starts.
						break;
					}
				}
				break;
			// Redraws seats 0 to 4 from their stored states; the list must hold at least five
			// entries, and null entries are skipped.
			case 1:
				for (int i = 0; i < 5; i++) {
					if (theActivity.gameData.seats.get(i) != null)
						theActivity
								.updatePlayerView(i, theActivity.gameData.seats.get(i).getVolume());
				}
				break;
			// Phase animations: arg1 is the phase, and obj, when present, is the server result.
			case 6:
				int currentphase = msg.arg1;

				ISFSObject gameresult = (SFSObject) msg.obj;
				// Each phase is tested by its own if, but arg1 holds one value, so at most one
				// branch runs.
				if (currentphase == 5) {
					// arg2 is passed unchanged to BetTotalEndListener, on each retry as well.
					final int startindex = msg.arg2;
					if (theActivity.avatarLocations[0][0] == 0) {// seat positions not laid out yet, retry later
						// This retries every 100 ms with the same start index until seat 0 has a
						// position.
						theActivity.sendGameMessage(6, null, 5, startindex, 100);
						break;
					}
					if (theActivity.betLayout.getVisibility() == View.VISIBLE)
						theActivity.sendGameMessage(28, null, 0, 0, 10);

					// After the loop this holds the last active seat's animation. With no active
					// seat it stays null, and setting the listener throws into the outer catch.
					TranslateAnimation lastanim = null;

					for (int i = 0; i < theActivity.gameData.seats.size(); i++) {
						if (!theActivity.isPlayerActive(i))
							continue;
						// lazily create the bitmap the bet amount is drawn on
						if (theActivity.cardBitmaps[i] == null) {
							CardImageCache cache = CardImageCache.getInstance();
							// The bitmap has room for ten digits plus 33 px: a 20×30 digit image
							// gives a 200×63 bitmap. A failed creation is swallowed and leaves the
							// slot null.
							int width = cache.chips[1].getWidth() * 10;
							int height = cache.chips[1].getHeight() + 33;
							try {
								theActivity.cardBitmaps[i] = Bitmap.createBitmap(width, height,
										Bitmap.Config.ARGB_4444);
							} catch (Exception e) {
							}
						}

						// drawChipStack receives the table's entry fee and the seat's cached
						// bitmap, and returns the image that flies.
						Bitmap betimage = AppUtils
								.drawChipStack(theActivity.gameData.getCurrentTable()
										.getEntryFee(),
										theActivity.cardBitmaps[i]);
						// Each active seat's state is reset to 0 before its chip flies.
						theActivity.gameData.seats.get(i).setVolume(0);
						theActivity.updatePlayerView(i, theActivity.gameData.seats.get(i).getVolume());
						// The chip flies from the seat's avatar to the horizontal centre at
						// textLocation's y: toX = (screenWidth − image width) / 2, e.g. (1080 −
						// 200) / 2 = 440.
						lastanim = new TranslateAnimation(
								theActivity.avatarLocations[i][0],
								(theActivity.gameData.getScreenWidth() - betimage
										.getWidth()) / 2,
								theActivity.avatarLocations[i][1],
								theActivity.textLocation[1]);
						lastanim.setInterpolator(new DecelerateInterpolator(4));
						lastanim.setDuration(1000);
						theActivity.cardImagesA[i].setVisibility(View.VISIBLE);
						theActivity.cardImagesA[i].setAnimation(lastanim);
						theActivity.cardImagesA[i].setImageBitmap(betimage);
						lastanim.start();
					}
					// The listener goes on the last seat's animation only. All the chips start
					// together and run 1000 ms, so it fires when the last chip lands.
					lastanim.setAnimationListener(new BetTotalEndListener(this,
							theActivity, startindex));
				}
				if (currentphase == 4) {

					// Counts active seats among 0 to 4; that count sets how many cards go round.
					int playercount = 0;
					for (int i = 0; i < 5; i++) {
						if (theActivity.isPlayerActive(i))
							playercount++;
					}
					// The single waitingImage carries the whole deal: each card is one child of
					// the AnimationSet started on it.
					theActivity.waitingImage.setImageBitmap(theActivity.imageCache.cardBackSmall);
					int currentindex = -1;
					// Dealing needs a start seat from 0 to 4 that indexOfSeat finds. Otherwise
					// nothing is dealt.
					if (theActivity.getFreeCardSlot(theActivity.gameState.getDealSeat()
							) == -1
							|| theActivity.gameState.getDealSeat() < 0 || theActivity.gameState.getDealSeat() > 4)
						break;

					int totalcards = playercount * 3;
					AnimationSet animlist = new AnimationSet(true);

					for (int i = 0; i < totalcards; i++) {
						// currentindex is the card slot. It steps once every playercount cards,
						// while the deal index moves one seat per card, so the cards go round the
						// table three times. With 3 players, cards 0–2 fill slot 0, 3–5 slot 1 and
						// 6–8 slot 2.
						if (i % playercount == 0)
							currentindex++;
						int xx = theActivity.gameState.getDealSeat();
						Logger.debug("cardindex~getDealindex()~offset",
								currentindex + "~" + xx);
						TranslateAnimation lastanim = null;
						// The listener is built with the deal index before it is advanced below,
						// so each card reports the seat it lands on.
						DealCardAnimationListener end = new DealCardAnimationListener(
								this, theActivity, theActivity.gameState.getDealSeat(), currentindex);
						if (theActivity.gameState.getDealSeat() == 0) {
							AnimationSet pair = new AnimationSet(true);
							// Cards flying to the local seat grow to 2.15 times their size during
							// the flight.
							ScaleAnimation sa = new ScaleAnimation(1.0f, 2.15f,
									1.0f, 2.15f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f);
							sa.setDuration(250);
							sa.setFillEnabled(true);
							// With fill-after off, the enlarged scale does not hold once the card
							// has landed.
							sa.setFillAfter(false);
							lastanim = new TranslateAnimation(theActivity.centerX,
									theActivity.cardScreenLocations[theActivity.gameState
											.getDealSeat()][currentindex][0],
									theActivity.centerY,
									theActivity.cardScreenLocations[theActivity.gameState
											.getDealSeat()][currentindex][1]);
							lastanim.setDuration(250);
							lastanim.setFillEnabled(true);
							lastanim.setFillBefore(false);
							pair.addAnimation(sa);
							pair.addAnimation(lastanim);
							// Each card starts 250 ms after the one before. With 3 players the
							// ninth card starts at 2000 ms and the deal ends at 2250 ms.
							pair.setStartOffset(250 * i);
							pair.setAnimationListener(end);
							animlist.addAnimation(pair);
						} else {
							lastanim = new TranslateAnimation(theActivity.centerX,
									theActivity.cardScreenLocations[theActivity.gameState
											.getDealSeat()][currentindex][0],
									theActivity.centerY,
									theActivity.cardScreenLocations[theActivity.gameState
											.getDealSeat()][currentindex][1]);
							lastanim.setDuration(250);
							lastanim.setStartOffset(250 * i);
							lastanim.setFillEnabled(true);
							lastanim.setFillBefore(false);
							lastanim.setAnimationListener(end);
							animlist.addAnimation(lastanim);
						}
						// Only the last card keeps its end position once the set finishes.
						if (i == totalcards - 1) {
							lastanim.setFillAfter(true);
						}

						// The deal seat advances once per card, so after the loop gameState holds
						// the seat after the last one dealt to.
						int dealindex = AppUtils.findNextActiveSeat(theActivity.gameState
								.getDealSeat());
						theActivity.gameState.setDealSeat(dealindex);
					}

					// A set built with true shares its interpolator, so this decelerating curve
					// applies to every card in it.
					animlist.setInterpolator(new DecelerateInterpolator(4));
					theActivity.waitingImage.startAnimation(animlist);
				}
				if (currentphase == 1) {
					// Bet: stores potamount as the pot, then flies the chips for ante from the
					// bettor's avatar toward the pot.
					theActivity.gameState.setPotAmount(
							gameresult.getInt("potamount").intValue());
					int betindex = 0;
					// requestpid is used when both keys are present.
					if (gameresult.containsKey("requestpid")) {
						betindex = AppUtils.getDistanceCode(
								gameresult.getInt("requestpid")
										.intValue(),
								theActivity.gameData.getPlayerCount());
					} else {
						betindex = AppUtils.getDistanceCode(
								gameresult.getInt("pid").intValue(),
								theActivity.gameData.getPlayerCount());
					}

					// The per-seat bitmap is created on first use, in the same way as in phase 5.
					if (theActivity.cardBitmaps[betindex] == null) {
						CardImageCache cache = CardImageCache.getInstance();
						int width = cache.chips[1].getWidth() * 10;
						int height = cache.chips[1].getHeight() + 33;
						try {
							theActivity.cardBitmaps[betindex] = Bitmap.createBitmap(width, height,
									Bitmap.Config.ARGB_4444);
						} catch (Exception e) {
						}
					}
					Bitmap bb = AppUtils.drawChipStack(
							gameresult.getInt("ante").intValue(),
							theActivity.cardBitmaps[betindex]);
					// A 400 ms flight to the same pot target as phase 5, faster than its 1000 ms.
					TranslateAnimation lastanim = new TranslateAnimation(
							theActivity.avatarLocations[betindex][0],
							(theActivity.gameData.getScreenWidth() - bb
									.getWidth()) / 2,
							theActivity.avatarLocations[betindex][1],
							theActivity.textLocation[1]);
					lastanim.setDuration(400);
					lastanim.setInterpolator(new DecelerateInterpolator(4));
					theActivity.waitingImage.setImageBitmap(bb);
					theActivity.waitingImage.setAnimation(lastanim);
					theActivity.waitingImage.setVisibility(View.VISIBLE);
					// startNow starts the flight at once. The listener, set next and before any
					// frame, receives the end together with the result object.
					lastanim.startNow();
					lastanim.setAnimationListener(new PotUpdateAnimationListener(
							this, theActivity, gameresult));

				}
				// Compare show: plays one of two sounds, picks card backs for each seat, and flies
				// both players' three cards to chipLocationsA and chipLocationsB over 1000 ms.
				if (currentphase == 6) {
					// Values 0–99 mod 2 give each of the two sounds an equal chance.
					int a_random_sound = (int) (Math.random() * 100) % 2;
					if (a_random_sound == 0) {
						SoundManager.getInstance().play(R.raw.jokersigng);
					} else if (a_random_sound == 1) {
						SoundManager.getInstance().play(R.raw.launch);
					}
					// arg2 is the local seat index of the target.
					int targetindex2 = msg.arg2;
					// Left compare cards come from the target seat, right ones from the seat
					// before it.
					int oldtargetindex = AppUtils.findPreviousActiveSeat(targetindex2);
					Logger.debug("比牌的坐标人的index", targetindex2 + "~" + oldtargetindex);
					AnimationSet anim3 = null;
					// The local seat uses large backs with no scaling. Other seats use small backs
					// scaled by 2.15.
					if (targetindex2 == 0) {
						theActivity.potChipImages[0].setImageBitmap(
								theActivity.imageCache.cardBack);
						theActivity.potChipImages[1].setImageBitmap(
								theActivity.imageCache.cardBack);
						theActivity.potChipImages[2].setImageBitmap(
								theActivity.imageCache.cardBack);
					} else {
						theActivity.potChipImages[0].setImageBitmap(
								theActivity.imageCache.cardBackSmall);
						theActivity.potChipImages[1].setImageBitmap(
								theActivity.imageCache.cardBackSmall);
						theActivity.potChipImages[2].setImageBitmap(
								theActivity.imageCache.cardBackSmall);
					}
					if (oldtargetindex == 0) {
						theActivity.sideShowImages1[0].setImageBitmap(
								theActivity.imageCache.cardBack);
						theActivity.sideShowImages1[1].setImageBitmap(
								theActivity.imageCache.cardBack);
						theActivity.sideShowImages1[2].setImageBitmap(
								theActivity.imageCache.cardBack);
					} else {
						theActivity.sideShowImages1[0].setImageBitmap(
								theActivity.imageCache.cardBackSmall);
						theActivity.sideShowImages1[1].setImageBitmap(
								theActivity.imageCache.cardBackSmall);
						theActivity.sideShowImages1[2].setImageBitmap(
								theActivity.imageCache.cardBackSmall);
					}

					// Sets attached with setAnimation and never started begin when their views
					// next draw; only the last set is started directly.
					for (int i = 0; i < 3; i++) {
						anim3 = new AnimationSet(true);
						if (targetindex2 != 0) {
							ScaleAnimation sa = new ScaleAnimation(1.0f, 2.15f,
									1.0f, 2.15f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f);
							sa.setDuration(1000);
							anim3.addAnimation(sa);
						}
						TranslateAnimation ta1 = new TranslateAnimation(
								theActivity.cardScreenLocations[targetindex2][i][0], theActivity.chipLocationsA[i][0],
								theActivity.cardScreenLocations[targetindex2][i][1], theActivity.chipLocationsA[i][1]);
						ta1.setDuration(1000);
						// AccelerateInterpolator(6) starts slowly and rushes at the end.
						ta1.setInterpolator(new AccelerateInterpolator(6));

						anim3.addAnimation(ta1);
						theActivity.potChipImages[i]
								.setVisibility(View.VISIBLE);
						theActivity.potChipImages[i].setAnimation(anim3);
					}
					for (int i = 0; i < 3; i++) {
						anim3 = new AnimationSet(true);
						if (oldtargetindex != 0) {
							ScaleAnimation sa = new ScaleAnimation(1.0f, 2.15f,
									1.0f, 2.15f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f);
							sa.setDuration(1000);
							anim3.addAnimation(sa);
						}
						TranslateAnimation ta1 = new TranslateAnimation(
								theActivity.cardScreenLocations[oldtargetindex][i][0], theActivity.chipLocationsB[i][0],
								theActivity.cardScreenLocations[oldtargetindex][i][1], theActivity.chipLocationsB[i][1]);
						ta1.setDuration(1000);
						ta1.setInterpolator(new AccelerateInterpolator(6));
						anim3.addAnimation(ta1);
						theActivity.sideShowImages1[i]
								.setVisibility(View.VISIBLE);
						theActivity.sideShowImages1[i].setAnimation(anim3);
					}

					// The listener is on the last right card's set. Every set here runs 1000 ms.
					anim3.startNow();
					anim3.setAnimationListener(new SideShowAnimationListener(
							this, theActivity, targetindex2, oldtargetindex));
				}
				// Compare result: animates according to ifaccept and the winner, then listener
				// classes continue. user and gameresult are the same msg.obj.
				if (currentphase == 7) {
					SFSObject user = (SFSObject) msg.obj;

					ScaleAnimation sa2 = new ScaleAnimation(1.0f, 2.15f, 1.0f,
							2.15f, Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f);
					sa2.setDuration(1000);

					// 0.47 is about 1/2.15, so it shrinks cards enlarged by 2.15 back to seat
					// size: 2.15 × 0.47 ≈ 1.01.
					ScaleAnimation o_sa2 = new ScaleAnimation(1.0f, 0.47f,
							1.0f, 0.47f, Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f);

					// If the compare layer is not showing, the result skips the animation and goes
					// straight to case 17.
					if (theActivity.betLayout.getVisibility() == View.VISIBLE) {
						o_sa2.setDuration(1000);
						AnimationSet anim3 = null;
						if (gameresult.getBool("ifaccept")) {
							// This holds the loser's pid from the server, not a local seat index.
							int loserindex = 0;
							if (user.getInt("requestpid").equals(user
									.getInt("winnerpid")))
								loserindex = user.getInt("targetpid");
							else
								loserindex = user.getInt("requestpid");

							// winnerpid and loserindex are compared with getPlayerCount to choose
							// the ok or move sound.
							if (user.getInt("winnerpid").intValue() == theActivity.gameData
									.getPlayerCount()) {
								SoundManager.getInstance().play(R.raw.ok);
							} else if (loserindex == theActivity.gameData.getPlayerCount()) {
								SoundManager.getInstance().play(R.raw.move);
							}
							// If the requester won, its cards return to its seat and the right
							// cards fly up to y = -300. Otherwise the left cards fly up and the
							// target's cards return.
							if (gameresult.getInt("winnerpid").equals(gameresult
									.getInt("requestpid"))) {

								int comreq = AppUtils.getDistanceCode(gameresult.getInt("requestpid")
										.intValue(), theActivity.gameData
										.getPlayerCount());
								for (int i = 0; i < 3; i++) {
									anim3 = new AnimationSet(true);
									if (comreq != 0) {
										// The same o_sa2 instance is shared by the three sets; it
										// is added only for a non-local requester.
										anim3.addAnimation(o_sa2);
									}

									TranslateAnimation ta = new TranslateAnimation(
											theActivity.chipLocationsA[i][0], theActivity.cardScreenLocations[comreq][i][0],
											theActivity.chipLocationsA[i][1], theActivity.cardScreenLocations[comreq][i][1]);
									ta.setDuration(1000);
									anim3.addAnimation(ta);
									theActivity.potChipImages[i].setVisibility(View.VISIBLE);
									theActivity.potChipImages[i].setAnimation(anim3);
								}
								anim3.start();
								TranslateAnimation anim4 = null;
								for (int i = 0; i < 3; i++) {
									anim4 = new TranslateAnimation(
											theActivity.chipLocationsB[i][0], theActivity.chipLocationsB[i][0],
											theActivity.chipLocationsB[i][1], -300);
									anim4.setDuration(1000);
									theActivity.sideShowImages1[i].setAnimation(anim4);
								}
								anim4.start();

								// ShowCardsAnimationListener receives the requester's seat and the
								// result when the right cards finish.
								anim4.setAnimationListener(new ShowCardsAnimationListener(
										this, theActivity, comreq, user));
							} else {

								int comreq = AppUtils.getDistanceCode(gameresult.getInt("requestpid")
										.intValue(), theActivity.gameData
										.getPlayerCount());
								TranslateAnimation anim4 = null;
								for (int i = 0; i < 3; i++) {
									anim4 = new TranslateAnimation(
											theActivity.chipLocationsA[i][0], theActivity.chipLocationsA[i][0],
											theActivity.chipLocationsA[i][1], -300);
									anim4.setDuration(1000);
									theActivity.potChipImages[i].setVisibility(View.VISIBLE);
									theActivity.potChipImages[i].setAnimation(anim4);
								}
								anim4.start();

								int comtar = AppUtils.getDistanceCode(gameresult.getInt("targetpid")
										.intValue(), theActivity.gameData
										.getPlayerCount());

								AnimationSet anim5 = null;
								for (int i = 0; i < 3; i++) {
									anim5 = new AnimationSet(true);
									if (comtar != 0)
										anim5.addAnimation(o_sa2);
									TranslateAnimation ta = new TranslateAnimation(
											theActivity.chipLocationsB[i][0], theActivity.cardScreenLocations[comtar][i][0],
											theActivity.chipLocationsB[i][1], theActivity.cardScreenLocations[comtar][i][1]);
									ta.setDuration(1000);
									anim5.addAnimation(ta);
									theActivity.sideShowImages1[i].setVisibility(View.VISIBLE);
									theActivity.sideShowImages1[i].setAnimation(anim5);
								}
								anim5.start();
								// HideCardsAnimationListener receives the target's seat and the
								// result when the target's cards are back.
								anim5.setAnimationListener(new HideCardsAnimationListener(
										this, theActivity, comtar, user));
							}
						} else {

							// Refused compare: both pairs fly back to their seats, and the
							// listener on the last set receives both seats.
							int comreq = AppUtils.getDistanceCode(gameresult.getInt("requestpid")
									.intValue(), theActivity.gameData.getPlayerCount());
							int comtar = AppUtils.getDistanceCode(gameresult.getInt("targetpid")
									.intValue(), theActivity.gameData.getPlayerCount());
							Logger.debug("比牌的坐标人的index", comreq + "~" + comtar);
							// Both pairs use large backs here whatever the seat; non-local seats
							// shrink by 0.47 on the way back.
							theActivity.potChipImages[0].setImageBitmap(theActivity.imageCache.cardBack);
							theActivity.potChipImages[1].setImageBitmap(theActivity.imageCache.cardBack);
							theActivity.potChipImages[2].setImageBitmap(theActivity.imageCache.cardBack);

							theActivity.sideShowImages1[0].setImageBitmap(theActivity.imageCache.cardBack);
							theActivity.sideShowImages1[1].setImageBitmap(theActivity.imageCache.cardBack);
							theActivity.sideShowImages1[2].setImageBitmap(theActivity.imageCache.cardBack);

							for (int i = 0; i < 3; i++) {
								anim3 = new AnimationSet(true);
								if (comreq != 0) {
									anim3.addAnimation(o_sa2);
								}

								TranslateAnimation ta3 = new TranslateAnimation(
										theActivity.chipLocationsA[i][0], theActivity.cardScreenLocations[comreq][i][0],
										theActivity.chipLocationsA[i][1], theActivity.cardScreenLocations[comreq][i][1]);
								ta3.setDuration(1000);
								anim3.addAnimation(ta3);
								theActivity.potChipImages[i].setVisibility(View.VISIBLE);
								theActivity.potChipImages[i].setAnimation(anim3);

							}
							anim3.start();
							for (int i = 0; i < 3; i++) {
								anim3 = new AnimationSet(true);
								if (comtar != 0) {
									anim3.addAnimation(o_sa2);
								}

								TranslateAnimation ta3 = new TranslateAnimation(
										theActivity.chipLocationsB[i][0], theActivity.cardScreenLocations[comtar][i][0],
										theActivity.chipLocationsB[i][1], theActivity.cardScreenLocations[comtar][i][1]);
								ta3.setDuration(1000);
								anim3.addAnimation(ta3);
								theActivity.sideShowImages1[i].setVisibility(View.VISIBLE);
								theActivity.sideShowImages1[i].setAnimation(anim3);
							}
							anim3.start();
							anim3.setAnimationListener(new ShowPairAnimationListener(
									this, theActivity, comreq, comtar, user));
						}
					} else {
						theActivity.sendGameMessage(17, user, 0, 0, 10);
					}
				}
				// Round end: hides the turn display, reveals cards, flies the pot to the winner
				// and moves copies of the winner's cards to chipLocationsC.
				if (currentphase == 2) {
					// Values 0–99 mod 3 give the three sounds 34, 33 and 33 chances out of 100.
					int a_random_sound = (int) (Math.random() * 100) % 3;

					if (a_random_sound == 0) {
						SoundManager.getInstance().play(R.raw.btn_free_coins);
					} else if (a_random_sound == 1) {
						SoundManager.getInstance().play(R.raw.btn_help);
					} else if (a_random_sound == 2) {
						SoundManager.getInstance().play(R.raw.btn_offer);
					}

					theActivity.actionPanel.setVisibility(View.INVISIBLE);
					for (int i = 0; i < 5; i++) {
						// setImageResource(0) clears each seat icon before it is hidden.
						theActivity.playerSeatIcons[i].setImageResource(0);
						theActivity.playerSeatIcons[i].setVisibility(View.INVISIBLE);
						theActivity.turnProgressViews[i].setVisibility(View.INVISIBLE);

					}

					theActivity.showButton.setVisibility(View.INVISIBLE);

					int winnerlocalindex = AppUtils.getDistanceCode(
							gameresult.getInt("winnerpid").intValue(), theActivity.gameData
									.getPlayerCount());

					// Cards are revealed only when seat 0 is active: a non-local winner's faces in
					// small size, or seat 0's own faces in large size when it won without
					// getWifiOnly set.
					if (theActivity.isPlayerActive(0)) {
						if (winnerlocalindex != 0) {
							Logger.debug("赢的人是", winnerlocalindex + "~");
							theActivity.tableCardViews[winnerlocalindex][0]
									.setImageBitmap(theActivity.imageCache.cardsSmall[theActivity.gameData.seats
											.get(winnerlocalindex).getScreenSize()[0]]);
							theActivity.tableCardViews[winnerlocalindex][1]
									.setImageBitmap(theActivity.imageCache.cardsSmall[theActivity.gameData.seats
											.get(winnerlocalindex).getScreenSize()[1]]);
							theActivity.tableCardViews[winnerlocalindex][2]
									.setImageBitmap(theActivity.imageCache.cardsSmall[theActivity.gameData.seats
											.get(winnerlocalindex).getScreenSize()[2]]);

						} else if (winnerlocalindex == 0
								&& !theActivity.gameData.seats.get(0).getWifiOnly()) {
							theActivity.tableCardViews[0][0].setImageBitmap(
									theActivity.imageCache.cards[theActivity.gameData.seats.get(0)
											.getScreenSize()[0]]);
							theActivity.tableCardViews[0][1].setImageBitmap(
									theActivity.imageCache.cards[theActivity.gameData.seats.get(0)
											.getScreenSize()[1]]);
							theActivity.tableCardViews[0][2].setImageBitmap(
									theActivity.imageCache.cards[theActivity.gameData.seats.get(0)
											.getScreenSize()[2]]);
						}
					}

					// winnerindex is computed the same way as winnerlocalindex above and holds the
					// same value.
					int winnerindex = AppUtils.getDistanceCode(gameresult
							.getInt("winnerpid").intValue(),
							theActivity.gameData.getPlayerCount());
					// The pot image starts 50 px to the right of the pot position.
					TranslateAnimation lastanim = new TranslateAnimation(
							theActivity.textLocation[0] + 50, theActivity.avatarLocations[winnerindex][0],
							theActivity.textLocation[1], theActivity.avatarLocations[winnerindex][1]);

					lastanim.setDuration(1000);
					lastanim.setInterpolator(new DecelerateInterpolator(4));
					if (theActivity.cardBitmaps[0] == null) {
						CardImageCache cache = CardImageCache.getInstance();
						int width = cache.chips[1].getWidth() * 10;
						int height = cache.chips[1].getHeight() + 33;
						try {
							theActivity.cardBitmaps[0] = Bitmap.createBitmap(width, height,
									Bitmap.Config.ARGB_4444);
						} catch (Exception e) {
						}
					}
					// The pot image is drawn into seat 0's bitmap, the one that phases 5 and 1 use
					// for seat 0's bet.
					Bitmap pot = AppUtils.drawChipStack(
							gameresult.getInt("potamount").intValue(),
							theActivity.cardBitmaps[0]);

					theActivity.waitingImage.setImageBitmap(pot);
					theActivity.waitingImage.setVisibility(View.VISIBLE);
					theActivity.waitingImage.setAnimation(lastanim);
					// The pot is zeroed before the table redraws, so the drawn pot empties while
					// the amount flies to the winner.
					theActivity.gameState.setPotAmount(0);
					theActivity.potChipView.invalidate();
					lastanim.startNow();
					lastanim.setAnimationListener(new RoundEndAnimationListener(
							this, theActivity));

					// betLayout is shown so the copies below are visible; phase 7 animates only
					// while it is visible.
					theActivity.betLayout.setVisibility(View.VISIBLE);
					AnimationSet aniset = null;
					for (int i = 0; i < 3; i++) {
						aniset = new AnimationSet(true);
						if (winnerindex == 0)
							theActivity.sideShowImages1[i].setImageBitmap(theActivity.imageCache.cardBack);
						else
							theActivity.sideShowImages1[i].setImageBitmap(theActivity.imageCache.cardBackSmall);

						// Only a non-local winner's cards scale, by 2 over 2000 ms. The local
						// seat's cards move without scaling.
						if (winnerindex != 0) {

							ScaleAnimation sa = new ScaleAnimation(1f, 2f, 1f,
									2f, Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f);
							sa.setDuration(2000);
							aniset.addAnimation(sa);
						}
						// The seat's own cards are hidden while copies on the right compare cards
						// fly to the winner spots.
						theActivity.tableCardViews[winnerindex][i].setVisibility(View.INVISIBLE);
						// The copies fly from the winner's card spots to chipLocationsC over 2000
						// ms, matching the scale.
						TranslateAnimation lastanim2 = new TranslateAnimation(
								theActivity.cardScreenLocations[winnerindex][i][0], theActivity.chipLocationsC[i][0],
								theActivity.cardScreenLocations[winnerindex][i][1], theActivity.chipLocationsC[i][1]);
						lastanim2.setDuration(2000);

						Logger.debug("winnerindex", winnerindex + "~");
						Logger.debug("XtoX,YtoY", theActivity.cardScreenLocations[winnerindex][i][0] + "!"
								+ theActivity.chipLocationsC[i][0] + "!" + theActivity.cardScreenLocations[winnerindex][i][1]
								+ "!" + theActivity.chipLocationsC[i][1]);

						aniset.addAnimation(lastanim2);
						theActivity.sideShowImages1[i]
								.setVisibility(View.VISIBLE);

						theActivity.potChipImages[i].setVisibility(View.INVISIBLE);
						theActivity.sideShowImages1[i]
								.setAnimation(aniset);
					}

					// Every set here runs 2000 ms, so the listener on the last one fires when all
					// three copies land; it receives the winner seat and the result.
					aniset.start();
					aniset.setAnimationListener(new WinnerAnimationListener(
							this, theActivity, winnerindex, gameresult));

				}
				if (currentphase == 3) {
					// animating is set on every phase 3 message, even when the panel is INVISIBLE
					// and nothing moves.
					theActivity.animating = true;
					// This works as a toggle: GONE opens the popup and VISIBLE closes it.
					// INVISIBLE does nothing.
					if (theActivity.sideShowPanel.getVisibility() == View.GONE) {
						theActivity.sideShowPanel.setVisibility(View.VISIBLE);
						// The popup slides in from 0.8 of its own width to its place over 500 ms.
						// The activity listens for the end.
						TranslateAnimation animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.8f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0);
						animation.setDuration(500);
						// animationPhase is set to 1 before the activity, as listener, receives
						// the end of this slide.
						theActivity.animationPhase = 1;
						theActivity.slidePanel.setAnimation(animation);
						theActivity.slidePanel.startAnimation(animation);
						animation.setAnimationListener(theActivity);

					}

					else if (theActivity.sideShowPanel.getVisibility() == View.VISIBLE) {
						theActivity.slideOutPanel();
					}

				}
				break;

			// Closes sideShowPanel only if it is visible. Unlike phase 3 it never opens the panel,
			// and animating is set only when the panel closes.
			case 23:
				if (theActivity.sideShowPanel.getVisibility() == View.VISIBLE) {
					theActivity.animating = true;
					theActivity.slideOutPanel();
				}
				break;
			}

			// The base Handler implementation runs after the switch for every message.
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
