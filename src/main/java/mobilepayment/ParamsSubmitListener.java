package mobilepayment;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.Map;

import mobilepayment.lib.MpLogger;

/**
 * Submits the dialog's collected parameters to the payment handler, then removes dialog 1.
 */
class ParamsSubmitListener
    implements android.content.DialogInterface.OnClickListener
{

    final MpActivity activity;

    ParamsSubmitListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Every key and value is logged before the submit, and dialogParams must be non-null.
        for(Iterator iterator = activity.dialogParams.getParams().entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            MpLogger.log((new StringBuilder("param key: ")).append((String)entry.getKey()).append(" : param value: ").append((String)entry.getValue()).toString());
        }

        activity.paymentHandler.submitParams(activity.dialogParams.getParams());
        // removeDialog rather than dismiss, so dialog 1 is built again the next time it is shown.
        activity.removeDialog(1);
    }
}
