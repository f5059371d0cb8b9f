// Stands in for a payment provider's app SDK (the app's recharge channels, e.g. alipay/wx): no
// payment host exists here, so every payment answers "not paid" and no money moves. A recharge
// order is only marked paid when the payment host's notice reaches the server (/pay/notify).
package standin.billing;

import android.app.Activity;

public class PaymentStandIn {

    public interface PayCallback {
        void onResult(boolean paid, String message);
    }

    public static void pay(Activity activity, String orderNo, String channel, PayCallback callback) {
        callback.onResult(false, "支付未完成");
    }
}
