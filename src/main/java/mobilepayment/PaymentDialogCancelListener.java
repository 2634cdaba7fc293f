/*
 * When a dialog that uses this listener is cancelled, for example with the back key, dialog 2 is
 * shown again.
 */
package mobilepayment;

import android.content.DialogInterface;

class PaymentDialogCancelListener
    implements DialogInterface.OnCancelListener
{

    final MpActivity activity;

    PaymentDialogCancelListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        activity.showDialog(2);
    }
}
