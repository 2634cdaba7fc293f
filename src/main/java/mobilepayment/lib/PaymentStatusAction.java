/*
 * Sets the payment result's billing status from a stored status string when the action runs. Its
 * name and status string are saved in a Bundle tagged "payment" and can be rebuilt from it.
 */
package mobilepayment.lib;

import android.os.Bundle;

import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.ActionContext;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

public class PaymentStatusAction
    implements ExecutableAction
{

    private String name;
    /**
     * Kept as the raw string and mapped through StatusMapper only when act runs.
     */
    private String status;

    public PaymentStatusAction(Bundle bundle)
    {
        // Reads the same NAME and STATUS keys that toBundle writes.
        this(bundle.getString("com.fortumo.android.bundle.NAME"), bundle.getString("com.fortumo.android.bundle.STATUS"));
    }

    public PaymentStatusAction(String name, String status)
    {
        this.name = name;
        this.status = status;
    }

    @Override
    public void act(ActionContext actioncontext, PaymentResult paymentresult, Map map, ActionHost.ActionCallback actioncallback)
    {
        // Overwrites any earlier billing status; paymentresult must not be null, or this throws.
        paymentresult.setBillingStatus(StatusMapper.toBillingStatus(status));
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
        bundle.putString("com.fortumo.android.bundle.STATUS", status);
        bundle.putString("com.fortumo.android.bundle.TYPE", "payment");
        return bundle;
    }
}
