package mp.lib.model;

import mobilepayment.lib.DcbDialog;

/**
 * Holds the callback through which actions reach the user interface.
 */
public interface ActionHost
{

    public static interface ActionCallback
    {

        /**
         * Called with each dialog an action wants shown to the user.
         */
        void displayDialog(DcbDialog dcbdialog);
    }
}
