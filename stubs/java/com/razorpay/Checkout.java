// Stand-in for the payment gateway's checkout SDK (Checkout), which no registry serves in a usable version.
// No payment is ever taken: every open() answers unpaid (cancelled) unless a test has called
// approveNextPayment. The result reaches the activity's onPaymentSuccess/onPaymentError by name,
// later on the main thread, as the SDK of that era did.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

public class Checkout {
    private static final int PAYMENT_CANCELED = 0;
    private static String approvedPaymentId;

    private String publicKey;

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void open(final Activity activity, JSONObject options) {
        // The options are not read, while the SDK builds its checkout form from them.
        final String paymentId = approvedPaymentId;
        approvedPaymentId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    call(activity, "onPaymentSuccess", new Class<?>[]{String.class}, paymentId);
                } else {
                    call(activity, "onPaymentError", new Class<?>[]{int.class, String.class},
                            PAYMENT_CANCELED, "Payment cancelled: unpaid");
                }
            }
        });
    }

    /** Test hook: only the next open() succeeds, once, with this payment id. */
    public static void approveNextPayment(String paymentId) {
        approvedPaymentId = paymentId;
    }

    private static void call(Activity activity, String name, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods, so a missing or non-public handler throws
            // NoSuchMethodException, rethrown unchecked from the main thread.
            activity.getClass().getMethod(name, types).invoke(activity, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
