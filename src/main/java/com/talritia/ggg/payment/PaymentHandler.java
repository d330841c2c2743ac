/*
 * Handler bound to the looper of the thread that builds PaymentManager; it acts only on message 2,
 * which carries the server's order serial and the keycode that requestOrder stored in orderMap.
 * When the keycode is known, it calls startPay at once if Google IAP is on or the payment SDK is
 * already initialised. Otherwise it initialises the SDK first, with an InitSdkCallback that
 * resumes startPay afterwards. The manager is held through a weak reference.
 */
package com.talritia.ggg.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talritia.ggg.GGGApplication;
import com.talritia.game.activity.SplashActivity;
import com.brivovia.payment.sdk.SDKCore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class PaymentHandler extends Handler {

    /**
     * Weak reference to the owning manager, read again on every message.
     */
    WeakReference<PaymentManager> paymentRef;

    PaymentHandler(PaymentManager paymentManager) {
        paymentRef = new WeakReference<PaymentManager>(paymentManager);
    }

    @Override
    public final void handleMessage(Message message) {
        final PaymentManager paymentManager = paymentRef.get();
        // Only what == 2 does anything; every other message is ignored.
        switch (message.what) {
            case 2:
                Logger.error(paymentManager.tag, "获取到订单号开始充值流程|");
                // The bundle must hold "serialno" and "keycode". A missing or unknown keycode
                // makes the lookup return null, and the message is dropped with no failure report.
                final String tradeSerialno = message.getData().getString("serialno");
                final String keycode = message.getData().getString("keycode");

                HashMap<String, String> param = paymentManager.orderMap.get(keycode);
                // Read before the branch so that the init callback can report this location if the
                // SDK fails to start.
                final String la = param != null ? param.get("LA") : null;
                if (param != null) {
                    // Both ready paths call the same startPay; the branch only decides whether SDK
                    // init must run first.
                    if(Config.useGoogleIap){
                        paymentManager.startPay(tradeSerialno, keycode);
                    }
                    else if(GGGApplication.ucSdkInitialized){
                        paymentManager.startPay(tradeSerialno, keycode);
                    }
                    else{
                        // The SDK's init settings travel as Intent extras: app id, private key and
                        // public key.
                        Intent appInfoIntent = new Intent();
                        appInfoIntent.putExtra("app_id", "YOUR_APP_ID");// 设置CP在UC申请的应用级别游戏ID
                        appInfoIntent.putExtra("private_key", "bTkwBcKXw5fCssOeLXcDw6HDpTPDt0UbCCPCrcKTw6onw508MRNjGMOPw6oTDznDlyMwwqI7wrUJGsKSw5HCpjoInDM9E8YupowWcmUKi7JGgtFkuheUOVG9k9MMvp/EpYcPpjW7cabPqJqFwJcZhHzOhFMYBMY5QaTHSjMDl0HXm2QFkA1/x0EHKJcFa7oPKoW8H3LiNGQHbzlZvdK/CqLUVGFBaodLbXYJasCWfJikOGY4T7U8w44MkZY/EpBDIUuNzD0TlgIzbouDr4GvPjChQyZjwrBHwoGQpMbEvupCgJeNdLCVAcPMw0OHusiIFe4AvEr7nrFKIVYSqnHHptHewivQrBDFmndjkpd0zdcAkPLGl1Czd0CzdxdIhcuxo5O6g5HPr2PprjdAwJRJPIjDReS9fk/Pb6ZhM5A1z3puu7uXn9HAGuLEawybbcEGhDHUfsGsppDSzFM6TBY2qmgIh4U0Ht5ZSnL7eeROyayImo/Nm0AMj9lBre2elqVbXkFBptSlUBR1pRS3nrAlx0SWt01HdBKLxmqRl4lXnLIQLET2vjvRBrTcGkniNiDZknQCzcd+d0CWuKTzkrEbv7Lhb0iZyOMoZzGjrGB9ZrWhnJVXifiOfJiZom54DGI2ey/Sof1ZldFGmjGBydVeBPBeE0PDSEhVm9WvGxuLNToDFaxyq3abSwLbQ79eQfEbEfT+fwRQwEChru2Fs3zRx214gpE7Ux8QjoA5d7PXhiTAaPc+b3GBeQ/KqN0Bx3PzgxQQqJTWpbRLq023kslTzvQgs4SYidMqWoJPecqLsqIZm0I1f25dqsxEzUDjquFowUZNG7OzOnYuj2NJfiAFh9UXcpZJbUW8iYrcxuA+QC3Ikm9HTBJIbQZdaFt0o17RbmX0zXQwDcMvugjMiu2Bfn2hNAVDBpEGdo8MprwrpckXx9iRgnn/j1kYfrYHloSZPTYsozgHg1JmzmriGJ6MiwOlm4BjOIDTz9UAhm/MxtW0CVcQhyR8vCVGivPGmMUZg4xWsuDVz5dHiRCNTgMGv4BSrJmJuwPdAKJArX/ThqMEcgcZzmvdtrbjh3lUfySajxmTlnMNi7HiSAW/arnPppQvxkRBlOdUiCONwgCnlEdDaQbRd2S2NKRhXqRMu6okq12Rk4fHoHSKFS6CgSDIM0KIsQVMs20rw5ImaTG3b7KUI3MMWEKOurPQvuD8sd7EhHfFk27NcoTZQlyGvy1InlBbIkDhd7PSQxFGN7JfUDUZlEQDqqFXhstEou21hrNAeziBoGDAJnB1y5LCyDN9j2/WgeCMt1aZfMnUlE3LdeRdh9NGg8wHyYd3w2EAntDRdR7DwV2EdJiTuGG5novJmAtObZlQlNSzEAOqDHUQUN7Spw/Qd8KcNiNOVUgljaK4JKkZQaBnb2HYfocuOppDd1GOHtyGsYYnPN/YdwnXVopDMsxJbn2Nc2TZw9lDYmiYbhPTxtDZqiFAh4ZavglYfFxArnDwF0jyD7pYogLZwqxGHY7OyBOzT5Vsm1iMTNrUoRu8NFD2JGB3v2/Kw4N6vbZ6g74eMnAOdhUUx1XiX4WmVpCiR9QHk2nMtt5RdIRlBotJnzVWJ1L6b6V2m4Zito8lhfSWxZT0LhLeq5O7idzGmFAyPRRiBlQfsirRt5JsdwpLgbPhu4nonbmNsbeHW3TUIZrWsrXEXLsAcKBh");
                        appInfoIntent.putExtra("public_key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYIGsEMbsnakymoKVzxtAV6XDiU6PwwVqAANCB22S0emNAPlKXaMcHA+lGRTJusFHUHYDKm0mWlcPWpAXfOW6N5Xz82s6hPeSWmaUxU7DEp+AgPNa3kOygp6AuyZ8Q3HP/A424QzZPqpKRVHHsR9cpDR1lgkVSfRF7tpfpwx9fjQIDAQAB");// 设置UC提供的RSA公钥
                        InitSdkCallback callback = new InitSdkCallback(this, paymentManager, tradeSerialno, keycode, la);
                        // Init is anchored on SplashActivity.instance. For this order, startPay
                        // runs only inside InitSdkCallback, once init reports success.
                        SDKCore.initSDK(SplashActivity.instance, appInfoIntent, callback);
                    }
                }
                break;
            default:
                break;
        }
    }

}
