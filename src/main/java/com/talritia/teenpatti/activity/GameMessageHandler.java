/*
 * Drives a Teen Patti table screen from Handler messages: each msg.what code picks a block that
 * reads table state from the activity, updates seat views, card images, the pot label and timers,
 * and starts view animations whose listeners carry the flow on. Server player ids are turned into
 * local seat indices 0–4 with AppUtils.getDistanceCode and the session's player count; seat 0 is
 * the local player, who gets full-size cards, the action panel and the timeout request. Many
 * blocks chain by posting further codes through sendDelayedMessage, for example 11 to 8, 8 to 7
 * and 9, 14 to 7, and 17 to 8 or 7. Codes 12 and 16 repost themselves every 50 ms while the game
 * runs, and 21 and 22 repost every 5 s until their flag flips.
 */
package com.talritia.teenpatti.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.BitmapUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.widget.ChatBubble;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.view.GiftAnimation;
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.dialog.TableRulesDialog;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.graphics.CardImageCache;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.lang.ref.WeakReference;

/**
 * Runs on the Looper it is created on; every branch touches views, so it is expected to be bound
 * to the main thread.
 */
final class GameMessageHandler extends Handler {
	/**
	 * Only a weak reference is kept, so delayed messages still queued do not keep a finished
	 * activity reachable; get() then yields null.
	 */
	WeakReference<Game1Activity> activityRef;


	GameMessageHandler(Game1Activity activity) {
		this.activityRef = new WeakReference<Game1Activity>(activity);
	}

	// Player names end up inside HTML bubbles, so markup characters are escaped.
	private static String escapeHtml(Object text) {
		// String.valueOf lets this take any object, such as msg.obj in code 14, and a null turns
		// into the text "null". Only angle brackets are replaced, so "a<b>" becomes "a&lt;b&gt;".
		return String.valueOf(text).replaceAll(">", "&gt;").replaceAll("<", "&lt;");
	}

	@Override
	public final void handleMessage(Message msg) {
		// Every branch runs inside this try, so any runtime exception, including a
		// NullPointerException once the weak reference has been cleared, is printed and does not
		// leave handleMessage.
		try {
			final Game1Activity activity = this.activityRef.get();
			switch(msg.what){
			// Redraws each occupied seat, passing the seat's stored getVolume() value as the
			// status code to show.
			case 1 : {
				for (int index = 0; index < 5; index++) {
					if(activity.isSeatOccupied(index))
						activity.refreshPlayerSeat(index,activity.session.seats.get(index).getVolume());
				}
			}break;
			// Runs after a deal. Every active seat shows three face-down cards, full size for seat
			// 0 and small for the rest; then the dealer is looked up to start the first turn.
			case 2 :{
				for (int index = 0; index < 5; index++) {
					if(activity.isSeatActive( index)){
						for(int i = 0; i < 3; i++){
							activity.cardViews[index][i].setVisibility(View.VISIBLE);
							if(index == 0)
								activity.cardViews[index][i].setImageBitmap(activity.cardImages.cardBack);
							else
								activity.cardViews[index][i].setImageBitmap(activity.cardImages.cardBackSmall);
						}
					}
				}
				
				for(int index = 0;index < 5; index++){
					if(activity.isSeatActive(index)){
						if(activity.session.seats.get(index).getScreenHeight() == activity.session.getPlayerCount()){
							activity.seeCardButton.setVisibility(View.VISIBLE);
						}
						if(activity.session.seats.get(index).getDealer()){
								// The first seat to act is the next active seat after the dealer.
								// Status 4 is the value that code 7 also gives to the seat whose
								// turn it is.
								int currentSeat = AppUtils.findNextActiveSeat(index);
								activity.gameState.setStartSeat(currentSeat);
								Logger.error("回合数~开始人的位置", currentSeat+"~");
								activity.gameState.setCurrentSeat(currentSeat);
								activity.gameState.setRound(1);
								activity.session.seats.get(currentSeat).setVolume(4);
							// The action panel and chaal buttons are only prepared when the first
							// turn belongs to the local seat.
							if(currentSeat == 0){
								activity.updateActionPanel(0);
								activity.updateChaalButtons();
							}
							activity.startRoundTimer();
							// This break leaves only the inner for loop, not the switch, so only
							// the first dealer found starts a turn and a timer.
							break;
						}
					}
				}
				
			}break;
			case 3 : {
				// arg1 holds the server id of the joining player; it is turned into a local seat
				// before use.
				int seatIndex = AppUtils.getDistanceCode(msg.arg1, activity.session.getPlayerCount());
				if(activity.isSeatOccupied(seatIndex)){
					activity.refreshPlayerSeat(seatIndex, activity.session.seats.get(seatIndex).getVolume());
					String welcomeText = 
	  					 "<html><head><meta http-equiv=\"Content-Type\" " +
	  					"content=\"text/html; charset=utf-8\" /></head><body>"+
	  					"<font color=\"#4E1F12\">Welcome </font><font color=\"#E755FF\">" +
	  					escapeHtml(activity.session.seats.get(seatIndex).getNickname()) +
	  					"</font> <font color=\"#4E1F12\">join us. </font>"+
	  					"</body></html>";
					ChatBubble gb = new ChatBubble(activity);
					// Row 5 of screenLayout.positions, past the five seat rows, is the spot used
					// for table-wide notices here and in codes 14 and 18. Type 1 with no bitmap is
					// a plain text bubble, as in code 19.
					gb.show(welcomeText, 5,
							activity.screenLayout.positions[5][0],activity.screenLayout.positions[5][1],
							1, null);
				}
			}break;
			case 4 : {
				int seatIndex = AppUtils.getDistanceCode(msg.arg1, activity.session.getPlayerCount());
				if(activity.isSeatOccupied(seatIndex)){
					// Sets the flag that code 7 and step 2 of code 6 later read to choose statuses
					// and which card faces to show.
					activity.session.seats.get(seatIndex).setWifiOnly(true);
				}
				// A remote seat that is not on turn gets status 1; the seat on turn keeps its turn
				// status, so its timer ring stays as it is.
				if(seatIndex != 0 && seatIndex != activity.gameState.getCurrentSeat() && activity.isSeatOccupied(seatIndex)){
					activity.session.seats.get(seatIndex).setVolume(1);
					activity.setPlayerStatus(seatIndex, 1);
				}
				if(seatIndex == 0 && activity.isSeatOccupied(seatIndex)){
						// getScreenSize() holds the three card indices of the seat, which select
						// face images from cardImages.cards; the see-card button is hidden once
						// they are shown.
						activity.cardViews[seatIndex][0].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(seatIndex).getScreenSize()[0]]);
						activity.cardViews[seatIndex][1].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(seatIndex).getScreenSize()[1]]);
						activity.cardViews[seatIndex][2].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(seatIndex).getScreenSize()[2]]);
						activity.seeCardButton.setVisibility(View.INVISIBLE);
				}
			}break;
			case 5 : {
				ISFSObject obj = (SFSObject)msg.obj;
				// "pid" is checked first; "winnerpid" is used only when "pid" is absent. With
				// neither key no seat is refreshed, yet the pot label still updates.
				if(obj.containsKey("pid")){
					activity.updatePlayerMoney(AppUtils.getDistanceCode(obj.getInt("pid"), activity.session.getPlayerCount()));
				}else if(obj.containsKey("winnerpid")){
					activity.updatePlayerMoney(AppUtils.getDistanceCode(obj.getInt("winnerpid"), activity.session.getPlayerCount()));
				}
				activity.potLabel.setText("Total:"+msg.arg1);
				activity.chipView.invalidate();
				
			}break;
			// Code 6 carries a step number in arg1 (1 to 8), and each step has its own block
			// below; since arg1 has one value, at most one block runs per message.
			case 6 :{
				int step = msg.arg1;
				ISFSObject obj = (SFSObject)msg.obj;
				if (step == 5) {
					int potCoin = msg.arg2;
					activity.potLabel.setText("Total");
					// While avatarLocations[0][0] is still 0 the step is posted again after 100 ms
					// with the same pot value, so the chip animation waits until that coordinate
					// is non-zero.
					if (activity.avatarLocations[0][0] == 0) {
						activity.sendDelayedMessage(6, null, 5, potCoin, 100);
						break;
					}
					// Code 28 calls hideDealArea, so a deal area still open from the last hand is
					// closed 10 ms later.
					if (activity.dealRoot.getVisibility() == View.VISIBLE)
						activity.sendDelayedMessage(28, null, 0, 0, 10);
					
					// Holds the animation of the last active seat only; the listener is attached
					// to it alone below, so the end callback runs once and not once per seat. With
					// no active seat it stays null and the listener call throws, which the outer
					// catch prints.
					TranslateAnimation tAni = null;
					for (int index = 0; index < 5; index++) {
						if (activity.isSeatActive(index)){
							if (activity.cachedBitmaps[index] == null) {
								CardImageCache cache = CardImageCache.getInstance();
								// Each chip bitmap is ten chip widths wide and one chip height
								// plus 33 pixels tall; with 40×30 chips that is 400×63. It is made
								// once per seat and reused, and a failed creation is ignored,
								// leaving the slot null.
								int viewWidth = cache.chips[1].getWidth() * 10;
								int viewHeight =  cache.chips[1].getHeight() + 33;
								try {
									activity.cachedBitmaps[index] = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
								} catch (Exception e) {}
							}
							// Draws the table's entry fee as a chip stack into the seat's cached
							// bitmap and returns the bitmap to animate.
							Bitmap bitmap = AppUtils.drawChipStack(activity.session.getCurrentTable().getEntryFee(),activity.cachedBitmaps[index]);

							if (activity.isSeatOccupied(index)) {
								// Status 0 is stored and shown before the ante chips fly, clearing
								// any status left from the last hand.
								activity.session.seats.get(index).setVolume(0);
								activity.refreshPlayerSeat(index, activity.session.seats.get(index).getVolume());
							}
							// Moves from the seat's avatar to a centred x of (screenWidth -
							// bitmapWidth) / 2, for example (720 - 400) / 2 = 160, at the title's
							// y.
							tAni = new TranslateAnimation(activity.avatarLocations[index][0], 
									( activity.session.getScreenWidth() - bitmap.getWidth()) / 2, 
								    activity.avatarLocations[index][1], activity.titleLocation[1]);
							tAni.setInterpolator(new DecelerateInterpolator(4.0f));
							tAni.setDuration(350);
						
							activity.cardBackViews[index].setVisibility(View.VISIBLE);
							activity.cardBackViews[index].setImageBitmap(bitmap);
							activity.cardBackViews[index].setAnimation(tAni);
							tAni.start();
						}
					}

					// Attached after start() but before the next frame draws the animation, so the
					// end callback still arrives; the listener gets the pot value passed in arg2.
					tAni.setAnimationListener(
							new Game1TotalAnimationListener(this, activity, potCoin));
				}
					
				// Deal animation: one small card back flies from the chest to each active seat's
				// card slots, one card at a time.
				if (step == 4) {
					activity.startingImage.setImageBitmap(activity.cardImages.cardBackSmall);
					if (activity.findHiddenCardIndex(activity.gameState.getDealSeat()) == -1
							|| activity.gameState.getDealSeat() < 0 || activity.gameState.getDealSeat() > 4)
						break;

			
					// There are three cards per player. row goes up by one every playerCount
					// cards, so it names which of the three cards is dealt; with 3 players, cards
					// 0–2 are row 0, 3–5 row 1 and 6–8 row 2.
					int slotCount = activity.playerCount * 3;

					AnimationSet tasAni = new AnimationSet(true);

			
					// Each card starts index × 250 ms after the first and lasts 250 ms; with 9
					// cards the last starts at 2000 ms and ends at 2250 ms.
					int time = 250;
					int row = -1;
				
					for (int index = 0; index < slotCount; index++) {
						if (index % activity.playerCount == 0) {
							row++;
						}
				
						final int seatIndex = activity.gameState.getDealSeat();
						final int final_row = row;
						// Each card's listener keeps the seat and row it was dealt to, because
						// dealSeat moves on before the animations run.
						AnimationListener listener = new Game1SeatAnimationListener(this, activity, seatIndex, final_row);
						TranslateAnimation traAni2;

						// Cards for the local seat also grow from 1× to 2× with the top-left as
						// pivot, so they land at full size; the scale and the move share one
						// nested set that carries the start offset.
						if (activity.gameState.getDealSeat() == 0) {
							AnimationSet ani_set = new AnimationSet(true);
							ScaleAnimation scaAni2 = new ScaleAnimation(1.0f,
									2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
							scaAni2.setDuration(time);
							scaAni2.setFillEnabled(true);
							scaAni2.setFillAfter(false);
							traAni2 = new TranslateAnimation(
									activity.chestCenterX, 
									activity.cardLocations[activity.gameState.getDealSeat()][row][0], 
									activity.chestBottomY,
									activity.cardLocations[activity.gameState.getDealSeat()][row][1]);
							traAni2.setDuration(time);
							traAni2.setFillEnabled(true);
							traAni2.setFillBefore(false);
							ani_set.addAnimation(scaAni2);
							ani_set.addAnimation(traAni2);
							ani_set.setStartOffset(index * time);
							ani_set.setAnimationListener(listener);
							tasAni.addAnimation(ani_set);
						} else {

							traAni2 = new TranslateAnimation(
									activity.chestCenterX, 
									activity.cardLocations[activity.gameState.getDealSeat()][row][0], 
									activity.chestBottomY,
									activity.cardLocations[activity.gameState.getDealSeat()][row][1]);
							traAni2.setDuration(time);
							traAni2.setStartOffset(index * time);
							traAni2.setFillEnabled(true);
							traAni2.setFillBefore(false);
							traAni2.setAnimationListener(listener);
							tasAni.addAnimation(traAni2);
						}
					

						// Only the animation of the final card holds its end position after it
						// finishes.
						if (index == slotCount - 1) {
							traAni2.setFillAfter(true);
						}
						// Moves the deal to the next active seat, so the cards go round the table
						// one per seat per row.
						int currentSeat = AppUtils.findNextActiveSeat(activity.gameState.getDealSeat());
						activity.gameState.setDealSeat(currentSeat);
					}
					// The outer set was made with shareInterpolator true, so this decelerating
					// curve applies to every card animation in it.
					tasAni.setInterpolator(new DecelerateInterpolator(4.0f));
					activity.startingImage.startAnimation(tasAni);
				}
				// Step 1 is a bet: the pot total is stored and the chips fly from the betting seat
				// to the pot. "requestpid" wins over "pid" when both are present.
				if(step == 1){
					activity.gameState.setPotAmount(obj.getInt("potamount"));
					int seatIndex ;
					if (obj.containsKey("requestpid")) {
						seatIndex = AppUtils.getDistanceCode(obj.getInt("requestpid"), activity.session.getPlayerCount());
					}else{
						seatIndex = AppUtils.getDistanceCode(obj.getInt("pid"), activity.session.getPlayerCount());
					}
					// roundState flips between 1 and 2 as the local coin total crosses the table's
					// player limit. With a limit of 1000, coins of 800 in state 1 switch the
					// button animation, go to state 2 and post the purchase prompt; a later 1200
					// switches back to state 1. The prompt is shown only once per drop.
					if(activity.roundState == 1 && seatIndex == 0 && obj.getLong("coin") <= activity.session.getCurrentTable().getPlayerLimit()){
						activity.quickJoinButton.setImageResource(2130837989);
						AnimationDrawable animDrawable = (AnimationDrawable)activity.quickJoinButton.getDrawable();
						animDrawable.start();
						activity.roundState = 2;
						// Code 10 with arg1 0 shows this text as a plain toast.
						activity.sendDelayedMessage(10,"Your chips won't last long. Would you like to purchase now?", 0, 0, 0);
					}else if(activity.roundState == 2 && seatIndex == 0 && obj.getLong("coin") > activity.session.getCurrentTable().getPlayerLimit()){
						activity.quickJoinButton.setImageResource(2130837988);
						AnimationDrawable animDrawable = (AnimationDrawable)activity.quickJoinButton.getDrawable();
						animDrawable.start();
						activity.roundState = 1;
					}
					if(activity.cachedBitmaps[seatIndex] == null){
						CardImageCache cache = CardImageCache.getInstance();
						int viewWidth =  cache.chips[1].getWidth()*10;
						int viewHeight =  cache.chips[1].getHeight()+33;
						try {
							activity.cachedBitmaps[seatIndex] = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
						} catch (Exception e) {}
					}

					// The ante from the message is drawn as chips and moved from the seat's avatar
					// to the centred pot position over 400 ms; the pot listener gets the whole
					// message.
					Bitmap chipBitmap = AppUtils.drawChipStack(obj.getInt("ante"), activity.cachedBitmaps[seatIndex]);
				 	TranslateAnimation ani = new TranslateAnimation(
							activity.avatarLocations[seatIndex][0], 
							( activity.session.getScreenWidth() - chipBitmap.getWidth()) / 2,
									activity.avatarLocations[seatIndex][1],
									activity.titleLocation[1]);
					ani.setDuration(400);
					ani.setInterpolator(new DecelerateInterpolator(4.0f));
					activity.startingImage.setImageBitmap(chipBitmap);
					activity.startingImage.setAnimation(ani);
					activity.startingImage.setVisibility(View.VISIBLE);
					ani.startNow();
					AnimationListener aniListener = new Game1PotAnimationListener( this,activity,obj);
					ani.setAnimationListener(aniListener);
				
				}
				
				// Step 6 starts a card comparison. Unlike other steps, arg2 is already a local
				// seat index, and the other seat is the previous active seat.
				if(step == 6){
						// Math.random()*100 cast to int is 0–99, so taking it modulo 2 picks one
						// of the two sounds about evenly.
						int sound_index = (int)((Math.random()*100)) % 2;
						if(sound_index == 0){
							SoundManager.getInstance().play(R.raw.jokersigng);
						}else if(sound_index == 1){
							SoundManager.getInstance().play(R.raw.launch);
						}
						
						final int seatIndex2 = msg.arg2;
						final int seatIndex3 = AppUtils.findPreviousActiveSeat(seatIndex2);
						Logger.error("比牌的坐标人的index", seatIndex2+"~"+seatIndex3);
						
						AnimationSet aniset = null;
						// Both face-down hands use the large back for the local seat and the small
						// one otherwise; remote hands are then scaled 1× to 2× so both reach the
						// same size.
						if(seatIndex2 == 0){
							activity.tableChipsA[0].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsA[1].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsA[2].setImageBitmap(activity.cardImages.cardBack);	
						}else{
							activity.tableChipsA[0].setImageBitmap(activity.cardImages.cardBackSmall);
							activity.tableChipsA[1].setImageBitmap(activity.cardImages.cardBackSmall);
							activity.tableChipsA[2].setImageBitmap(activity.cardImages.cardBackSmall);	
						}
						
						if(seatIndex3 == 0){
							activity.tableChipsB[0].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsB[1].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsB[2].setImageBitmap(activity.cardImages.cardBack);
							
						}else{
							activity.tableChipsB[0].setImageBitmap(activity.cardImages.cardBackSmall);
							activity.tableChipsB[1].setImageBitmap(activity.cardImages.cardBackSmall);
							activity.tableChipsB[2].setImageBitmap(activity.cardImages.cardBackSmall);
						}
						
						
						// Hand A moves from its seat's card slots to betLocations and hand B to
						// potLocations, each over 1000 ms with a strong acceleration.
						for (int i = 0; i < 3; i++) {
							aniset = new AnimationSet(true);

							if (seatIndex2 != 0) {
								ScaleAnimation aniA = new ScaleAnimation(1, 2,
									1, 2, Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
								aniA.setDuration(1000);
								aniset.addAnimation(aniA);
							}
							TranslateAnimation traA = new TranslateAnimation(
								activity.cardLocations[seatIndex2][i][0], 
								activity.betLocations[i][0], 
								activity.cardLocations[seatIndex2][i][1],
								activity.betLocations[i][1]);
							traA.setDuration(1000);
							traA.setInterpolator(new AccelerateInterpolator(6.0f));
							aniset.addAnimation(traA);
							
							activity.tableChipsA[i].setVisibility(View.VISIBLE);
							activity.tableChipsA[i].setAnimation(aniset);
							
						}
						
						for (int i = 0; i < 3; i++) {
							aniset = new AnimationSet(true);

							if (seatIndex3 != 0) {
								ScaleAnimation aniA = new ScaleAnimation(1, 2,
									1, 2, Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
								aniA.setDuration(1000);
								aniset.addAnimation(aniA);
							}
							TranslateAnimation traA = new TranslateAnimation(
									activity.cardLocations[seatIndex3][i][0], activity.potLocations[i][0],
									activity.cardLocations[seatIndex3][i][1], activity.potLocations[i][1]);
							traA.setDuration(1000);
							traA.setInterpolator(new AccelerateInterpolator(6.0f));
							aniset.addAnimation(traA);
							activity.tableChipsB[i].setVisibility(View.VISIBLE);
							activity.tableChipsB[i].setAnimation(aniset);
						
					}

						// Only the last set of hand B is started explicitly and given the
						// listener; the other sets were attached with setAnimation and begin when
						// their views are next drawn.
						aniset.startNow();
				
						aniset.setAnimationListener(new SideShowEndListener(this,activity, seatIndex2,seatIndex3));
				}
				
				// Step 7 shows the comparison result; sfsobj and obj are the same msg.obj, read
				// through two casts.
				if(step == 7){
					
					SFSObject sfsobj=(SFSObject) msg.obj;
					ScaleAnimation scalAniB = new ScaleAnimation(1, 2, 1, 2,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					scalAniB.setDuration(1000);

					ScaleAnimation scalAniC = new ScaleAnimation(1, 0.5f, 1, 0.5f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					// The result is only animated while the deal area is visible; otherwise it
					// goes to code 17 after 10 ms, which goes straight on to the fold or next-turn
					// handling.
					if (activity.dealRoot.getVisibility() == View.VISIBLE) {
						scalAniC.setDuration(1000);
						AnimationSet aniset = null;
						// When the comparison was accepted, the loser is whichever of requester
						// and target did not win, and its id goes into targetpid.
						if (obj.getBool("ifaccept")) {
							int indexA ;
							int indexB ;
							int targetpid;
							// getInt returns boxed Integers here, so equals compares values;
							// below, == with an int unboxes.
							if(sfsobj.getInt("requestpid").equals(sfsobj.getInt("winnerpid"))){
								targetpid = sfsobj.getInt("targetpid");
							}else{
								targetpid = sfsobj.getInt("requestpid");
							}
							
							// Raw ids are compared with session.getPlayerCount(), the same value
							// passed as the second argument to getDistanceCode, to choose the
							// winning or losing sound.
							if(sfsobj.getInt("winnerpid") == activity.session.getPlayerCount())
								SoundManager.getInstance().play(R.raw.ok);
							else if(targetpid == activity.session.getPlayerCount())
								SoundManager.getInstance().play(R.raw.move);
							
							// The requester won: its cards go back from the bet spots to its own
							// slots, shrinking to half size if remote, while the target's cards
							// fly straight up to y -300. The end listener gets the requester's
							// seat.
							if(obj.getInt("winnerpid").equals(obj.getInt("requestpid"))){
								indexA = AppUtils.getDistanceCode(obj.getInt("requestpid"), activity.session.getPlayerCount());
								for (int i = 0; i < 3; i++) {
									aniset = new AnimationSet(true);
									if (indexA != 0) {
										aniset.addAnimation(scalAniC);
									}
									TranslateAnimation traA = 
											new TranslateAnimation(
											activity.betLocations[i][0],
											activity.cardLocations[indexA][i][0], activity.betLocations[i][1],
											activity.cardLocations[indexA][i][1]);
									traA.setDuration(1000);
									aniset.addAnimation(traA);
									activity.tableChipsA[i].setVisibility(View.VISIBLE);
									activity.tableChipsA[i].setAnimation(aniset);
								}
								aniset.start();
								indexB = AppUtils.getDistanceCode(obj.getInt("targetpid"), activity.session.getPlayerCount());
								// Only the last of the three upward moves is started here and gets
								// the listener; the others start when their views draw.
								TranslateAnimation traB = null;
								for (int i = 0; i < 3; i++) {
									traB = new TranslateAnimation(
											activity.potLocations[i][0], activity.potLocations[i][0],
											activity.potLocations[i][1],-300);
										traB
												.setDuration(1000);
										activity.tableChipsB[i].setAnimation(traB);
								}
								traB.start();
								traB.setAnimationListener(new ShowCardsEndListener(this,activity, indexA,sfsobj));
								
								
							}else{
								// The target won: the requester's cards fly up off the screen and
								// the target's cards return to its slots; the end listener gets
								// the target's seat.
								indexA = AppUtils.getDistanceCode(obj.getInt("requestpid"), activity.session.getPlayerCount());
								TranslateAnimation traA = null;
								for (int i = 0; i < 3; i++) {
										traA = new TranslateAnimation(
											activity.betLocations[i][0], activity.betLocations[i][0],
											activity.betLocations[i][1],-300);
										traA.setDuration(1000);
										activity.tableChipsA[i].setVisibility(View.VISIBLE);
										activity.tableChipsA[i].setAnimation(traA);
								}
								traA.start();
								indexB = AppUtils.getDistanceCode(obj.getInt("targetpid"), activity.session.getPlayerCount());
								for (int i = 0; i < 3; i++) {
									aniset = new AnimationSet(true);
									if (indexB != 0) {
										aniset.addAnimation(scalAniC);
									}
									TranslateAnimation traB = 
											new TranslateAnimation(
											activity.potLocations[i][0],
											activity.cardLocations[indexB][i][0], activity.potLocations[i][1],
											activity.cardLocations[indexB][i][1]);
									traB.setDuration(1000);
									aniset.addAnimation(traB);
									activity.tableChipsB[i].setVisibility(View.VISIBLE);
									activity.tableChipsB[i].setAnimation(aniset);
								}
								aniset.start();
								aniset.setAnimationListener(new ShowCardsOnlyEndListener(this,activity,indexB,sfsobj));
							}
							

						} else {
							// Comparison refused: both hands go back to their owners as large
							// backs, and the listener gets both seats.
							int indexA = AppUtils.getDistanceCode(obj.getInt("requestpid"), activity.session.getPlayerCount());
							int indexB = AppUtils.getDistanceCode(obj.getInt("targetpid"), activity.session.getPlayerCount());
							Logger.error("比牌的坐标人的index", indexA+"~"+indexB);
							activity.tableChipsA[0].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsA[1].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsA[2].setImageBitmap(activity.cardImages.cardBack);	
							activity.tableChipsB[0].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsB[1].setImageBitmap(activity.cardImages.cardBack);
							activity.tableChipsB[2].setImageBitmap(activity.cardImages.cardBack);
							for (int i = 0; i < 3; i++) {
								aniset = new AnimationSet(true);
								if (indexA != 0) {
									aniset.addAnimation(scalAniC);
								}
								TranslateAnimation traA = 
										new TranslateAnimation(
										activity.betLocations[i][0],
										activity.cardLocations[indexA][i][0], activity.betLocations[i][1],
										activity.cardLocations[indexA][i][1]);
								traA.setDuration(1000);
								aniset.addAnimation(traA);
								activity.tableChipsA[i].setVisibility(View.VISIBLE);
								activity.tableChipsA[i].setAnimation(aniset);
							}
							aniset.start();
							for (int i = 0; i < 3; i++) {
								aniset = new AnimationSet(true);
								if (indexB != 0) {
									aniset.addAnimation(scalAniC);
								}
								TranslateAnimation traB = 
										new TranslateAnimation(
										activity.potLocations[i][0],
										activity.cardLocations[indexB][i][0], 
										activity.potLocations[i][1],
										activity.cardLocations[indexB][i][1]);
								traB.setDuration(1000);
								aniset.addAnimation(traB);
								activity.tableChipsB[i].setVisibility(View.VISIBLE);
								activity.tableChipsB[i].setAnimation(aniset);
							}
							aniset.start();
							aniset.setAnimationListener(new TwoSlotShowEndListener(this,activity,indexA,indexB,sfsobj));
						}
					} else {
						activity.sendDelayedMessage(17, sfsobj, 0, 0, 10);
					}
				
				}
				
				// Step 2 ends the hand: timers and turn UI are hidden, the winner's cards are
				// shown, and the pot flies to the winner.
				if(step == 2){
					for(int timerIndex = 0; timerIndex < 5; timerIndex++){
						activity.timerRings[timerIndex].setVisibility(View.INVISIBLE);
					}
					int decodeCode;
					// nextInt(3) gives only 0, 1 or 2, so one of the three sounds always plays and
					// the default branch is never taken.
					int random = AppUtils.random
							.nextInt(3);
					switch (random) {
					case 0:
						SoundManager.getInstance()
								.play(R.raw.btn_free_coins);
						break;
					case 1:
						SoundManager.getInstance()
								.play(R.raw.btn_help);
						break;
					case 2:
						SoundManager.getInstance()
								.play(R.raw.btn_offer);
						break;
					default:
						break;
					}
					activity.actionPanel
							.setVisibility(View.INVISIBLE);

					for (int index = 0; index < 5; index++) {
						activity.avatarFrames[index].setImageResource(0);
						activity.avatarFrames[index].setVisibility(View.INVISIBLE);
						activity.timerRings[index].setVisibility(View.INVISIBLE);
					}
					activity.seeCardButton.setVisibility(View.INVISIBLE);
					decodeCode = AppUtils.getDistanceCode(
							obj.getInt("winnerpid"), activity.session.getPlayerCount());
					// A remote winner's three cards are shown face up in small size from the
					// indices in getScreenSize().
					if(decodeCode !=0 && activity.isSeatOccupied(decodeCode)){
						Logger.error("赢的人是", decodeCode+"~");
						activity.cardViews[decodeCode][0].setImageBitmap(activity.cardImages.cardsSmall[activity.session.seats.get(decodeCode).getScreenSize()[0]]);
						activity.cardViews[decodeCode][1].setImageBitmap(activity.cardImages.cardsSmall[activity.session.seats.get(decodeCode).getScreenSize()[1]]);
						activity.cardViews[decodeCode][2].setImageBitmap(activity.cardImages.cardsSmall[activity.session.seats.get(decodeCode).getScreenSize()[2]]);
					}
				
					// The local hand is shown face up here only when the seat's getWifiOnly() flag
					// is false.
					if(activity.isSeatOccupied(0) && !activity.session.seats.get(0).getWifiOnly()){
							activity.cardViews[0][0].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(0).getScreenSize()[0]]);
							activity.cardViews[0][1].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(0).getScreenSize()[1]]);
							activity.cardViews[0][2].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(0).getScreenSize()[2]]);
					}
					
					// to is the winner's seat, worked out again the same way as decodeCode.
					int to = AppUtils.getDistanceCode(
							obj.getInt("winnerpid"), activity.session.getPlayerCount());
				
					// The pot chips start 50 pixels right of the title position and end on the
					// winner's avatar after 1000 ms.
					TranslateAnimation traAni = new TranslateAnimation(
							activity.titleLocation[0]+50, activity.avatarLocations[to][0], 
							activity.titleLocation[1],activity.avatarLocations[to][1]);
					traAni.setDuration(1000);
					traAni.setInterpolator(new DecelerateInterpolator(4.0f));
					
					
					if (activity.cachedBitmaps[0] == null) {
						CardImageCache cache = CardImageCache.getInstance();
						int viewWidth =  cache.chips[1].getWidth()*10;
						int viewHeight =  cache.chips[1].getHeight()+33;
						try {
							activity.cachedBitmaps[0] = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
						} catch (Exception e) {}
					}
				
					// The pot is always drawn into seat 0's cached bitmap, whoever wins.
					Bitmap chipBitmap = AppUtils.drawChipStack(obj.getInt("potamount"), activity.cachedBitmaps[0]);
					activity.startingImage.setImageBitmap(chipBitmap);

					activity.startingImage.setVisibility(View.VISIBLE);
					activity.startingImage.setAnimation(traAni);
					// The pot total is zeroed and the chip view redrawn before the chips fly, so
					// the table drawing no longer shows the pot.
					activity.gameState.setPotAmount(0);
					activity.chipView.invalidate();
					traAni.startNow();
					traAni.setAnimationListener(new TotalBetEndListener(this, activity));
					
					activity.dealRoot.setVisibility(View.VISIBLE);
						AnimationSet aniA = null;
						// The winner's cards are copied into tableChipsB and moved from the seat's
						// slots to chipLocations over 2000 ms while the seat's own card views are
						// hidden. Faces are shown only for a local winner whose getWifiOnly() flag
						// is set; otherwise backs are used, scaled 2× for remote seats.
						for (int i = 0; i < 3; i++) {
							aniA = new AnimationSet(true);
							
							if(decodeCode == 0 && activity.isSeatOccupied(0) && activity.session.seats.get(0).getWifiOnly())
							{
								activity.tableChipsB[i].setImageBitmap(activity.cardImages.cards[activity.session.seats.get(decodeCode).getScreenSize()[i]]);
							}else if(decodeCode == 0){
								activity.tableChipsB[i].setImageBitmap(activity.cardImages.cardBack);
							}else{
								activity.tableChipsB[i].setImageBitmap(activity.cardImages.cardBackSmall);
							}
							
							if (decodeCode != 0) {
								ScaleAnimation aniScale = new ScaleAnimation(1, 2,
									1, 2, Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
								aniScale.setDuration(2000);
								aniA.addAnimation(aniScale);
							}
							activity.cardViews[decodeCode][i].setVisibility(View.INVISIBLE);
							TranslateAnimation traA = new TranslateAnimation(
								activity.cardLocations[decodeCode][i][0],
								activity.chipLocations[i][0],
								activity.cardLocations[decodeCode][i][1],
								activity.chipLocations[i][1]);
							traA.setDuration(2000);
							Logger.error("winnerindex", decodeCode+"~");
							Logger.error("XtoX,YtoY", activity.cardLocations[decodeCode][i][0]+"!"+
								activity.chipLocations[i][0]+"!"+
								activity.cardLocations[decodeCode][i][1]+"!"+activity.chipLocations[i][1]);
							aniA.addAnimation(traA);
							activity.tableChipsB[i].setVisibility(View.VISIBLE);
							activity.tableChipsA[i].setVisibility(View.INVISIBLE);
							activity.tableChipsB[i].setAnimation(aniA);						
					}
					
					// Only the third card's set is started explicitly and given the listener,
					// which gets the message and the winner's seat.
					aniA.start();
					aniA.setAnimationListener(new WinningCardEndListener( this,obj,activity,decodeCode));
					
					
				}
				
				// Step 3 toggles the side panel: input is locked first; a hidden panel is shown
				// and the invite panel slides in from 0.8 of its width to 0 over 500 ms, with the
				// activity as listener; a visible one is slid away.
				if(step == 3){
					Game1Activity.lockInput(activity);
					if(activity.sidePanel.getVisibility() == View.GONE){
						activity.sidePanel.setVisibility(View.VISIBLE);
						TranslateAnimation tranAni = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.8f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						tranAni.setDuration(500);
						Game1Activity.setSlideAnimation(activity);
						activity.invitePanel.setAnimation(tranAni);
						activity.invitePanel.startAnimation(tranAni);
						tranAni.setAnimationListener(activity);
					}else if(activity.sidePanel.getVisibility() == View.VISIBLE){
						activity.slideInvitePanel();
					}
				}
		
				// Step 8 pays the chest bonus: the win label moves from the chest to the local
				// avatar over 1000 ms.
				if(step == 8){
					int getBonus = GameConstants.bonusPoints[activity.chestIndex];
					TranslateAnimation traAni = new TranslateAnimation(
							activity.chestLocation[0], activity.avatarLocations[0][0], 
							activity.chestLocation[1],activity.avatarLocations[0][1]);
					traAni.setDuration(1000);
					activity.winLabel.setVisibility(View.VISIBLE);
					activity.winLabel.setText("");
	 
					// The background depends on the bonus size: 800 and over, 400 to 799, or less;
					// a bonus of 500 takes the middle one.
					if(getBonus >= 800){
						activity.winLabel.setBackgroundResource(2130838005);
					}else if(getBonus >= 400){
						activity.winLabel.setBackgroundResource(2130838004);
					}else{
						activity.winLabel.setBackgroundResource(2130838003);
					}
					activity.winLabel.setAnimation(traAni);
					traAni.start();
					traAni.setAnimationListener(new Game1WinAnimationListener( this,activity,getBonus));
				}
			
			}
				break;
			// Passes the turn. If only one seat is still active, no turn is given and the local
			// action panel is put in state 4.
			case 7 : {
				ISFSObject obj = (SFSObject)msg.obj;
				int particpants = 0;
				for(int index = 0;index<5;index++){
					if(activity.isSeatActive(index))
						particpants++;
				}
		
				if (particpants == 1) {
					activity.updateActionPanel(4);
					break;
				}
				int nextSeat = AppUtils.getDistanceCode(obj.getInt("nextplayer"), activity.session.getPlayerCount());
				int seatIndex ;
				if (obj.containsKey("requestpid")) {
					seatIndex = AppUtils.getDistanceCode(obj.getInt("requestpid"), activity.session.getPlayerCount());
				}else{
					seatIndex = AppUtils.getDistanceCode(obj.getInt("pid"), activity.session.getPlayerCount());
				}
				// The seat that just acted gets status 1 or 0 and the next seat gets 4 or 0,
				// chosen by the getWifiOnly() flag; code 9, posted for both after 10 ms, then
				// draws these stored statuses.
				if(activity.isSeatActive(seatIndex)){
					if(activity.session.seats.get(seatIndex).getWifiOnly()){
						activity.session.seats.get(seatIndex).setVolume(1);
					}else{
						activity.session.seats.get(seatIndex).setVolume(0);
					}
				}
				if(activity.isSeatOccupied(nextSeat)){
					if(activity.session.seats.get(nextSeat).getWifiOnly()){
						activity.session.seats.get(nextSeat).setVolume(4);
					}else{
						activity.session.seats.get(nextSeat).setVolume(0);
					}
				}
				
				activity.sendDelayedMessage(9, null, seatIndex, 0, 10);
				activity.sendDelayedMessage(9, null, nextSeat, 0, 10);


				activity.gameState.setCurrentSeat(nextSeat);
				// Half the time the next seat replaces the acting seat as the one that may chat.
				if(((int)(Math.random()*100))<50){
					seatIndex = nextSeat;
				}
				if(activity.isSeatActive(seatIndex) && activity.session.seats.get(seatIndex).getRobot()){
					// An active robot seat chats about 5% of the time: 80% a text line, otherwise
					// an expression name in brackets, which code 19 parses.
					if((Math.random()*100)<=5){
						String msg1 = "";	
						if((Math.random()*100)< 80){
							// Math.random()*1000 cast to int is 0–999, and the modulo keeps the
							// index inside the array.
							int index = (int) ((Math.random() * 1000)) % Config.chatMessages.length;
							msg1 = Config.chatMessages[index];
						}else{
							int index1 = (int) ((Math.random() * 1000)) % Config.expressionNames.length;
							msg1 = "["+Config.expressionNames[index1]+"]";
						}
						activity.sendDelayedMessage(19, msg1, seatIndex, 0, 0);
					}	
				}
				// When the turn comes back to the seat that started the round, the round counter
				// goes up.
				if(nextSeat ==  activity.gameState.getStartSeat()){
					Logger.error("回合数+1", "下一个人是"+nextSeat+"~");
					activity.gameState.setRound(activity.gameState.getRound()+1);
				}
				// The next seat gets status 4, the action panel is set up for the local player or
				// hidden otherwise, and the turn timer starts again.
				if (activity.isSeatActive(nextSeat)) {
					activity.gameState.setCurrentSeat(nextSeat);
					activity.setPlayerStatus(nextSeat, 4);
					if (nextSeat == 0){
						activity.updateActionPanel(0);
						activity.updateChaalButtons();
					}else {
						activity.updateActionPanel(4);
					}
					activity.startRoundTimer();
				}
			}break;
			// A seat drops out. arg1 is the status to store for it: code 11 sends 2, code 17 sends
			// 3.
			case 8 : {
				SoundManager.getInstance().play(R.raw.move);
				ISFSObject obj = (SFSObject)msg.obj;
				int seatIndex = AppUtils.getDistanceCode(obj.getInt("pid"), activity.session.getPlayerCount());

				activity.resetCardViews(seatIndex);
				if(activity.isSeatActive(seatIndex))
					activity.session.seats.get(seatIndex).setMusicOn(false);
				int activePlayer = 0;
				for(int index = 0;index<5;index++){
					if(activity.isSeatActive(index))
						activePlayer++;
				}
				// The turn is passed on through code 7 with the same message, so the message needs
				// a "nextplayer" key.
				if (activePlayer > 1) {
					activity.sendDelayedMessage(7, msg.obj, 0, 0, 10);
				}
			
				if(activity.isSeatOccupied(seatIndex)){
					activity.session.seats.get(seatIndex).setVolume(msg.arg1);
				}
				activity.sendDelayedMessage(9, null, seatIndex, 0, 10);
				activity.updatePlayerStyle(seatIndex);
				// If the seat that left started the round, the start moves to the next active seat
				// so the round count in code 7 still goes up.
				if(seatIndex == activity.gameState.getStartSeat()){
					Logger.error("回合数~开始人跑了，换一个开始人",AppUtils.findNextActiveSeat(activity.gameState.getStartSeat())+"~");
					activity.gameState.setStartSeat(AppUtils.findNextActiveSeat(activity.gameState.getStartSeat()));
				}
			
			}
			break;
			// arg1 is already a local seat; the stored status is drawn as it is.
			case 9: {
				int seatIndex = msg.arg1;
				if(activity.isSeatOccupied(seatIndex)){
					activity.setPlayerStatus(seatIndex, activity.session.seats.get(seatIndex).getVolume());
				}
			}
				break;
			case 10:
				// arg1 0 means a plain toast; any other value passes arg1 and arg2 as extra
				// arguments to the toast.
				if(msg.arg1 == 0)
					ToastUtil.show(activity, (String)msg.obj);
				else
				    ToastUtil.show(activity, (String) msg.obj, msg.arg1, msg.arg2);
				break;
			case 11:
				// When the local seat drops out its action panel is put in state 4 before code 8
				// handles the fold with status 2.
				if(AppUtils.getDistanceCode(((SFSObject)msg.obj).getInt("pid"), activity.session.getPlayerCount()) == 0)
					activity.updateActionPanel(4);
				activity.sendDelayedMessage(8, msg.obj, 2, 0, 10);
				break;
			// Turn countdown, run every 50 ms. Removing queued 12s first keeps one tick pending at
			// a time.
			case 12: {
				if(activity.handler!= null){
					activity.handler.removeMessages(12);
				}	
				if(activity.countdownSeconds > 0){
					// 20 ticks of 50 ms make one second; countdownSeconds then goes down and
					// pendingCount, which code 16 also uses, restarts. During the local turn the
					// last 3 seconds beep and the action panel is hidden at 1.
					if(activity.pendingCount >= 20){
						activity.countdownSeconds-=1;
						activity.pendingCount = 0;
						if(activity.gameState.getCurrentSeat() == 0 && activity.countdownSeconds <= 3){
							SoundManager.getInstance().play(R.raw.bits);
						}
						if(activity.countdownSeconds == 1  && activity.gameState.getCurrentSeat() == 0){
							activity.actionPanel.setVisibility(View.INVISIBLE);
						}
					}else{
						// The ring blinks on for 3 ticks and off for 3 ticks.
						if(activity.pendingCount%6 < 3){
							activity.timerRings[activity.gameState.getCurrentSeat()].blinkOn = true;
						}else {
							activity.timerRings[activity.gameState.getCurrentSeat()].blinkOn = false;
						}
						
						// Progress is in tenths of a second: with 15 seconds left and 7 ticks
						// counted, 150 - 7*10/20 = 150 - 3 = 147, using integer division.
						activity.timerRings[activity.gameState.getCurrentSeat()].setProgress((activity.countdownSeconds*10) - activity.pendingCount*10/20);
						activity.pendingCount += 1;
					}
					// The next tick is scheduled only while the game runs, so ending the game
					// stops the countdown.
					if(activity.gameStarted && activity.handler != null){
						activity.handler.sendEmptyMessageDelayed(12, 50);
					}
				} else {
					// At zero no further tick is posted; only the local player's client sends the
					// timeout.
					if(activity.gameState.getCurrentSeat() == 0){
						activity.requestSender.sendTimeout();
						SoundManager.getInstance().play(R.raw.error);
					}
				}
			}break;
			case 13:
				// A sideshow request arrives: the timer is started, the answer panel shown and a
				// sound played.
				activity.startTurnTimer();	
				activity.sideshowPanel.setVisibility(View.VISIBLE);
				
				SoundManager.getInstance().play(R.raw.offer_banner);
				
				break;
			case 14:
				activity.resetCardViews(msg.arg1);
				// Nothing more is done when the local seat leaves.
				if(msg.arg1 == 0){
					break;
				}
				// If the leaving seat held the turn, a next-turn message is built locally in the
				// server's id form, via getSeatOffset, and handed to code 7 like a server message.
				if(activity.gameState.getCurrentSeat() == msg.arg1){
					ISFSObject nextTurn = new SFSObject();
					nextTurn.putInt("nextplayer", AppUtils.getSeatOffset(AppUtils.findNextActiveSeat(msg.arg1)));
					nextTurn.putInt("pid", AppUtils.getSeatOffset(msg.arg1));
					activity.sendDelayedMessage(7, nextTurn, 0, 0, 10);
				}
				activity.setSeatWaiting(msg.arg1);
				// msg.obj, when present, is the leaver's name shown in the table notice.
				if(msg.obj != null){
					String leaveText = 
	  					 "<html><head><meta http-equiv=\"Content-Type\" " +
	  					"content=\"text/html; charset=utf-8\" /></head><body>"+
	  					"<font color=\"#E755FF\">" +
	  					escapeHtml(msg.obj) +
	  					"</font><font color=\"#4E1F12\">  has left table. </font>"+
	  					"</body></html>";
					ChatBubble gb = new ChatBubble(activity);
					gb.show(leaveText, 5,
							activity.screenLayout.positions[5][0],activity.screenLayout.positions[5][1],
							1, null);
				}
				break;
			case 15:
				// The visibility check makes this a one-shot: the panel is hidden before the refusal
				// is sent, so a second 15 finds it gone.
				if(activity.sideshowPanel.getVisibility() == View.VISIBLE){
					activity.sideshowPanel.setVisibility(View.GONE);
					activity.requestSender.sendSideShowResponse(activity.pendingSideshow);
				}
				break;
			case 16: {
				if(activity.handler!= null){
					activity.handler.removeMessages(16);
				}	
				// Same tick scheme as code 12, but counting remainingTime for the sideshow answer;
				// it does not hide the action panel.
				if(activity.remainingTime > 0){
					if(activity.pendingCount >= 20){
						activity.remainingTime-=1;
						activity.pendingCount = 0;
						if(activity.gameState.getCurrentSeat() == 0 && activity.remainingTime <= 3){
							SoundManager.getInstance().play(R.raw.bits);
						}
					}else{
						if(activity.pendingCount%6 < 3){
							activity.timerRings[activity.gameState.getCurrentSeat()].blinkOn = true;
						}else {
							activity.timerRings[activity.gameState.getCurrentSeat()].blinkOn = false;
						}
						
						activity.timerRings[activity.gameState.getCurrentSeat()].setProgress((activity.remainingTime*10) - activity.pendingCount*10/20);
						activity.pendingCount += 1;
					}
					if(activity.gameStarted && activity.handler != null){
						activity.handler.sendEmptyMessageDelayed(16, 50);
					}
				} else {
					// On expiry for the local seat, the refusal is sent at most once because
					// pendingSideshow is cleared right after.
					if(activity.gameState.getCurrentSeat() == 0){
						if(activity.handler!= null){
							activity.handler.removeMessages(16);
						}	
						// On expiry the pending sideshow is refused, as in case 15.
						if(activity.pendingSideshow != null){
							activity.requestSender.sendSideShowResponse(activity.pendingSideshow);
							activity.pendingSideshow = null;
							activity.sideshowPanel.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
			// Used when step 7 of code 6 could not animate. An accepted comparison puts the
			// loser's id in "pid" and folds it through code 8 with status 3; a refused one goes
			// straight to the next turn.
			case 17: {
				ISFSObject obj = (SFSObject)msg.obj;
				if(obj.getBool("ifaccept")){
					obj.putInt("pid", obj.getInt("requestpid").equals(obj.getInt("winnerpid"))
							? obj.getInt("targetpid").intValue() : obj.getInt("requestpid").intValue());
					activity.sendDelayedMessage(8, obj, 3, 0, 10);
					break;
				}
				activity.sendDelayedMessage(7, obj, 0, 0, 10);
			} break;
			case 18: {
				
				SoundManager.getInstance().play(R.raw.clickme);
				ISFSObject objTip = (SFSObject) msg.obj;
				// The bubble reads the sender's seat before the isSeatOccupied check below, which
				// guards only the coin update.
				int send_index = AppUtils.getDistanceCode(objTip.getInt("senderid"), activity.session.getPlayerCount());
				String warnText = 
  					 "<html><head><meta http-equiv=\"Content-Type\" " +
  					"content=\"text/html; charset=utf-8\" /></head><body>"+
  					"<font color=\"#4E1F12\">Thank you for tipping me,</font>"+
  					"<font color=\"#E755FF\">" +
  					 escapeHtml(activity.session.seats.get(send_index).getNickname()) +
  					"</font>"+
  					"</body></html>";
				ChatBubble gb = new ChatBubble(activity);
				gb.show(warnText, 5,
				activity.screenLayout.positions[5][0],activity.screenLayout.positions[5][1],1, null);
			
				if(activity.isSeatOccupied(send_index)){
					// The sender's new coin total from "usercoin" is stored with setTimestamp and
					// the seat redrawn.
					activity.session.seats.get(send_index).setTimestamp(objTip.getLong("usercoin"));
					activity.refreshPlayerSeat(send_index,activity.session.seats.get(send_index).getVolume());
				}
				} break;
			// Shows a chat line at a seat. Text holding brackets is read as an expression name
			// between the first "[" and the next "]".
			case 19:{
				String message = (String)msg.obj;
				int position = msg.arg1;
				Logger.error("Expression player index", position+"");
				if(message.contains("[") && message.contains("]")){
					Bitmap user_face_bitmap = null;
					int index =0;
					String[] split2 = message.split("\\[");
					String[] split3 = split2[1].split("\\]");
					String emotion = split3[0];
					// Names of 3 or more characters are read as a 5-character prefix and a number:
					// "[abcde12]" gives index 12, and 0 or less becomes 1. A name too short for
					// the prefix, or a non-number, throws; the bitmap stays null and the name is
					// shown as text instead.
					if(emotion.length()>2){
						try {
							String substring = emotion.substring(5);
							index = Integer.parseInt(substring);
							Logger.error("faceindex", index+"");
							if(index <= 0){
								index=1;
							}
							int resourceId = activity.getResources().getIdentifier("expr_"+index, "drawable" ,
									activity.getPackageName());
							user_face_bitmap = BitmapUtils.decodeResource(activity,resourceId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Type 2 shows the expression image; type 1 falls back to text.
					if(user_face_bitmap !=null){
						ChatBubble gb = new ChatBubble(activity);
						gb.show(emotion, position,
								activity.screenLayout.positions[position][0],activity.screenLayout.positions[position][1],
								2, user_face_bitmap);
					}else{
						ChatBubble gb = new ChatBubble(activity);
						gb.show(emotion, position,
								activity.screenLayout.positions[position][0],activity.screenLayout.positions[position][1],
								1, user_face_bitmap);
					}
				}else{
					ChatBubble gb = new ChatBubble(activity);
					gb.show(message, position,
							activity.screenLayout.positions[position][0],activity.screenLayout.positions[position][1],
							1, null);
				}
				
				} break;
			case 21:
				Logger.error("发送请求发牌指令", "发送请求发牌指令");
				activity.startHint.setVisibility(View.INVISIBLE);
				activity.startingImage.setVisibility(View.INVISIBLE);
				activity.newGameText.setVisibility(View.GONE);
				
				// Until the deal has arrived, all cards are cleared, a deal is requested and code
				// 21 is posted again after 5 s; removing queued 21s keeps only one retry pending.
				if(!activity.dealt){
					for (int index = 0; index < 5; index++) {
						activity.resetCardViews(index);
					}
					activity.requestSender.sendInitDeal();	
					if(activity.handler != null){
						activity.handler.removeMessages(21);
					}
					activity.sendDelayedMessage(21, null, 0, 0, 5000);
				}
					
				break;	
			case 22:
				// Leaving is allowed from here on; the start-game request repeats every 5 s until
				// gameStarted is true.
				activity.canLeave = true;
				if(!activity.gameStarted){
					Logger.error("发送gamestart", "发送gamestart");
					activity.requestSender.sendStartGame();	
					activity.handler.removeMessages(22);
					activity.sendDelayedMessage(22, null, 0, 0, 5000);
				}
				break;
			case 23:
				// Slides the side panel away if still open; code 44 posts this 4 s after showing
				// it.
				if(activity.sidePanel.getVisibility() == View.VISIBLE){
					Game1Activity.lockInput(activity);
					activity.slideInvitePanel();
				}
				break;
			case 24: {
				SoundManager.getInstance().play(R.raw.click2);
				SFSObject objGift = (SFSObject) msg.obj;
				// Gift seats come from getSeatDistanceById instead of getDistanceCode.
				int send_index = AppUtils.getSeatDistanceById(objGift.getInt("senderid"));
				int accept_index = AppUtils.getSeatDistanceById(objGift.getInt("receiverid"));
				if(activity.isSeatOccupied(send_index)){
					activity.session.seats.get(send_index).setTimestamp(objGift.getLong("usercoin"));
					activity.refreshPlayerSeat(send_index,activity.session.seats.get(send_index).getVolume());
				}
				
				
				Logger.error("送礼与收礼的人的index", send_index+"~~"+accept_index);
				// The gift image is looked up by the name "gift_" plus the gift id, and flies from
				// the sender's avatar to the receiver's frame over 1500 ms; the listener gets the
				// receiver's seat and the message.
				int giftImageId = activity.getResources().getIdentifier("gift_"+objGift.getInt("gid"),
				"drawable", activity.getPackageName());
				activity.cardFaceViews[accept_index].setImageResource(giftImageId);
				GiftAnimation giftAni = new GiftAnimation(activity.avatarLocations[send_index][0],
						 activity.frameLocations[accept_index][0],
						 activity.avatarLocations[send_index][1], activity.frameLocations[accept_index][1],
						 true);				
				giftAni.setDuration(1500);
				giftAni.setInterpolator(new AccelerateInterpolator());
				activity.cardFaceViews[accept_index].setVisibility(View.VISIBLE);
				activity.cardFaceViews[accept_index].setAnimation(giftAni);
				giftAni.start();
				giftAni.setAnimationListener(new Game1GiftAnimationListener( this,activity,accept_index,objGift));
			
				} break;
			case 26: {
				// A broadcast message: names and content have angle brackets escaped, as in
				// escapeHtml, and are queued on the scrolling banner.
				ISFSObject obwn = (SFSObject) msg.obj;
				ItemInfo templeItem = new ItemInfo();
				templeItem.setSenderId(obwn.getInt("senderuid"));
				templeItem.setLabel(obwn.getUtfString("sendername").
						replaceAll(">", "&gt;").replaceAll("<", "&lt;") +"");
				templeItem.setReceiverId( obwn.getInt("receiveruid"));
				templeItem.setIconName(obwn.getUtfString("receivername").
						replaceAll(">", "&gt;").replaceAll("<", "&lt;")+"");
				templeItem.setContent(obwn.getUtfString("content").
						replaceAll(">", "&gt;").replaceAll("<", "&lt;")+"");
				activity.scrollText.addItem(templeItem);
				// Scrolling is only started when the banner is idle; otherwise the item waits in
				// the queue.
				if(activity.scrollText.getQueueSize() > 0 && !activity.scrollText.scrolling){
					activity.scrollText.prepare(activity.getWindowManager());
					activity.scrollText.startScrolling();
				}
			}break;
			case 28:
				activity.hideDealArea();
				break;
			case 40:
				activity.updatePlayerMoney(0);
				break;
			case 41:
				activity.startChestTimer(activity);
				break;
				
			case 42: {
				Logger.error("抖动宝箱的handler", "抖动宝箱的handler");
				activity.chestOpenImage.setImageResource(2130837539);
				// The drawable set on the previous line is taken as an AnimationDrawable and
				// started.
				AnimationDrawable animDrawable = (AnimationDrawable)activity.chestOpenImage.getDrawable();
				animDrawable.start();	
			}break;
			case 43: {
				// The rules dialog is reached through its static instance, so code 43 can close it
				// without a reference.
				if (TableRulesDialog.getInstance() != null)
				TableRulesDialog.getInstance().dismiss();
			}break;
			case 44:
				// Opens the side panel and rules dialog together; code 23 slides the panel away
				// after 4 s and code 43 closes the dialog after 3 s.
				activity.sidePanel.setVisibility(View.VISIBLE);
				activity.sendDelayedMessage(23,null, 0, 0, 4000);
                final TableRulesDialog rules = new TableRulesDialog(activity);
                rules.show();
                activity.sendDelayedMessage(43, Integer.valueOf(0), 0, 0, 3000);
				break;
			default: {}
			}	
			// Runs after every code; Handler's own handleMessage does nothing.
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
