/*
 * Simulates the robot side of a table. Cases 29, 30, 35 and 38 build robot moves, cases 33 and 34
 * build gifts and tips, and case 11 builds timeouts; each is wrapped as a cmd/params map and sent
 * to case 32. Case 32 checks whether the round has ended, queues a GAMERESULT if so and dispatches
 * the event. Shared state lives on the activity: potAmount, roundActive and two seat flags,
 * getMusicOn (cleared on timeout and counted as out by case 32) and getWifiOnly (marks cards as
 * seen). Seats are 0-based, and the pids put in events are seat + 1.
 */
package com.talritia.teenpatti.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talritia.teenpatti.hand.HandEvaluator;
import com.talritia.ggg.payment.AppUtils;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sfs2x.client.core.BaseEvent;

/**
 * Plays out a table with robot players on this device by building the same "extensionResponse"
 * events the server would send. Every outgoing event goes through message 32 into
 * Game3Activity.a.
 */
public final class Game3MessageHandler extends Handler
{
	/**
	 * Held weakly so queued messages do not keep the activity reachable.
	 */
	WeakReference<Game3Activity> activityRef;
	
	/**礼物ID*/
	int[] giftIds = new int[]{23,30,31,77,78,82,3,6,26,39,125,129,134,135,
			136,139,146,147,155,160,161,162,163,
			164,165,166,167,168,169,170,5,11,24,27,
			37,66,67,70,94,145,148,149,10,13,
			15,19,40,50,55,109,140,21,103,110,
			111,114,117,130,132};
	
	Game3MessageHandler(Game3Activity activity)
	{
		activityRef = new WeakReference<Game3Activity>(activity);
	}
	
	/**
	 * A delay of 0 is replaced before posting. If seat 0's getMusicOn flag is set, it becomes a
	 * random 1000 to 5999 ms (random 0.437 gives 43.7 % 5 + 1 = 4.7, so 4700 ms); otherwise it
	 * becomes 1000 ms. Seat 0 is checked whichever seat the message is for.
	 */
	public final void scheduleMessage(int what, Object obj, int iarg1, int iarg2, int delay)
	{
		
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		message.arg1 = iarg1;
		message.arg2 = iarg2;
		
		if (delay == 0)
		{
			if (activityRef.get().gameData.seats.get(0).getMusicOn())
			{
				double randomNumber = ((Math.random()*100)%5 +1);
				delay = (int) (randomNumber * 1000);
			}
			else
				delay = 1000;
		}
		
		this.sendMessageDelayed(message, delay);
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// Any exception in a case is printed and drops the rest of that case; nothing is retried.
		try {
			
			int b;
		
			Game3Activity game3Activity = activityRef.get();
			
			switch (msg.what)
			{
			case 11://time out message
			{
				int seat = ((Integer)msg.obj == null) ? 0 : ((Integer)msg.obj).intValue();
				int pid = seat + 1;
				int nextPid = AppUtils.findNextActiveSeat(seat) + 1;
				
				Map<String, Object> params = new HashMap<String, Object>();
				ISFSObject sfsParams = new SFSObject();
				params.put("params", sfsParams);
				params.put("cmd", "TIMEOUT");
				
				sfsParams.putInt("pid", pid);
				sfsParams.putInt("nextplayer", nextPid);
				
				// Cleared before the TIMEOUT event goes out, so case 32 already counts this seat
				// as out.
				game3Activity.gameData.seats.get(seat).setMusicOn(false);
				scheduleMessage(32, params, 0, 0, 50);
			}
			break;
			case 29://robot player turn
			{
				// Once case 32 has closed the round, robot turns stop here.
				if (!game3Activity.roundActive)
					break;
				
				int seat = ((Integer)msg.obj).intValue();
				int pid = seat + 1;
				int nextPid = AppUtils.findNextActiveSeat(seat) + 1;
				
				// (int)(random*100) lies in 0..99, so b is 1 for 0..30, a 31% chance; a seat
				// reveals at most once because the flag is set right after.
				b = (((int)(Math.random()*100)) > 30) ? 0 : 1;
				if (b!=0 && !game3Activity.gameData.seats.get(seat).getWifiOnly())
				{
					Map<String, Object> params = new HashMap<String, Object>();
					ISFSObject sfsParams = new SFSObject();
					params.put("params", sfsParams);
					params.put("cmd", "CARDSEEN");
					
					sfsParams.putInt("pid", pid);
					
					game3Activity.gameData.seats.get(seat).setWifiOnly(true);
					// 300 ms is shorter than any bet delay (at least 1000 ms from
					// scheduleMessage), so the reveal reaches case 32 before this turn's bet.
					scheduleMessage(32, params, 0, 0, 300);
				}
				
				b = (((int)(Math.random()*100)) > 10) ? 0 : 1;
				// Only seats whose getMusicOn flag is set pack or bet; values 0..10 give an 11%
				// chance to pack, otherwise the seat bets.
				if (game3Activity.gameData.seats.get(seat).getMusicOn())
				{
					if (b!=0)
					{
						Map<String, Object> params = new HashMap<String, Object>();
						ISFSObject sfsParams = new SFSObject();
						params.put("params", sfsParams);
						params.put("cmd", "PACKED");
						
						sfsParams.putInt("pid", pid);
						sfsParams.putInt("nextplayer", nextPid);
						sfsParams.putLong("coin", 10000000L);
						scheduleMessage(32, params, 0, 0, 0);
					}
					else
					{
						Map<String, Object> params = new HashMap<String, Object>();
						ISFSObject sfsParams = new SFSObject();
						params.put("params", sfsParams);
						b = (((int)(Math.random()*100)) > 30) ? 0 : 1;
						
						// A blind bet is half the ante and a seen bet the full ante, and a 31%
						// chance doubles either: ante 100, seen and doubled, gives 200.
						int amount = game3Activity.gameState.getAnte() / 2;
						boolean cardSeen = game3Activity.gameData.seats.get(seat).getWifiOnly();
						if (cardSeen)
						{
							params.put("cmd", "CHAALED");
							amount = game3Activity.gameState.getAnte();
						}
						else
						{
							params.put("cmd", "BLINDED");
						}
						
						if (b != 0)
							amount = amount * 2;
						
						sfsParams.putInt("pid", pid);
						sfsParams.putInt("nextplayer", nextPid);
						sfsParams.putLong("coin", 10000000L);
						
						sfsParams.putInt("ante", amount);
						// The pot grows here, before the event is dispatched, so the potamount
						// sent already includes this bet.
						game3Activity.potAmount = game3Activity.potAmount + amount;
						sfsParams.putInt("potamount", game3Activity.potAmount);
						scheduleMessage(32, params, 0, 0, 0);
						
					}
				}
				
				// Gift and tip chances, 11% each, are rolled independently of whether the seat
				// packed or bet.
				b = (((int)(Math.random()*100)) > 10) ? 0 : 1;
				if (b != 0)
				{
					int giftReceiver = (int) (Math.random()*100)%6;
					// The receiver is 0..5; hitting the robot's own pid turns it into 0, which
					// case 33 treats as a gift to every other seat.
					if (giftReceiver == pid)
						giftReceiver = 0;
					// 0..99 modulo the 59 entries makes indices 0..40 twice as likely as 41..58.
					int giftId = giftIds[(int) (Math.random()*100)%giftIds.length];
					
					scheduleMessage(33, pid, giftReceiver, giftId, 300);
				}
				
				b = (((int)(Math.random()*100)) > 10) ? 0 : 1;
				if (b != 0)
				{
					scheduleMessage(34, pid, 0, 0, 300);
				}
				
			}
			break;
			case 30://blind message
			{
				int seat = ((Integer)msg.obj).intValue();
				int nextPid = AppUtils.findNextActiveSeat(seat) + 1;
				Map<String, Object> params = new HashMap<String, Object>();
				ISFSObject sfsParams = new SFSObject();
				params.put("params", sfsParams);
				params.put("cmd", "BLINDED");
				
				sfsParams.putInt("pid", seat+1);
				sfsParams.putInt("nextplayer", nextPid);
				sfsParams.putLong("coin", 10000000L);
				// A blind from case 30 is always 2 and is added to potAmount before dispatch; the
				// 0 delay lets scheduleMessage randomize when it arrives.
				int amount = 2;
				sfsParams.putInt("ante", amount);
				
				int oldAmount = game3Activity.potAmount;
				game3Activity.potAmount = oldAmount + amount;
				
				sfsParams.putInt("potamount", game3Activity.potAmount);
				
				scheduleMessage(32, params, 0, 0, 0);
			}
			break;
			case 32://game extension response
			{
				Map<String, Object> params = (Map<String, Object>)msg.obj;
				// The event wraps the original map, so reassigning params to a GAMERESULT map
				// later does not change what this event carries.
				BaseEvent event = new BaseEvent("extensionResponse", params);
				String action = (String) params.get("cmd");
				
				// Only betting, packing, timeout and sideshow outcomes can end the round, and only
				// while it is active.
				if ((action.equals("CHAALED") || action.equals("BLINDED") || action.equals("PACKED") ||
						action.equals("TIMEOUT") || action.equals("SIDESHOWRESULT")) && game3Activity.roundActive)
				{
					int packedPlayerCount = 0;
					ArrayList<Integer> remainingPlayers = new ArrayList<Integer>();
					ISFSObject sfsObject = (ISFSObject)params.get("params");
					for (int i=0; i<5; i++) 
					{
						// A seat counts as out if its getMusicOn flag is clear, or if it is the
						// seat getDistanceCode maps the packing or timed-out pid to. The || keeps
						// a timed-out seat, already cleared in case 11, from counting twice.
						if (!game3Activity.gameData.seats.get(i).getMusicOn() || 
							(( action.equals("PACKED") || action.equals("TIMEOUT") ) &&
							  AppUtils.getDistanceCode(sfsObject.getInt("pid"), 1) == i))
						{
							packedPlayerCount++;
						}
						else
						{
							remainingPlayers.add(i);
						}
					}
					
					
					boolean ifGameFinished = false;
					int winnerPid = -1;
					boolean ifOverLimit = false;
					
					// With five seats checked, four out leaves exactly one, which wins outright.
					if (packedPlayerCount == 4)
					{
						ifGameFinished = true;
						winnerPid = remainingPlayers.get(0) + 1;
					}
					else
					{
						// An accepted sideshow that leaves three out ends the round with the
						// sideshow's winner.
						if (action.equals("SIDESHOWRESULT") && packedPlayerCount == 3 && sfsObject.getBool("ifaccept"))
						{
							ifGameFinished = true;
							winnerPid = sfsObject.getInt("winnerpid");
						}
						
						// pot limit reached: the best remaining hand wins
						if (packedPlayerCount<=3 && game3Activity.potAmount >= 20480)
						{
							// Checked after the sideshow case, so it overrides that winner; a pot
							// of 20478 plus a blind of 2 reaches 20480 and triggers it.
							ifOverLimit = true;
							ifGameFinished = true;
							winnerPid = HandEvaluator.findWinnerFromList(remainingPlayers) + 1;
						}
					}
					
					if (ifGameFinished)
					{
						params = new HashMap<String, Object>();
						sfsObject = new SFSObject();
						
						params.put("params", sfsObject);
						params.put("cmd", "GAMERESULT");
						sfsObject.putInt("winnerpid", winnerPid);
						sfsObject.putInt("potamount", game3Activity.potAmount);
						sfsObject.putBool("Ifovermaxlimit", ifOverLimit);
						sfsObject.putInt("cardpattern", -1);
						sfsObject.putInt("usercoin", 10000000);
						sfsObject.putInt("tableking", 0);
						sfsObject.putInt("played", 0);
						sfsObject.putInt("winned", 0);
						
						// Clearing roundActive stops case 29 and this end check, so the queued
						// GAMERESULT, whose cmd is not in the list, passes straight to dispatch.
						game3Activity.roundActive = false;
						game3Activity.actionPanel.setVisibility(View.INVISIBLE);
						
						scheduleMessage(32, params, 0, 0, 1000);
					}
				}
				
				// The triggering event is still dispatched now, about a second before its
				// GAMERESULT.
				game3Activity.dispatch(event);
				
			}
			break;
			case 33://send gift
			{
				AppUtils.findNextActiveSeat(((Integer)msg.obj).intValue());
				
				int senderId = ((Integer)msg.obj).intValue(); 
				int receiverId = msg.arg1;
				int giftId = msg.arg2;
				
				// A broadcast sends one SENDGIFTRESULT for each pid 1..5 except the sender's, each
				// 50 ms later.
				if (receiverId == 0) // broad cast the gift
				{
					for (int i=1; i<=5; i++) 
					{
						if (i == senderId)
							continue;
						
						Map<String, Object> params = new HashMap<String, Object>();
						ISFSObject sfsParams = new SFSObject();
						params.put("params", sfsParams);
						params.put("cmd", "SENDGIFTRESULT");
						
						sfsParams.putInt("senderid", senderId);
						sfsParams.putInt("receiverid", i);
						sfsParams.putLong("usercoin", 10000000L);
						sfsParams.putInt("gid", giftId);
						
						scheduleMessage(32, params, 0, 0, 50);
					}
				}
				else
				{
					Map<String, Object> params = new HashMap<String, Object>();
					ISFSObject sfsParams = new SFSObject();
					params.put("params", sfsParams);
					params.put("cmd", "SENDGIFTRESULT");
					
					sfsParams.putInt("senderid", senderId);
					sfsParams.putInt("receiverid", receiverId);
					sfsParams.putLong("usercoin", 10000000L);
					sfsParams.putInt("gid", giftId);
					
					scheduleMessage(32, params, 0, 0, 50);
				}
			}
			break;
			case 34://send tips
			{
				AppUtils.findNextActiveSeat(((Integer)msg.obj).intValue());
				
				int senderId = (Integer)msg.obj; 
				
					Map<String, Object> params = new HashMap<String, Object>();
					ISFSObject sfsParams = new SFSObject();
					params.put("params", sfsParams);
					params.put("cmd", "SENTTIP");
					
					sfsParams.putInt("senderid", senderId);
					sfsParams.putLong("usercoin", 10000000L);
					sfsParams.putInt("tipamount", 2);
					sfsParams.putInt("count", 1);
					
					scheduleMessage(32, params, 0, 0, 50);
			}
			break;
			case 35:// SIDESHOW
			{
				int nextPid = AppUtils.findNextActiveSeat(((Integer)msg.obj).intValue()) + 1;
				int senderId = (Integer)msg.obj; 
				// Unlike cases 33 and 34, obj and arg2 are 0-based seats here; they become pids by
				// adding 1.
				int receiverId = msg.arg2;
				
				// Values 0..50 accept, a 51% chance.
				boolean accept = (((int)(Math.random()*100)) > 50) ? false : true;
					
					Map<String, Object> params = new HashMap<String, Object>();
					ISFSObject sfsParams = new SFSObject();
					params.put("params", sfsParams);
					params.put("cmd", "SIDESHOWRESULT");
					
					sfsParams.putBool("ifaccept", accept);
					sfsParams.putInt("requestpid", senderId+1);
					sfsParams.putInt("targetpid", receiverId+1);
					sfsParams.putInt("nextplayer", nextPid);
					
					if (accept)
					{
						// The second slot stays 0, so findWinner compares the target seat with
						// seat 0.
						int[] seats = new int[2];
						seats[0] = receiverId;
						sfsParams.putInt("winnerpid", HandEvaluator.findWinner(seats)+1);
					}
					
					scheduleMessage(32, params, 0, 0, 50);
			}
			break;
			
			case 38://auto finish game
			{
				// The seat after obj is compared with seat 0 by findWinner, and arg1 is added to
				// the pot before the GAMERESULT goes out a second later.
				int winnerSeatId = AppUtils.findNextActiveSeat(((Integer)msg.obj).intValue());
				int amount = msg.arg1;
				
				int[] seats = new int[2];
				seats[0] = winnerSeatId;
				winnerSeatId = HandEvaluator.findWinner(seats);
				
				
				game3Activity.potAmount = game3Activity.potAmount + amount;
				
				
				Map<String, Object> params = new HashMap<String, Object>();
				ISFSObject sfsParams = new SFSObject();
				params.put("params", sfsParams);
				params.put("cmd", "GAMERESULT");
				
				sfsParams.putInt("winnerpid", winnerSeatId+1);
				sfsParams.putInt("potamount", (int)game3Activity.potAmount);
				sfsParams.putBool("Ifovermaxlimit", false);
				sfsParams.putInt("cardpattern", -1);
				sfsParams.putInt("usercoin", 10000000);
				sfsParams.putInt("tableking", 0);
				sfsParams.putInt("played", 0);
				sfsParams.putInt("winned", 0);
				
				scheduleMessage(32, params, 0, 0, 1000);
			}
			break;
			case 39://restart the game
			{
				game3Activity.initGame();
				
				game3Activity.messageText.setVisibility(View.GONE);
			}
			break;
			default:
				break;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
