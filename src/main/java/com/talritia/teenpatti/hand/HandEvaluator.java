/*
 * Picks the winning seat among players in the shared Table.players array, which must already hold
 * dealt cards. findWinner sets aside A-2-3 holders, classifies every other hand with classifyHand
 * (1 strongest to 6 weakest) and groups seats by type in maps of key to comma-terminated seat
 * lists. The lowest type wins; ties go to the highest rank string, then to a suit check. A-2-3
 * holders are then compared against that winner, and tied players' card lists are re-sorted in
 * place.
 */
package com.talritia.teenpatti.hand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 牌力评估器
 * 比较多名玩家的手牌，得出赢牌玩家的座位索引
 */
public final class HandEvaluator {
	
	// 将座位索引列表转为数组后找出赢牌方
	public static int findWinnerFromList(ArrayList<Integer> list) {
		// Unboxes each seat index into an array; list order is kept and the seats must index
		// Table.players.
		int[] rlist = new int[list.size()];	// 玩家座位索引集
		for(int i = 0; i < list.size(); i++) {
			rlist[i] = list.get(i).intValue();	
		}
		return findWinner(rlist);				// 根据玩家座位索引集来找出赢牌方
	}
	
	// 根据玩家座位索引集找出赢牌方的座位索引
	public static int findWinner(int[] list) {
		// Maps hand type, as text, to a seat list with a trailing comma, e.g. pairs at seats 1 and
		// 4 give "5" -> "1,4,".
		Map<String, String> map = new HashMap<String, String>();
		
		List<Integer> trailList = new ArrayList<Integer>(); // 持有 A-2-3 的玩家
		for (int i = 0; i < list.length; i++) {
			int idx = list[i];
			int[] rankCounts = CardUtils.countRanks(Table.players[idx].cards);
			boolean isTrail = false;
			for (int m = 0; m < rankCounts.length; m++) {
				// A hand counts as A-2-3 when ranks 14, 3 and 2 each appear once.
				if(rankCounts[14] == 1 && rankCounts[3] == 1 && rankCounts[2] == 1) {
					isTrail = true;
				}
			}
			if(isTrail) {
				trailList.add(idx);
				System.out.println("玩家["+idx+"]的牌["+CardUtils.describeCards(Table.players[idx].cards)+"]");
				// These seats skip the type map and are judged only in the A-2-3 stage after a
				// main winner exists.
				continue;
			}
			int type = classifyHand(Table.players[idx].cards);
			System.out.println("玩家["+idx+"]的牌["+CardUtils.describeCards(Table.players[idx].cards)+"]牌型["+CardConstants.HAND_TYPE_NAMES[type]+"]");
			if (map.get(""+type) != null) {
				map.put(""+type, map.get(""+type)+idx+",");
			} 
			else {
				map.put(""+type, idx+",");
			}
		}
		
		// With every seat holding A-2-3 the map would be empty, so the first one is seeded to give
		// mapList an entry.
		if (map.isEmpty()) { // 全部持有 A-2-3：先以第一位为当前赢家
			map.put("" + classifyHand(Table.players[trailList.get(0)].cards), trailList.get(0) + ",");
		}
		List<Map.Entry<String, String>> mapList = new LinkedList<Map.Entry<String, String>>();
		mapList.addAll(map.entrySet());    
		// Ascending key order puts type 1 first.
		CardUtils.sortEntriesAsc(mapList);
	    
		// 当前赢牌方
	    int winnerIndex = 0;
	    // 牌型值最小（牌型最大）的玩家集
	    String bestTypeSeats = mapList.get(0).getValue();
	    // Dropping the trailing comma leaves a comma only when several seats share the type, e.g.
	    // "1,4," becomes "1,4".
	    bestTypeSeats = bestTypeSeats.substring(0, bestTypeSeats.length()-1);
	    if (bestTypeSeats.indexOf(",") >= 0) { 	// 多个玩家牌型相同
	    	HashMap<String,String> multi = new HashMap<String,String>(); // 按牌面值分组的座位集
	    	String[] tmp = bestTypeSeats.split(",");	// 座位索引
	    	if (tmp != null) {
		    	// 按手牌的牌面值进行比较
	    		for(int k=0; k < tmp.length; k++) {
		    		int tseat = Integer.parseInt(tmp[k]);
		    		// This sorts the player's own card list in place, changing Table state;
		    		// sortCardsByGroup then works on a copy.
		    		CardUtils.sortCardsByRank(Table.players[tseat].cards);
	            	List<Card> cardList = CardUtils.sortCardsByGroup(Table.players[tseat].cards);
	            	// val joins each rank as two digits in group order, skipping rank 0, e.g. a
	            	// pair of 13s with a 12 gives "131312", which beats a pair of 9s with a 14,
	            	// "090914", in the descending text sort.
	            	String val = "";
	            	for(int i=0; i < cardList.size(); i++) {
	            		String str = "" + cardList.get(i).getRank(); // 取牌值
	            		if(str.equals("0")) continue;
	            		if(str.length() == 1) str = "0"+str;
	            		val += str;
	            	}
	            	if (multi.get(val) != null) {
	            		multi.put(val, multi.get(val)+tseat+",");
	            	} 
	            	else {
	            		multi.put(val, tseat+",");
	            	}   
	    		}
	    		// 按牌面值降序排序
	    		List<Map.Entry<String, String>> multiList = new LinkedList<Map.Entry<String, String>>();
	    		multiList.addAll(multi.entrySet());    
	    		CardUtils.sortEntriesDesc(multiList);
	    		// 获得牌面值最大的玩家
	    		String bestValueSeats = multiList.get(0).getValue();
	    		bestValueSeats = bestValueSeats.substring(0, bestValueSeats.length()-1);
	    		if (bestValueSeats.indexOf(",") < 0) { // 牌面值最大的玩家唯一
	    			winnerIndex = Integer.parseInt(bestValueSeats); 
	    		} 
	    		else { // 多个玩家牌面值相同
	    			if(tmp != null) {
		    			String[] q = bestValueSeats.split(",");	// 座位索引
		    			// The first tied seat stands unless the suit check below replaces it.
		    			winnerIndex = Integer.parseInt(q[0]);
		    			
		    			int type = classifyHand(Table.players[winnerIndex].cards);	// 牌型
		    			
		    			// Runs, pairs and high cards (types 3, 5 and 6) keep that first seat;
		    			// other types go on to the suit check.
		    			if (type != 3 && type != 5 && type != 6) {
		    				map = new HashMap<String, String>();
		    				// 按花色分组
		    				for(int i=0; i < q.length; i++) {
		    					int c = Integer.parseInt(q[i]);
		    					for (int k = 0; k < Table.players[c].cards.size(); k++) {
		    						if (Table.players[c].cards.get(k).getSuit() > 0) {
		    							// Each card's suit%4 key maps to a single seat, so a later
		    							// seat with the same key overwrites an earlier one; the
		    							// smallest key's seat wins.
		    							map.put("" + (Table.players[c].cards.get(k).getSuit() % 4), c + ",");
		    						}
		    					}
		    				}
		    				
		    				// 取花色键最小的玩家
		    				mapList = new LinkedList<Map.Entry<String, String>>();
		    				mapList.addAll(map.entrySet());    
		    				CardUtils.sortEntriesAsc(mapList);
		    				 String index = mapList.get(0).getValue();
		    				 // The value holds one seat plus a comma, which is stripped before
		    				 // parsing.
		    				 winnerIndex = Integer.parseInt(index.replaceAll(",", ""));
		    			}
	    			} // tmp
	    		}
	    	}
	    } 
	    else {
	    	winnerIndex = Integer.parseInt(bestTypeSeats);
	    }
	    
	    // A-2-3 holders get type 2 when all three suits match modulo 4 and type 3 otherwise, then
	    // compete with the current winner's type for the lowest key.
	    if(trailList.size() > 0){ // 存在持有 A-2-3 的玩家
			 Map<String,String> mapTrail = new HashMap<String,String>();
			 // 当前赢家的牌型
			 int winnerType = classifyHand(Table.players[winnerIndex].cards);	// 牌型
			 mapTrail.put(""+winnerType, winnerIndex+",");
			 
			 for(int i=0;i< trailList.size();i++) {
				 List<Card> cards = Table.players[trailList.get(i)].cards;	
				 int type = 3;							// 顺子
				 if ((cards.get(0).getSuit() % 4 == cards.get(1).getSuit() % 4)
						 && (cards.get(1).getSuit() % 4 == cards.get(2).getSuit() % 4)) {
					 type = 2;							// 同花顺
				 }
				 if (mapTrail.get(type+"") != null) {	// 该牌型已存在，追加座位
					 mapTrail.put(type+"", mapTrail.get(type+"")+trailList.get(i)+",");
				 } 
				 else {	// 该牌型不存在
					 mapTrail.put(type+"", trailList.get(i) + ",");
				 }
			 }// end for
			 
			 List<Map.Entry<String, String>> mapListTrail = new LinkedList<Map.Entry<String, String>>();
			 mapListTrail.addAll(mapTrail.entrySet());    
			 // Ascending text order takes the smallest type number, the strongest type.
			 CardUtils.sortEntriesAsc(mapListTrail);

			 String sameSuit = mapListTrail.get(0).getValue();
			 sameSuit = sameSuit.substring(0, sameSuit.length()-1);
			 
			 if(sameSuit.indexOf(",") < 0) {
				 winnerIndex = Integer.parseInt(sameSuit);
			 } else {
				 String[] seats = sameSuit.split(",");
				 if(seats != null) {
					 boolean flag = false;
					 for (int i = 0; i < seats.length; i++) {
						 int cSeat = Integer.parseInt(seats[i]);
						 int[] rankCounts = CardUtils.countRanks(Table.players[cSeat].cards);
						 // Among the tied seats an A-K-Q hand takes the win; if several hold one,
						 // the last in the list is kept.
						 if(rankCounts[14] == 1 && rankCounts[13] == 1 && rankCounts[12] == 1) {
							 winnerIndex = cSeat;
							 flag = true;
						 }
					 }
					 // 无 A-K-Q 时按花色判定
					 if(!flag) {
						 // An A-2-3 beats any other run of its type; among the A-2-3 holders the
						 // same suit check as above decides: the lowest suit key wins.
						 Map<String,String> mapTrailS = new HashMap<String,String>();
						 for(int i=0; i < seats.length; i++) {
							 int s = Integer.parseInt(seats[i]);
							 // Seats not in trailList are left out of this suit check.
							 if (!trailList.contains(s)) continue;
							 for (int k = 0; k < Table.players[s].cards.size(); k++) {
								 if (Table.players[s].cards.get(k).getSuit() > 0) {
									 mapTrailS.put("" + (Table.players[s].cards.get(k).getSuit() % 4), s + ",");
								 }
							 }
						 }
						 List<Map.Entry<String, String>> mapListTrailS = new LinkedList<Map.Entry<String, String>>();
						 mapListTrailS.addAll(mapTrailS.entrySet()); 
						 CardUtils.sortEntriesAsc(mapListTrailS);
						 String index = mapListTrailS.get(0).getValue();
						 winnerIndex = Integer.parseInt(index.replaceAll(",", ""));
					 }
				 }// end if
			 }
		 }// end trail
			 
	    return winnerIndex;
	    
	}
	
	
	// 牌型判定：1 豹子，2 同花顺，3 顺子，4 同花，5 对子，6 单张
	public static int classifyHand(List<Card> list) {
		int type;
		
		int[] rankCounts = CardUtils.countRanks(list);
		// Only the lowest present rank is checked; in a three-card hand a count of 3 there means
		// all three cards share it.
		for (int m = 0; m < rankCounts.length; m++) {
			if (rankCounts[m] > 0) {
				if (rankCounts[m] == 3) {
					type = 1; // 豹子
		            return type;
				} 
				break;
			}
		}

		// Collects distinct suit%4 values from cards with suit above 0; one value means one suit,
		// e.g. suits 1, 5 and 9 all give 1.
		Map<Integer,Integer> mapsuit = new HashMap<Integer,Integer>();
		for (int k = 0; k < list.size(); k++) {
			if (list.get(k).getSuit() > 0) {
				int m = list.get(k).getSuit() % 4;
				mapsuit.put(m, m);
			}
		}
		
		// A-2-3 (the ace is rank 14) is a run, as findWinner ranks it.
		if (rankCounts[14] == 1 && rankCounts[2] == 1 && rankCounts[3] == 1) {
			return mapsuit.size() == 1 ? 2 : 3;
		}

		if (mapsuit.size() == 1) {
			// A run needs the lowest rank and the next two ranks once each, e.g. 4,5,6.
			for (int i = 0; i < rankCounts.length; i++) {
				if (rankCounts[i] > 0) {
					if (rankCounts[i] == 1 && rankCounts[i + 1] == 1) {
						if (rankCounts[i + 2] == 1){
							type = 2; // 同花顺子
							return type;
						}
					}
					break;
				}
			}
		}
		
		// The same run test without the suit condition gives a plain run, type 3.
		for (int i = 0; i < rankCounts.length; i++) {
			if (rankCounts[i] > 0) {
				if (rankCounts[i] == 1 && rankCounts[i + 1] == 1) {
					if (rankCounts[i + 2] == 1){
						type = 3; // 顺子
						return type;
					}

				}
				break;
			}
		}

		Map<Integer,Integer> map = new HashMap<Integer,Integer>();
		
		for (int k = 0; k < list.size(); k++) {
			if (list.get(k).getSuit() > 0) {
				int m = list.get(k).getSuit() % 4;
				map.put(m, m);
			}
		}
		
		if (map.size() == 1) {
			type = 4; // 同花
			return type;
		}
		

		for (int i = 0; i < rankCounts.length; i++) {
			if (rankCounts[i] > 0) {
				if (rankCounts[i] == 2) {
					type = 5; // 对子
					return type;
				} 
			}
		}

	    type = 6; // 皆非
	    
		return type;
	}

}
