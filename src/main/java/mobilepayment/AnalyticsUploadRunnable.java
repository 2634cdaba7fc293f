/*
 * Waits five seconds on whatever thread runs it, then sends analytics using the activity's
 * application context; if the wait is interrupted, nothing is sent and only an error is logged.
 */
package mobilepayment;

import mobilepayment.lib.MpLogger;

class AnalyticsUploadRunnable
    implements Runnable
{

    final MpActivity activity;

    AnalyticsUploadRunnable(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(5000L);
            Analytics.send(activity.getApplicationContext());
        }
        catch(InterruptedException interruptedexception)
        {
            MpLogger.logger.error("Error during wutlar delay.");
        }
    }
}
