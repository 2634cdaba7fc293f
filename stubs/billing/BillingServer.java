/*
 * Stand-in for the billing server, which can't be had here. It keeps the started payment in
 * memory and answers with action Bundles, as the real server's answers are read by PaymentHandler.
 */
package billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import mobilepayment.lib.DcbUiAction;
import mobilepayment.lib.PaymentStatusAction;
import mobilepayment.lib.SmsAction;

public class BillingServer
{

    /** The shortcode the payment SMS goes to. */
    public static final String SHORTCODE = "5050";
    private static final String PHONE_PATTERN = "\\+?[0-9]{5,15}";
    private static boolean paid;
    private static int messageCount;
    private static String serviceId;

    /**
     * Only a test's own call sets this; otherwise every payment answers unpaid (failed).
     */
    public static void setPaid(boolean isPaid)
    {
        paid = isPaid;
    }

    /**
     * Starts a payment for the service: the answer asks for the user's phone number.
     */
    public static synchronized Bundle start(String service)
    {
        serviceId = service;
        ArrayList<Bundle> actions = new ArrayList<Bundle>();
        actions.add(new DcbUiAction("Phone number", "msisdn", PHONE_PATTERN, "Phone number", "Enter a valid phone number", null, true, 3).toBundle());
        Bundle answer = new Bundle();
        answer.putParcelableArrayList("actions", actions);
        return answer;
    }

    /**
     * Answers the submitted params with the payment SMS and the payment's status: billed when paid
     * is set and the phone number is valid, else failed.
     */
    public static synchronized Bundle submit(Map params)
    {
        String paymentCode = UUID.randomUUID().toString().substring(0, 8);
        boolean billed = paid && String.valueOf(params.get("msisdn")).matches(PHONE_PATTERN);
        ArrayList<Bundle> actions = new ArrayList<Bundle>();
        actions.add(new SmsAction("Payment SMS", SHORTCODE, "PAY " + serviceId + " " + paymentCode).toBundle());
        actions.add(new PaymentStatusAction("Payment status", billed ? "billed" : "failed").toBundle());
        Bundle answer = new Bundle();
        answer.putParcelableArrayList("actions", actions);
        answer.putString("message_id", String.valueOf(++messageCount));
        answer.putString("payment_code", paymentCode);
        return answer;
    }
}
