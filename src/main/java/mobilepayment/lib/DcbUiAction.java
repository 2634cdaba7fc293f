/*
 * Describes a single-field input prompt. It keeps the field's settings, rebuilds a one-input
 * DcbDialog each time act runs and hands it to the callback. The settings round-trip through
 * toBundle and the Bundle constructor under matching keys, with a "ui_prompt" type tag. The stored
 * numeric input type is translated to an Android InputType only when the dialog is built.
 */
package mobilepayment.lib;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.ActionContext;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

public class DcbUiAction
    implements ExecutableAction
{

    private final String name;
    private final String param;
    private final String pattern;
    private final String label;
    private final String errorLabel;
    private final String displayError;
    private final boolean remember;
    /**
     * Holds the server code, not an Android value; toInputType converts it in act, and toBundle
     * stores the code unchanged.
     */
    private final int inputType;

    /**
     * Takes the values as given, with no null or range checks.
     */
    public DcbUiAction(String name, String param, String pattern, String label, String errorLabel, String displayError, boolean remember, int inputType)
    {
        this.name = name;
        this.param = param;
        this.pattern = pattern;
        this.label = label;
        this.errorLabel = errorLabel;
        this.displayError = displayError;
        this.remember = remember;
        this.inputType = inputType;
    }

    /**
     * Only the bundle is read. A missing REMEMBER comes back as false and a missing INPUTTYPE as
     * 0, which toInputType treats as plain text.
     */
    public DcbUiAction(Context context, ActionContext actioncontext, Bundle bundle)
    {
        this(bundle.getString("com.fortumo.android.bundle.NAME"), bundle.getString("com.fortumo.android.bundle.PARAM"), bundle.getString("com.fortumo.android.bundle.PATTERN"), bundle.getString("com.fortumo.android.bundle.LABEL"), bundle.getString("com.fortumo.android.bundle.ERRORLABEL"), bundle.getString("com.fortumo.android.bundle.DISPLAYERROR"), bundle.getBoolean("com.fortumo.android.bundle.REMEMBER"), bundle.getInt("com.fortumo.android.bundle.INPUTTYPE"));
    }

    @Override
    public void act(ActionContext actioncontext, PaymentResult paymentresult, Map map, ActionHost.ActionCallback actioncallback)
    {
        DcbDialog.DcbDialogBuilder dcbdialogbuilder = new DcbDialog.DcbDialogBuilder();
        // Every call builds a new dialog whose input starts empty and is not compact, unlike the
        // compact default that DcbDialogAction's XML parser passes.
        dcbdialogbuilder.addInput(label, param, "", pattern, errorLabel, toInputType(inputType), remember, false);
        DcbDialog dcbdialog = dcbdialogbuilder.build();
        MpLogger.logger.debug("DcbUIAction act start, " + this);
        // Without a callback nothing is shown, and only debug lines are logged.
        if(actioncallback != null)
            actioncallback.displayDialog(dcbdialog);
        else
            MpLogger.logger.debug("DcbUIAction - listener null, can't access ui");
        MpLogger.logger.debug("DcbUIAction act end");
    }

    @Override
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("com.fortumo.android.bundle.NAME", name);
        bundle.putString("com.fortumo.android.bundle.PARAM", param);
        bundle.putString("com.fortumo.android.bundle.PATTERN", pattern);
        bundle.putString("com.fortumo.android.bundle.LABEL", label);
        bundle.putString("com.fortumo.android.bundle.ERRORLABEL", errorLabel);
        bundle.putString("com.fortumo.android.bundle.DISPLAYERROR", displayError);
        bundle.putBoolean("com.fortumo.android.bundle.REMEMBER", remember);
        bundle.putInt("com.fortumo.android.bundle.INPUTTYPE", inputType);
        bundle.putString("com.fortumo.android.bundle.TYPE", "ui_prompt");
        return bundle;
    }

    @Override
    public void setParam(Action.ActionParam actionparam)
    {
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Lists every field; act uses it in its debug log.
     */
    @Override
    public String toString()
    {
        return (new StringBuilder())
        .append(getName()).append(" - ").append("param:").append(param).append("; ")
        .append("label:").append(label).append("; ")
        .append("pattern:").append(pattern).append("; ")
        .append("errorlabel:").append(errorLabel).append("; ")
        .append("displayError:").append(displayError).append("; ")
        .append("remember:").append(remember).append("; ")
        .append("inputType:").append(inputType).toString();
    }

    // Maps the server's input type code to an Android InputType value
    private int toInputType(int code)
    {
        // Unknown codes, 0 and 1 all give TYPE_CLASS_TEXT.
        int androidInputType = InputType.TYPE_CLASS_TEXT;
        // For example, code 7 gives TYPE_CLASS_TEXT with the password variation, so typed text is
        // masked, while 14 gives the numeric password variant for PIN-style entry.
        switch(code)
        {
        default:
            break;

        case 2:
            androidInputType = InputType.TYPE_CLASS_NUMBER;
            break;

        case 3:
            androidInputType = InputType.TYPE_CLASS_PHONE;
            break;

        case 4:
            // The email variation lets the keyboard offer an email layout.
            androidInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            break;

        case 5:
            // CAP_WORDS makes the keyboard start each word with a capital letter.
            androidInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            break;

        case 6:
            androidInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
            break;

        case 7:
            androidInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            break;

        case 14:
            androidInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            break;
        }
        return androidInputType;
    }
}
