package mobilepayment;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import billing.BillingServer;
import mobilepayment.lib.ExecutableAction;
import mobilepayment.lib.MpLogger;
import mp.lib.model.ActionContext;
import mp.lib.model.ActionFactory;
import mp.lib.model.PaymentResult;

/**
 * Runs a payment with the billing server: each answer's action Bundles become actions that act on
 * the result, with the activity as their callback. Once an action sets the billing status, the
 * result goes to the activity.
 */
class PaymentHandler
    implements ActionContext
{

    final MpActivity activity;
    /**
     * Set when the payment starts. Later answers update it, so submitParams only works after
     * start.
     */
    private PaymentResult result;

    PaymentHandler(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    /**
     * Starts the payment for the chosen price point; it blocks, so it runs off the UI thread.
     */
    void start()
    {
        run(null);
    }

    /**
     * Sends the dialog's params to the billing server on a thread of its own.
     */
    void submitParams(final Map params)
    {
        new Thread(() -> run(params)).start();
    }

    // Without params the payment starts; with them, they are the answer to the last dialog.
    private void run(Map params)
    {
        try
        {
            Bundle answer;
            if(params == null)
            {
                result = activity.paymentRequest.toResult(activity.selectedPriceIndex);
                answer = BillingServer.start(result.getServiceId());
                // The first round gets an empty map, so actions never receive null params.
                params = new HashMap();
            } else
            {
                answer = BillingServer.submit(params);
                result.setAnswer(answer.getString("message_id"), answer.getString("payment_code"));
            }
            // Every action acts, in order, on the same result and params.
            for(Bundle bundle : answer.<Bundle>getParcelableArrayList("actions"))
                ((ExecutableAction)ActionFactory.fromBundle(activity, this, bundle)).act(this, result, params, activity);
            // Status 0 means undecided, so the result waits for a later answer.
            if(result.getBillingStatus() != 0)
                activity.runOnUiThread(new PaymentResultRunnable(activity, result));
        }
        catch(Exception exception)
        {
            MpLogger.logException(exception);
            // Any exception in a round delivers the activity's errorStatus on the UI thread.
            activity.runOnUiThread(() -> activity.handleError(activity.errorStatus));
        }
    }
}
