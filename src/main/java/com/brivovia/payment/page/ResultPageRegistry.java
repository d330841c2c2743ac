package com.brivovia.payment.page;

import java.util.HashMap;

/**
 * Maps a message code to the page class shown for it. HashMap returns null for any code not
 * listed.
 */
public class ResultPageRegistry {
    public static HashMap<Integer, Class> pageClasses;

    public ResultPageRegistry() {
    }

    static {
        pageClasses = new HashMap<Integer, Class>();
        pageClasses.put(ResultCodes.CODE_CLOSE, PayMainPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_SUCCESS, PaymentProcessPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_FAIL, SmsPayMobileInputPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_ERROR, SmsResendPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_PENDING, NetworkErrorPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_CANCEL, ProductListPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_NETWORK, WebPayPage.class);

        // Each class sets pageCode to the key it is registered under here (SuccessPage uses
        // CODE_PAY_RETRY). Change both places together.
        pageClasses.put(ResultCodes.CODE_PAY_RETRY, SuccessPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_CONFIRM, FailPage.class);
        pageClasses.put(ResultCodes.CODE_PAY_PROCESSING, ErrorPage.class);
    }
}
