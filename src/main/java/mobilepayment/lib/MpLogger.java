/*
 * Writes messages at debug, warning or error level to the Android log under one tag; the static
 * helpers go through the shared logger instance.
 */
package mobilepayment.lib;

import android.util.Log;

/**
 * Writes the library's messages to the Android log.
 */
public class MpLogger
{

    public static final MpLogger logger = new MpLogger();
    private static final String TAG = "mobilepayment";

    public void debug(String message)
    {
        Log.d(TAG, message);
    }

    public void warn(String message)
    {
        Log.w(TAG, message);
    }

    public void error(String message)
    {
        Log.e(TAG, message);
    }

    public static void log(String message)
    {
        logger.debug(message);
    }

    public static void logException(Exception exception)
    {
        // The exception's toString becomes the message, and passing the exception itself logs its
        // stack trace too.
        Log.e(TAG, String.valueOf(exception), exception);
    }
}
