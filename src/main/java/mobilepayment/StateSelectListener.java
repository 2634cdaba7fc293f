package mobilepayment;

import android.content.DialogInterface;

import mobilepayment.lib.ChoiceOptions;

/**
 * Handles taps in the state chooser list; each tap dismisses the dialog before the chosen state is
 * stored.
 */
class StateSelectListener implements DialogInterface.OnClickListener
{
    final MpActivity activity;

    StateSelectListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // The first item clears the state, the others map to option i - 1
        if(activity.dialogParams != null)
            activity.dialogParams.setParam("__state__", i <= 0 ? "" : ChoiceOptions.all()[i - 1].code);
    }
}
