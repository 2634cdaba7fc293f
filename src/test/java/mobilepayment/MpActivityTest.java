/*
 * Drives MpActivity under Robolectric through its dialogs and checks what it hands back. Each test
 * starts the activity from a request Intent and works on the latest showing dialog by clicking
 * views by numeric id, picking list rows or cancelling. It then reads the message, result code,
 * result extras, finishing state, toasts and analytics events. The helpers idle the main looper so
 * posted work runs before the asserts, and waitUntil polls for work that finishes later.
 * BillingServer's paid flag and the AnalyticsCollector lists are static, so they carry over
 * between tests.
 */
package mobilepayment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import analytics.AnalyticsCollector;
import billing.BillingServer;
import mobilepayment.lib.DcbDialog;
import mp.lib.model.PaymentResult;

@RunWith(RobolectricTestRunner.class)
public class MpActivityTest
{

    /**
     * Base request with two prices; the payment dialog shows the first, 0.99, until another is
     * picked.
     */
    private static Intent request()
    {
        return new Intent(RuntimeEnvironment.getApplication(), MpActivity.class)
            .putExtra("mobilepayment.extra.SERVICE_ID", "s1")
            .putExtra("mobilepayment.extra.PRODUCT_NAME", "Gold")
            .putExtra("mobilepayment.extra.CURRENCY", "EUR")
            .putExtra("mobilepayment.extra.PRICE_AMOUNTS", new String[] {"0.99", "1.99"});
    }

    /**
     * Adds one credit amount per price, so 10 coins pairs with 0.99 and 25 coins with 1.99; with
     * these extras view 7, the price chooser, is present.
     */
    private static Intent credits()
    {
        return request().putExtra("mobilepayment.extra.CREDIT_NAME", "coins").putExtra("mobilepayment.extra.CREDIT_AMOUNTS", new String[] {"10", "25"});
    }

    private static MpActivity start(Intent intent)
    {
        return Robolectric.buildActivity(MpActivity.class, intent).setup().get();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each round so
        // posted callbacks get delivered; the final assert fails the test if the condition never
        // held.
        for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog shown()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message()
    {
        // Idling first lets a dialog shown by posted work become the latest before its message is
        // read.
        idle();
        return String.valueOf(shadowOf((AlertDialog)shown()).getMessage());
    }

    private static void click(int id)
    {
        shown().findViewById(id).performClick();
    }

    private static void pick(int position)
    {
        ListView list = ((AlertDialog)shown()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void back()
    {
        // cancel() acts like the back key, running the dialog's cancel listener rather than a
        // button's.
        shown().cancel();
        idle();
    }

    // The result extras are read by their names, after the key prefix that PaymentResultRunnable writes.
    private static Object extra(Activity activity, String name)
    {
        Intent result = shadowOf(activity).getResultIntent();
        // Returns the first extra whose key ends in .result. plus the name, e.g. BILLINGSTATUS, or
        // null when no key matches.
        for(String key : result.getExtras().keySet())
            if(key.endsWith(".result." + name))
                return result.getExtras().get(key);
        return null;
    }

    @Test
    public void paymentDialogShowsProductPriceAndButtons()
    {
        start(request());
        assertEquals("Gold\n0.99 EUR", message());
        // Ids 4, 5, 6 and 11 are present, and 7 is absent without credit extras.
        for(int id : new int[] {4, 5, 6, 11})
            assertNotNull(shown().findViewById(id));
        assertNull(shown().findViewById(7));
    }

    @Test
    public void cancelGivesCanceledResult()
    {
        MpActivity activity = start(request());
        click(5);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoShowsDialog4AndTrackedEventsReachTheCollectorAfter5Seconds() throws Exception
    {
        start(request());
        click(6);
        assertTrue(message().startsWith("Gold costs 0.99 EUR."));
        // Sleeps past the 5 seconds the test expects for delivery; the synchronized block takes
        // the same class lock as the static synchronized receive.
        Thread.sleep(6000);
        synchronized(AnalyticsCollector.class)
        {
            assertTrue(AnalyticsCollector.events.contains("Payment info clicked"));
        }
    }

    @Test
    public void backOnDialogs2And4And6ShowsDialog2() throws Exception
    {
        start(credits());
        // Id 0 is a marker: the first round presses back on the main dialog itself, and the next
        // two open dialogs 6 and 7 and back out; view 11 shows the main dialog is back each time.
        for(int id : new int[] {0, 6, 7})
        {
            if(id != 0)
                click(id);
            back();
            assertNotNull(shown().findViewById(11));
        }
    }

    @Test
    public void choosingAPriceRecordsTracksAndShowsIt()
    {
        MpActivity activity = start(credits());
        // The second message line reads credit amount, credit name, a dash, then price and
        // currency.
        assertEquals("10 coins - 0.99 EUR", shadowOf((AlertDialog)shown()).getMessage().toString().split("\n")[1]);
        click(7);
        assertEquals(2, ((AlertDialog)shown()).getListView().getCount());
        pick(1);
        assertEquals(1, activity.selectedPriceIndex);
        assertEquals("Gold\n25 coins - 1.99 EUR", message());
        // Called directly instead of waiting for delivery; the event is then expected with tc and
        // direction both the string 1.
        Analytics.send(activity);
        synchronized(AnalyticsCollector.class)
        {
            int i = AnalyticsCollector.events.lastIndexOf("Virtual Credits Price Changed");
            assertEquals("1", AnalyticsCollector.properties.get(i).get("tc"));
            assertEquals("1", AnalyticsCollector.properties.get(i).get("direction"));
        }
    }

    @Test
    public void stateChooserStoresTheCodeAndTheFirstItemClearsIt()
    {
        MpActivity activity = start(request());
        // An empty built dialog gives the state chooser a params map to write into.
        activity.dialogParams = new DcbDialog.DcbDialogBuilder().build();
        click(11);
        // 52 rows; row 2 stores AK under __state__, and row 0 stores an empty string.
        assertEquals(52, ((AlertDialog)shown()).getListView().getCount());
        pick(2);
        assertEquals("AK", activity.dialogParams.getParams().get("__state__"));
        assertNotNull(shown().findViewById(11));
        click(11);
        pick(0);
        assertEquals("", activity.dialogParams.getParams().get("__state__"));
    }

    @Test
    public void confirmationAcceptStartsThePaymentAndDeclineCancels() throws Exception
    {
        // With CONFIRMATION_TEXT set, the first click on 4 shows that text; clicking 4 again
        // accepts and shows a progress dialog until dialogParams is filled.
        MpActivity accepting = start(request().putExtra("mobilepayment.extra.CONFIRMATION_TEXT", "Sure?"));
        click(4);
        assertEquals("Sure?", message());
        click(4);
        assertTrue(shown() instanceof ProgressDialog);
        waitUntil(() -> accepting.dialogParams != null);
        MpActivity activity = start(request().putExtra("mobilepayment.extra.CONFIRMATION_TEXT", "Sure?"));
        click(4);
        click(5);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsShowTheirDialogOrCancel() throws Exception
    {
        // Statuses 1 and 3 each give RESULT_OK, put the status in the extras, show their message
        // and keep the activity open; a result left at 0 cancels and finishes.
        int[] statuses = {1, 3};
        String[] messages = {"Your payment is pending.", "The payment failed."};
        for(int i = 0; i < statuses.length; i++)
        {
            MpActivity activity = start(request());
            PaymentResult result = activity.paymentRequest.toResult(0);
            result.setBillingStatus(statuses[i]);
            new PaymentResultRunnable(activity, result).run();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(statuses[i], extra(activity, "BILLINGSTATUS"));
            assertTrue(message().startsWith(messages[i]));
            assertFalse(activity.isFinishing());
        }
        MpActivity activity = start(request());
        new PaymentResultRunnable(activity, activity.paymentRequest.toResult(0)).run();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flowType4StartsThePaymentAndShowsNoResultUi() throws Exception
    {
        // FLOW_TYPE 4 starts the payment without a click; a billed result then leaves the last
        // dialog in place, shows no toast and finishes the activity.
        MpActivity activity = start(request().putExtra("mobilepayment.extra.FLOW_TYPE", 4));
        waitUntil(() -> activity.dialogParams != null);
        Dialog prompt = shown();
        PaymentResult result = activity.paymentRequest.toResult(0);
        result.setBillingStatus(2);
        new PaymentResultRunnable(activity, result).run();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exceptionInAButtonShowsDialog9()
    {
        MpActivity activity = start(request());
        // With paymentRequest null the accept click fails inside the button handler, and the
        // activity answers with status 3 and the failure dialog.
        activity.paymentRequest = null;
        click(4);
        assertEquals(3, extra(activity, "BILLINGSTATUS"));
        assertTrue(message().startsWith("The payment failed."));
    }

    private static MpActivity pay() throws Exception
    {
        // Runs one payment end to end: accept, wait for the phone prompt, type a number, submit,
        // then wait for the result and check that the SMS went to SHORTCODE.
        MpActivity activity = start(request());
        click(4);
        assertTrue(shown() instanceof ProgressDialog);
        waitUntil(() -> activity.dialogParams != null);
        EditText phone = (EditText)((ViewGroup)shadowOf((AlertDialog)shown()).getView()).getChildAt(0);
        // A plus and ten digits, inside the 5 to 15 digits the phone pattern takes.
        phone.setText("+3725551234");
        ((AlertDialog)shown()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(BillingServer.SHORTCODE, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void paymentRunAsksForThePhoneAndSendsTheSms() throws Exception
    {
        MpActivity activity = pay();
        // With paid unset, the server answers failed, so the status is 3.
        assertEquals(3, extra(activity, "BILLINGSTATUS"));
        assertTrue(message().startsWith("The payment failed."));
        BillingServer.setPaid(true);
        try
        {
            activity = pay();
        }
        finally
        {
            // Reset in finally so later tests are answered as unpaid even if pay() throws.
            BillingServer.setPaid(false);
        }
        assertEquals(2, extra(activity, "BILLINGSTATUS"));
        assertEquals("0.99", extra(activity, "PRICE_AMOUNT"));
        assertEquals("Paid 0.99 EUR. Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
