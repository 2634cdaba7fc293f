/*
 * Sends one text message through the default SmsManager; the null service centre argument leaves
 * the choice to the system.
 */
package mobilepayment.lib;

import android.app.PendingIntent;
import android.telephony.SmsManager;

/**
 * Sends text messages through Android's SmsManager.
 */
public class SmsSender
{

    public static void send(String destination, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
        SmsManager.getDefault().sendTextMessage(destination, null, text, sentIntent, deliveryIntent);
    }
}
