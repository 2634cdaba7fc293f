/*
 * Wraps the activity's runBackgroundTask so that a thread or handler can run it.
 */
package mobilepayment;

class BackgroundTaskRunnable
    implements Runnable
{

    final MpActivity activity;

    BackgroundTaskRunnable(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void run()
    {
        activity.runBackgroundTask();
    }
}
