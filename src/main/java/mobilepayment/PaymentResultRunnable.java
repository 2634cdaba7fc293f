/*
 * Turns a payment result into the activity's outcome. Status 0 or a missing result cancels the
 * payment. Any other status fills a result Intent with the result fields and sets it as RESULT_OK.
 * It may then show a status dialog or a success toast, notifies the activity, and finishes it
 * unless the status is 1 or 3.
 */
package mobilepayment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import mobilepayment.lib.Strings;
import mp.lib.model.PaymentResult;

class PaymentResultRunnable
    implements Runnable
{

    /**
     * Optional extra on the activity's starting Intent that names what was bought in the success
     * toast.
     */
    static final String EXTRA_DISPLAY_STRING = "com.fortumo.android.extra.DISPLAY_STRING";
    final MpActivity activity;
    final PaymentResult result;

    PaymentResultRunnable(MpActivity mpactivity, PaymentResult paymentresult)
    {
        activity = mpactivity;
        result = paymentresult;
    }

    @Override
    public void run()
    {
        // A null result counts as status 0, so the branch below reads result only when it is
        // non-null.
        int status = result == null ? 0 : result.getBillingStatus();
        if(status == 0)
        {
            activity.cancelPayment();
        } else
        {
            String message = null;
            Intent intent = new Intent();
            intent.putExtra("com.fortumo.android.result.SERVICE_ID", result.getServiceId());
            intent.putExtra("com.fortumo.android.result.BILLINGSTATUS", status);
            intent.putExtra("com.fortumo.android.result.MESSAGEID", result.getMessageId());
            intent.putExtra("com.fortumo.android.result.PRODUCT_NAME", result.getProductName());
            intent.putExtra("com.fortumo.android.result.USER_ID", result.getUserId());
            intent.putExtra("com.fortumo.android.result.PAYMENT_CODE", result.getPaymentCode());
            // Price fields are added only for status 2 with a known request, and credit fields
            // only when that request has virtual credits.
            if(activity.paymentRequest != null && status == 2)
            {
                intent.putExtra("com.fortumo.android.result.PRICE_CURRENCY", result.getPriceCurrency());
                intent.putExtra("com.fortumo.android.result.PRICE_AMOUNT", result.getPriceAmount());
                if(activity.paymentRequest.hasVirtualCredits())
                {
                    intent.putExtra("com.fortumo.android.result.CREDIT_NAME", result.getCreditName());
                    intent.putExtra("com.fortumo.android.result.CREDIT_AMOUNT", result.getCreditAmount());
                }
            }
            // RESULT_OK is set for every status other than 0.
            activity.setResult(Activity.RESULT_OK, intent);
            // With flow type 4 no dialog or toast appears, yet the result is still delivered and
            // the finish rule below still applies.
            if(activity.paymentRequest == null || activity.paymentRequest.getFlowType() != 4)
                switch(status)
                {
                default:
                    break;

                case 1:
                    // Status 1 shows dialog 8 unless a known request turns the pending dialog off,
                    // in which case the activity finishes at once.
                    if(activity.paymentRequest == null || activity.paymentRequest.showsPendingDialog())
                        activity.showDialog(8);
                    else
                        activity.finish();
                    break;

                case 2:
                    if(activity.paymentRequest != null)
                    {
                        // For example, amount 1.99 and currency EUR give "1.99 EUR"; with virtual
                        // credits the display text becomes the credit amount and name, such as
                        // "100 coins", in place of the DISPLAY_STRING extra.
                        String price = result.getPriceAmount() + " " + result.getPriceCurrency();
                        String displayString = activity.getIntent().getStringExtra(EXTRA_DISPLAY_STRING);
                        if(activity.paymentRequest.hasVirtualCredits())
                            displayString = result.getCreditAmount() + " " + result.getCreditName();
                        if(!TextUtils.isEmpty(displayString))
                            message = String.format(Strings.get(activity, "payment_success_product", price, displayString), price, displayString);
                        else
                            message = String.format(Strings.get(activity, "payment_success"), price);
                    } else
                    {
                        // Status 2 without a request gives the already-purchased message and no
                        // price.
                        message = Strings.get(activity, "nonconsumable_already_purchased");
                    }
                    break;

                case 3:
                    activity.showDialog(9);
                    break;
                }
            if(message != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            activity.onResultDelivered();
            // Statuses 1 and 3 keep the activity open for dialogs 8 and 9; status 1 may already
            // have finished it above.
            if(status != 1 && status != 3)
                activity.finish();
        }
    }
}
