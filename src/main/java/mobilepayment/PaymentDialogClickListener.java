/*
 * Routes clicks on payment dialog 2 by view id after dismissing it: 5 tracks a decline and
 * cancels, 4 starts the payment or first asks for confirmation, 6 shows dialog 4 and tracks an
 * info click, 7 shows dialog 6, and 11 calls the activity's secondary action.
 */
package mobilepayment;

import android.text.TextUtils;
import android.view.View;

import mobilepayment.lib.MpLogger;

class PaymentDialogClickListener
    implements View.OnClickListener
{

    final MpActivity activity;

    PaymentDialogClickListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // The dialog is dismissed before the switch, so an id with no case still closes dialog
            // 2.
            activity.dismissDialog(2);
            switch(view.getId())
            {
            default:
                break;

            case 5:
                Analytics.track("Payment declined", activity.getAnalyticsProperties());
                activity.cancelPayment();
                break;

            case 4:
                // Without confirmation content the payment starts right away
                if(TextUtils.isEmpty(activity.paymentRequest.getConfirmationText()) && TextUtils.isEmpty(activity.paymentRequest.getConfirmationPage()))
                {
                    activity.showDialog(3);
                    activity.startPayment();
                } else
                {
                    activity.showDialog(7);
                }
                break;

            case 6:
                activity.showDialog(4);
                Analytics.track("Payment info clicked", activity.getAnalyticsProperties());
                break;

            case 7:
                activity.showDialog(6);
                break;

            case 11:
                activity.onSecondaryAction();
                break;
            }
        }
        catch(Exception exception)
        {
            // Failures in any branch, including the dismiss, are logged and passed to handleError
            // with the activity's current errorStatus.
            MpLogger.logException(exception);
            activity.handleError(activity.errorStatus);
        }
    }
}
