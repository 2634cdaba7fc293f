/*
 * Wraps the activity's startPayment so that a thread or handler can run it.
 */
package mobilepayment;

class StartPaymentRunnable
    implements Runnable
{

    final MpActivity activity;

    StartPaymentRunnable(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void run()
    {
        activity.startPayment();
    }
}
