/*
 * Deals three-card teen patti hands to five seats from one deck held in a local rank-by-suit
 * matrix. deal builds the matrix and calls dealHand once per seat. Every draw method takes a card
 * by copying a cell and setting it to 0, so later draws in the same deal never see that card
 * again. All randomness comes from one Random seeded with the clock when the class loads.
 */
package com.talritia.teenpatti.deal;

import com.talritia.ggg.data.AppData;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Random;

public final class CardDealer {

	private static Random random = new Random(System.currentTimeMillis());
	
	public static void deal(){
		//纸牌数据矩阵: 行 2-14 为点数，每行四张牌，值为牌的编号 1-52，发出后置 0
		int listTemp[][] = new int[15][4];
		{
			// Rows 0 and 1 stay zero and are never scanned. Card numbers run (rank minus 2) times
			// 4 plus column plus 1, so rank 14, column 3 is card 52.
			listTemp[0] = new int[4];
			listTemp[1] = new int[4];
			listTemp[2] = new int[]{1, 2, 3, 4};
			listTemp[3] = new int[]{5, 6, 7, 8};
			listTemp[4] = new int[]{9, 10, 11, 12};
			listTemp[5] = new int[]{13, 14, 15, 16};
			listTemp[6] = new int[]{17, 18, 19, 20};
			listTemp[7] = new int[]{21, 22, 23	, 24};
			listTemp[8] = new int[]{25, 26, 27, 28};
			listTemp[9] = new int[]{29, 30, 31, 32};
			listTemp[10] = new int[]{33, 34, 35, 36};
			listTemp[11] = new int[]{37, 38, 39, 40};
			listTemp[12] = new int[]{41, 42, 43, 44};
			listTemp[13] = new int[]{45, 46, 47, 48};
			listTemp[14] = new int[]{49, 50, 51, 52};
		}
		
		AppData appData = AppData.getInstance();
		for(int i = 0; i < 5; i++){
			if( i==0 ){
				// Seat 0 gets a plain random hand, while seats 1 to 4 get a hand biased toward a
				// chosen pattern.
				appData.seats.get(i).setScreenSize( dealHand(1, listTemp) );
			}else{
				appData.seats.get(i).setScreenSize( dealHand(2, listTemp) );
			}
		}
		
	}
	
	/**
	 * 发一手三张牌
	 * @param type 1: 随机一手; 2: 随机选一种牌型
	 * @param listTemp 剩余的牌
	 * */
	private static int[] dealHand(int type , int[][] listTemp){
		ArrayList<Integer> returnList = null;
		
		if( type == 1 ){
			returnList = drawRandom(random, listTemp);			
		}
		
		if( type == 2 ){
			SFSObject cards = new SFSObject();
			// nextInt(100) returns 0 to 99, so this branch runs 51 times in 100. Within it the
			// chained coin flips give pair 1/2, flush 1/4, sequence 1/8, pure sequence 1/16 and
			// trio 1/16, which makes a pair about 25.5 percent of all hands and a plain random
			// hand 49 percent.
			if( random.nextInt(100) <= 50 ){
				if( random.nextBoolean() ){
					cards.putInt("cardmodule", 5);
					returnList = drawPair(random, listTemp);
				}else
				if( random.nextBoolean() ){
					cards.putInt("cardmodule", 4);
					returnList = drawFlush(random,listTemp);
				}else
				if( random.nextBoolean() ){
					cards.putInt("cardmodule", 3);
					returnList = drawSequence(random,listTemp);					
				}else
				if( random.nextBoolean() ){
					cards.putInt("cardmodule", 2);
					returnList = drawPureSequence(random,listTemp);
				}else{
					cards.putInt("cardmodule", 1);
					returnList = drawTrio(random,listTemp);
				}
			}else{
				cards.putInt("cardmodule", 6);
				returnList = drawRandom(random,listTemp);
			}
		}
		
		// If a draw returns fewer than three cards, the remaining slots stay 0.
		int[] hand = new int[3];
		for(int i = 0; i < returnList.size(); i++){
			hand[i] = returnList.get(i);
		}
		
		return hand;
	}
	
	/**三张同点*/
	private static ArrayList<Integer> drawTrio(Random random, int[][] listTemp) {
		int point;
		int num ;
		for(;;){
			// Random ranks from 2 to 14 are tried until one still has three cards, and the first
			// three found in column order are taken.
			point  = random.nextInt(13) + 2;
			num = 0;
			int i;
			for(i = 0; i < 4; i++){
				if( listTemp[point][i] > 0 ){
					num++;
				}
			}
			if( num >= 3 ){
				ArrayList<Integer> cardList = new ArrayList<Integer>(3);
				
				for(i = 0; i < 4; i++){
					if( listTemp[point][i] > 0 ){
						cardList.add( listTemp[point][i] );
						listTemp[point][i] = 0 ; 		
						if( cardList.size() >= 3 ){
							break;
						}
					}
				}
				
				if( cardList.size() == 3 ){
					return cardList;
				}
			}
		}
		
	}
	
	/**同色顺子*/
	private static ArrayList<Integer> drawPureSequence(Random random,
			int[][] listTemp) {
		int point ;
		
		for(;;){
			// point is 2 to 11, so the run tops out at rank 13 and rank 14 never appears in it.
			// The coin flip per suit can pass over a valid suit and retry the loop.
			point  = random.nextInt(10) + 2;
			int i;
			for(i=0; i<4; i++){
				if( listTemp[point][i] > 0 && random.nextBoolean() ){
					if( listTemp[point][i]>0 && listTemp[point+1][i]>0 && listTemp[point+2][i]>0 ){
						ArrayList<Integer>  cardList = new ArrayList<Integer>(3);
						cardList.add( listTemp[point][i]   );
						listTemp[point][i] = 0 ; 
						cardList.add( listTemp[point+1][i]   );
						listTemp[point+1][i] = 0; 
						cardList.add( listTemp[point+2][i]   );
						listTemp[point+2][i] = 0 ;
						return cardList;
					}		
				}
			}
		}
	}

	/**杂花顺子*/
	private static ArrayList<Integer> drawSequence(Random random,
			int[][] listTemp) {
		int point ;
		
		for(;;){
			point  = random.nextInt(10) + 2;
			int i;
			int[] retColor = new int[3];
			int[] retPoint = new int[3];
			
			//先抽三点
			for(i=0; i<4; i++){
				if( listTemp[point][i] > 0  ){
					if( random.nextBoolean() ){
						retPoint[0] = point;
						retColor[0] = i;
						break;
					}			
				}				
			}	
			// Rank values start at 2, so 0 here means no card was picked for this slot, and a new
			// starting rank is drawn.
			if( retPoint[0] == 0 ){
				continue;
			}
			
			for(i=0; i<4; i++){
				if( listTemp[point+1][i] > 0  ){
					// A suit only has to differ from the previous card's suit, so the first and
					// third cards may share one.
					if( i!=retColor[0] && random.nextBoolean() ){
						retPoint[1] = point + 1;
						retColor[1] = i;
						break;
					}			
				}
			}
			
			if( retPoint[1] == 0 ){
				continue;
			}
			
			for(i=0; i<4; i++){
				if( listTemp[point+2][i] > 0  ){
					if( i!=retColor[1] && random.nextBoolean() ){
						retPoint[2] = point + 2;
						retColor[2] = i;
						break;
					}			
				}
			}
			if( retPoint[2] == 0 ){
				continue;
			}
			
			ArrayList<Integer>  cardList = new ArrayList<Integer>(3);
			for(i=0;i<3;i++){					
					cardList.add( listTemp[retPoint[i]][retColor[i]]   );
					listTemp[retPoint[i]][retColor[i]] = 0 ; 
			}				
			return cardList;
		}
		
	}
	
	/**同花而已*/
	private static ArrayList<Integer> drawFlush(Random random, int[][] listTemp) {
		int color = random.nextInt(4);

		ArrayList<Integer> cardList = new ArrayList<Integer>(3);
		
		for(int i=2; i<=14; i++){
			if( listTemp[i][color] > 0 && random.nextBoolean() ){
				cardList.add(listTemp[i][color]);
				listTemp[i][color] = 0;					
				if( cardList.size() >= 3 ){
					return cardList;
				}
				
				// Adding 1 on top of the loop increment skips the next rank, so cards taken in
				// this pass are at least two ranks apart.
				if( i<=12 ){
					i+=1;					
				}
			}
		
		}
		// This pass takes the lowest remaining cards of the suit; if fewer than three are left,
		// the list comes back short.
		if( cardList.size() < 3 ){
			for(int i=2; i<=14; i++){
				if( listTemp[i][color] > 0 ){
					cardList.add(listTemp[i][color]);
					listTemp[i][color] = 0;
				}				
				if( cardList.size() >= 3 ){
					return cardList;
				}
			}
		}
		
		return cardList;
		
	}

	/**对子*/
	private static ArrayList<Integer> drawPair(Random random, int[][] listTemp) {
		//先抽符合条件的点数
		ArrayList<Integer> pointList = new ArrayList<Integer>();
		
		for(int i=2; i<=14; i++){
			int num = 0;
			for(int j=0; j<4; j++){
				if( listTemp[i][j] >0 ){
					num++;
				}	
				if( num >= 2 ){
					break;
				}
			}			
			if( num >= 2 ){
				pointList.add(i);
			}	
		}		
		if( !pointList.isEmpty() ){
			//随机一个有对儿的点数
			int point = pointList.get( random.nextInt( pointList.size() ) );			
			//将这个点数的两张牌都记录一下
			ArrayList<Integer> cardList = new ArrayList<Integer>(3);
			
			for(int j=0; j<4; j++){
				if( listTemp[point][j] > 0 ){
					cardList.add(listTemp[point][j]);
					listTemp[point][j] = 0;
				}
				
				if( cardList.size() >= 2 ){
					break;
				}
			}
			//随机什么马儿凑上吧
			drawSingle(random,cardList, listTemp);			
			return cardList;			
		}else{
			//没有对子可发，随机一手
			return drawRandom(random,listTemp);
		}

	}

	/**随机一手*/
	private static ArrayList<Integer> drawRandom(Random random, int[][] listTemp) {
		ArrayList<Integer> cardList = new ArrayList<Integer>(3);
		for(int i=2; i<=14; i++){		
			// Ranks and then suits are skipped on coin flips, so this pass can end with fewer than
			// three cards, which drawSingle tops up one at a time.
			if( random.nextBoolean() ){
				continue;
			}
			for(int j=0; j<4; j++){
				if( random.nextBoolean() ){
					continue;
				}				
				if( listTemp[i][j] > 0 ){
					cardList.add(listTemp[i][j]);						
					listTemp[i][j] = 0;
					if( cardList.size() < 3){
						continue;
					}else{
						break;
					}					
				}
			}	
			
			if( cardList.size() >= 3 ){
				break;
			}
		}
		
		if( cardList.size() < 3){
			for(int i=cardList.size(); i<3; i++){
				drawSingle(random,cardList, listTemp);
			}
			return cardList;
		}else{
			return cardList;
		}
		
		
	}

	/**发一张单牌*/
	private static void drawSingle(Random random, ArrayList<Integer> cardList,
			int[][] listTemp) {
		// The scan starts over at rank 2 until a card is taken.
		for(int i=2; ; i = i < 14 ? i + 1 : 2){		
			if( random.nextBoolean() ){
				continue;
			}
			for(int j=0; j<4; j++){
				// A card is taken only on a false flip, so the scan may wrap past rank 14 several
				// times and ends only once a remaining card is picked.
				if( listTemp[i][j] > 0 && !random.nextBoolean() ){
					cardList.add(listTemp[i][j]);		
					listTemp[i][j] = 0;
					return;
				}
			}	
			
		}
	}

}
