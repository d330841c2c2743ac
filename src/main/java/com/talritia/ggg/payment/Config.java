/*
 * Holds the game's global settings as public static fields, most of them mutable so other code can
 * overwrite them at runtime. The payment flow reads useGoogleIap, amountOptions and orderIdList
 * from here when it chooses how to charge an order.
 */
package com.talritia.ggg.payment;

import com.talritia.ggg.R;

public final class Config {

    /** The game server (the stand-in in stubs/ listens here). */
    public static String serverHost = "127.0.0.1";
    public static int serverPort = 9933;
    /** the Facebook Graph address that Facebook avatars come from: a setting that points at this machine */
    public static String facebookGraphUrl = "http://127.0.0.1/";

    public static boolean useSandbox = false;
    public static boolean skipVerify = false;

    public static boolean enableLogs = true;
    public static boolean useGoogleIap = false;

    public static int maxPlayers = 5;
    public static int anteAmount = 10;
    public static int maxBetLimit = 20;
    public static int bankrollLimit = 20000;

    public static final String[] chatMessages = {
            "Please play fast", "Please play blind",
            "Game is Fast, why are u Slow?",
            "I luuuuuV the dealer", "Well played", "Hi all!",
            "It is your day today.", "I got the Night Bonus!",
            "Try next time", "Already played 1000 hands today",
            "Indian Teen patti is fun.", "I luuuuuV you all!"};
    /**
     * Parallel to expressionNames: the drawable at index i is the one named expressionNames[i], so
     * both arrays must keep the same twelve entries in the same order.
     */
    public static final int[] emoticonIcons = {R.drawable.expr_1, R.drawable.expr_2, R.drawable.expr_3, R.drawable.expr_4,
            R.drawable.expr_5, R.drawable.expr_6, R.drawable.expr_7, R.drawable.expr_8, R.drawable.expr_9,
            R.drawable.expr_10, R.drawable.expr_11, R.drawable.expr_12};
    public static final String[] expressionNames = {"expr_1", "expr_2", "expr_3",
            "expr_4", "expr_5", "expr_6", "expr_7", "expr_8", "expr_9", "expr_10", "expr_11", "expr_12"};

    /**
     * Indices 0 and 1 both hold avatar_1, so avatar_N sits at index N for N from 1 to 8; keep that
     * offset when adding entries.
     */
    public static final int[] avatarIds = {R.drawable.avatar_1, R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
            R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7, R.drawable.avatar_8};

    public static int loadTimeout = 3000;
    public static int maxRetries = 5;
    public static int maxAmount = 2000;

    public static String playerName = "";
    /**
     * Paired by position with orderIdList: startPay finds the charged amount here and takes the
     * product id at the same index. For example, amount 20 is the fourth entry (index 3), so the
     * fourth id is sent. Both lists must keep the same length and order.
     */
    public static String amountOptions = "3,5,10,20,30,49,99,150";
    /**
     * Comma-separated product ids, one per amount in amountOptions; the first id is the fallback
     * when an amount is not listed.
     */
    public static String orderIdList = "4f5e71c234274bbc8ae890c61c5c0f00,169dcc70d01f4666bfb906139e494247,aef1ff76c64d44b58d084523924755ea,83fc7e50971e45d18a4c3f84ea81abb1,30a1673589814d7f83b29b6e6ad04364,e557cf61fd1c49ec9d74eb2131e8c00f,d8632418c514452a925a25f48a37788a,0e77824ec06b4d179cca6a53dde5ed01";
}
