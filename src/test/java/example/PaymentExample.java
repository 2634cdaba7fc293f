package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import mobilepayment.MpActivity;

/**
 * A game's part: starts MpActivity with a sample payment request and prints the dialog that
 * appears. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample
{

    @Test
    public void startPayment()
    {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), MpActivity.class)
            .putExtra("mobilepayment.extra.SERVICE_ID", "sample-service")
            .putExtra("mobilepayment.extra.PRODUCT_NAME", "100 gold")
            .putExtra("mobilepayment.extra.CURRENCY", "EUR")
            .putExtra("mobilepayment.extra.PRICE_AMOUNTS", new String[] {"0.99"});
        // setup() runs create, start and resume, so the payment dialog is already showing when it
        // returns.
        Robolectric.buildActivity(MpActivity.class, request).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Payment dialog:\n" + shadowOf(dialog).getMessage());
        // Every child of the dialog's view is cast to Button, so any other child type would throw
        // ClassCastException.
        ViewGroup buttons = (ViewGroup)shadowOf(dialog).getView();
        for(int i = 0; i < buttons.getChildCount(); i++)
            System.out.println("[" + ((Button)buttons.getChildAt(i)).getText() + "]");
    }
}
