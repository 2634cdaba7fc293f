/*
 * Handles the two buttons of confirmation dialog 7, which is dismissed first on every click: id 4
 * shows dialog 3, tracks the acceptance and starts the payment, and id 5 cancels and tracks both a
 * confirmation decline and a general decline.
 */
package mobilepayment;

import android.view.View;

import mobilepayment.lib.MpLogger;

class ConfirmationClickListener
    implements View.OnClickListener
{

    final MpActivity activity;

    ConfirmationClickListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            activity.dismissDialog(7);
            switch(view.getId())
            {
            default:
                break;

            case 4:
                activity.showDialog(3);
                Analytics.track("Payment confirmation accepted", activity.getAnalyticsProperties());
                activity.startPayment();
                break;

            case 5:
                activity.cancelPayment();
                Analytics.track("Payment confirmation declined", activity.getAnalyticsProperties());
                Analytics.track("Payment declined", activity.getAnalyticsProperties());
                break;
            }
        }
        catch(Exception exception)
        {
            // Any exception in these steps is logged, then reported through handleError with the
            // activity's current errorStatus.
            MpLogger.logException(exception);
            activity.handleError(activity.errorStatus);
        }
    }
}
