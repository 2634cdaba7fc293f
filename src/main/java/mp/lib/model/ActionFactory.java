/*
 * Maps the TYPE string in an action Bundle to one of five action classes and builds that class
 * from the Bundle; the trigger, mo and ui_prompt actions also receive the context and the action
 * context.
 */
package mp.lib.model;

import android.content.Context;
import android.os.Bundle;

import mobilepayment.lib.DcbDialogAction;
import mobilepayment.lib.DcbUiAction;
import mobilepayment.lib.MpLogger;
import mobilepayment.lib.PaymentStatusAction;
import mobilepayment.lib.SmsAction;
import mobilepayment.lib.TriggerAction;

/**
 * Rebuilds an action from the Bundle its toBundle wrote, chosen by the TYPE value.
 */
public class ActionFactory
{

    /**
     * Returns null, and logs, for an unknown type.
     */
    public static Action fromBundle(Context context, ActionContext actioncontext, Bundle bundle)
    {
        String type = bundle.getString("com.fortumo.android.bundle.TYPE");
        // String.valueOf turns a missing type into "null", which matches no case and so ends in
        // the default branch instead of throwing.
        switch(String.valueOf(type))
        {
        case "trigger":
            return new TriggerAction(context, actioncontext, bundle);

        case "mo":
            return new SmsAction(context, actioncontext, bundle);

        case "payment":
            return new PaymentStatusAction(bundle);

        case "ui_prompt":
            return new DcbUiAction(context, actioncontext, bundle);

        case "ui_dialog":
            return new DcbDialogAction(bundle);

        default:
            MpLogger.logger.error("ActionFactory.fromBundle() : unknown type " + type);
            return null;
        }
    }
}
