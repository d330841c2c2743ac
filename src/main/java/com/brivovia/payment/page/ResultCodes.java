/*
 * Integer codes used across the payment pages: a result code, a timeout code, page codes that key
 * ResultPageRegistry and set each page's pageCode, design sizes, and a shared mutable activeCode.
 */
package com.brivovia.payment.page;

public class ResultCodes {
    public static final int NO_CODE = -1;
    public static final int CODE_RESULT = 1000;  // send result

    public static final int CODE_TIMEOUT = 9999;

    public static final int CODE_CLOSE = 10000;
    /**
     * The page codes must stay distinct, because each one is a key in ResultPageRegistry's map.
     */
    public static final int PAGE_PAYMENT_PROCESS = 10001;
    public static final int PAGE_SMS_MOBILE_INPUT = 10002;
    public static final int PAGE_SMS_RESEND = 10003;
    public static final int PAGE_WEB_PAY_AMOUNT = 10004;
    public static final int PAGE_PRODUCT_LIST = 10007;
    public static final int PAGE_WEB_PAY = 100011;
    public static final int PAGE_SUCCESS = 10008;
    public static final int PAGE_FAIL = 10009;
    public static final int PAGE_ERROR = 10010;

    public static final int DESIGN_WIDTH_SMALL = 320;
    public static final int DESIGN_HEIGHT_SMALL = 480;
    public static final int DESIGN_HEIGHT_MEDIUM = 500;
    public static final int DESIGN_HEIGHT_LARGE = 640;
    public static final int DESIGN_HEIGHT_XLARGE = 800;

    /**
     * This is a mutable static shared by every user of the class, and it starts at CODE_CLOSE.
     */
    public static int activeCode = CODE_CLOSE;
}
