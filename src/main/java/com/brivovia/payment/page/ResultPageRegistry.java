/*
 * Maps the integer codes from ResultCodes to page classes in one static HashMap, built once when
 * the class is first loaded. A get on a code that is not registered returns null.
 */
package com.brivovia.payment.page;

import java.util.HashMap;

public class ResultPageRegistry {
    /**
     * The map is public and mutable, so a put from anywhere replaces the class for that key for
     * all later lookups.
     */
    public static HashMap<Integer, Class> pageClasses;

    public ResultPageRegistry() {
    }

    static {
        pageClasses = new HashMap<Integer, Class>();
        // CODE_CLOSE maps to the main page, not to a close action.
        pageClasses.put(ResultCodes.CODE_CLOSE, PayMainPage.class);
        pageClasses.put(ResultCodes.PAGE_PAYMENT_PROCESS, PaymentProcessPage.class);
        pageClasses.put(ResultCodes.PAGE_SMS_MOBILE_INPUT, SmsPayMobileInputPage.class);
        pageClasses.put(ResultCodes.PAGE_SMS_RESEND, SmsResendPage.class);
        pageClasses.put(ResultCodes.PAGE_WEB_PAY_AMOUNT, WebPayAmountPage.class);
        pageClasses.put(ResultCodes.PAGE_PRODUCT_LIST, ProductListPage.class);
        pageClasses.put(ResultCodes.PAGE_WEB_PAY, WebPayPage.class);

        // Each class sets pageCode to the key it is registered under here (SuccessPage uses
        // PAGE_SUCCESS). Change both places together.
        pageClasses.put(ResultCodes.PAGE_SUCCESS, SuccessPage.class);
        pageClasses.put(ResultCodes.PAGE_FAIL, FailPage.class);
        pageClasses.put(ResultCodes.PAGE_ERROR, ErrorPage.class);
    }
}
