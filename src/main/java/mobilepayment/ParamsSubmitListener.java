/*
 * When the parameter dialog is confirmed, logs each collected key and value, hands the
 * dialogParams map to the payment handler and removes dialog 1, so a later showDialog(1) creates
 * it anew.
 */
package mobilepayment;

import android.content.DialogInterface;

import java.util.Map;

import mobilepayment.lib.MpLogger;

class ParamsSubmitListener
    implements DialogInterface.OnClickListener
{

    final MpActivity activity;

    ParamsSubmitListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        for(Map.Entry<String, String> entry : activity.dialogParams.getParams().entrySet())
            MpLogger.log("param key: " + entry.getKey() + " : param value: " + entry.getValue());

        activity.paymentHandler.submitParams(activity.dialogParams.getParams());
        activity.removeDialog(1);
    }
}
