/*
 * Sends one SMS with fixed content to a short code each time act runs, ignoring the payment
 * context. Its name, short code and content round-trip through toBundle and the Bundle
 * constructor, tagged "mo".
 */
package mobilepayment.lib;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.ActionContext;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

public class SmsAction
    implements ExecutableAction
{

    private final String name;
    private final String shortcode;
    private final String content;

    public SmsAction(String name, String shortcode, String content)
    {
        this.name = name;
        this.shortcode = shortcode;
        this.content = content;
    }

    public SmsAction(Context context, ActionContext actioncontext, Bundle bundle)
    {
        // Only the bundle is read; missing keys come back as null.
        this(bundle.getString("com.fortumo.android.bundle.NAME"), bundle.getString("com.fortumo.android.bundle.SHORTCODE"), bundle.getString("com.fortumo.android.bundle.CONTENT"));
    }

    @Override
    public void act(ActionContext actioncontext, PaymentResult paymentresult, Map map, ActionHost.ActionCallback actioncallback)
    {
        // The debug log includes the full number and the message text.
        MpLogger.logger.debug("Sending message to number: " + shortcode + " with content: " + content);
        // The result, callback and map are not consulted, and the last two arguments to
        // SmsSender.send are passed as null.
        SmsSender.send(shortcode, content, null, null);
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

    @Override
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("com.fortumo.android.bundle.NAME", name);
        bundle.putString("com.fortumo.android.bundle.SHORTCODE", shortcode);
        bundle.putString("com.fortumo.android.bundle.CONTENT", content);
        bundle.putString("com.fortumo.android.bundle.TYPE", "mo");
        return bundle;
    }
}
