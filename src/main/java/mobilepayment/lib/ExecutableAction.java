package mobilepayment.lib;

import java.util.Map;

import mp.lib.model.ActionContext;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

/**
 * A library action that can be run on a payment.
 */
public interface ExecutableAction
    extends LibraryAction
{

    /**
     * map is the answer the dialog's params filled, empty on the first round; the callback is what
     * can show dialogs.
     */
    void act(ActionContext actioncontext, PaymentResult paymentresult, Map map, ActionHost.ActionCallback actioncallback);
}
