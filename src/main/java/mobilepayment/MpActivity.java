/*
 * Runs the payment screen for a game. onCreate reads the request from the starting Intent, builds
 * the PaymentHandler and starts an analytics upload thread. It then either posts the payment start
 * at once (flow type 4) or shows dialog 2. onCreateDialog builds each dialog by number the first
 * time it is asked for: 1 is a form built from a DcbDialog, 2 the buy dialog, 3 a progress
 * spinner, 4 payment info, 5 a state list, 6 the price choice, 7 a confirmation, and 8 and 9 the
 * pending and failed notices. selectedPriceIndex is read by the dialog texts, the analytics
 * properties and the result the handler builds, so one price choice feeds all three.
 */
package mobilepayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobilepayment.lib.ChoiceOptions;
import mobilepayment.lib.DcbDialog;
import mobilepayment.lib.Strings;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

/**
 * Shows the payment dialogs, runs the payment through PaymentHandler and returns the result to the
 * game that started it for a result.
 */
public class MpActivity
    extends Activity
    implements ActionHost.ActionCallback
{

    /**
     * Built first in onCreate, because the dialogs and PaymentHandler both read it; handleError
     * still copes with it being null.
     */
    PaymentRequest paymentRequest;
    /**
     * Holds this activity and reads paymentRequest and selectedPriceIndex from it when a payment
     * starts.
     */
    PaymentHandler paymentHandler;
    // The status that a failure in a button delivers; 3 is failed.
    int errorStatus = 3;
    /**
     * Index into the request's parallel price arrays; an int field starts at 0, so the first price
     * point is used until something changes it.
     */
    int selectedPriceIndex;
    // The DCB dialog that dialog 1 shows and whose params its fields write.
    DcbDialog dialogParams;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Must come before the handler and the dialogs, which all dereference paymentRequest.
        paymentRequest = new PaymentRequest(getIntent());
        paymentHandler = new PaymentHandler(this);
        // The upload has a thread of its own so onCreate is not held up by it.
        new Thread(new AnalyticsUploadRunnable(this)).start();
        // Flow type 4 has no UI of its own: the payment starts without dialog 2.
        if(paymentRequest.getFlowType() == 4)
            new Handler(getMainLooper()).post(new StartPaymentRunnable(this));
        else
            showDialog(2);
    }

    /**
     * The platform calls this only for an id that has no kept dialog yet; an unknown id returns
     * null, so no dialog appears.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Every case except 3 fills this builder and layout and falls through to create below;
        // case 3 returns its own ProgressDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        switch(id)
        {
        case 1:
            addFields(builder, layout);
            break;

        case 2:
            // One listener serves every button of this dialog, and each button carries its own id:
            // 4 buy, 5 cancel, 6 info, 7 change price, 11 choose state.
            View.OnClickListener payment = new PaymentDialogClickListener(this);
            addButton(layout, 4, "buy", payment);
            addButton(layout, 5, "cancel", payment);
            addButton(layout, 6, "info", payment);
            // The price choice is offered only when the request names a virtual credit.
            if(paymentRequest.hasVirtualCredits())
                addButton(layout, 7, "change_price", payment);
            addButton(layout, 11, "choose_state", payment);
            builder.setMessage(describePayment(2)).setView(layout).setOnCancelListener(new PaymentDialogCancelListener(this));
            break;

        case 3:
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(text("processing"));
            // Not cancelable, so the back key cannot close it while the payment runs;
            // onResultDelivered and displayDialog remove it.
            progress.setCancelable(false);
            return progress;

        case 4:
            // OK leads back to the buy dialog rather than ending the activity.
            builder.setMessage(describePayment(4)).setPositiveButton(text("ok"), (dialog, which) -> showDialog(2)).setOnCancelListener(new PaymentDialogCancelListener(this));
            break;

        case 5:
            ChoiceOptions[] options = ChoiceOptions.all();
            // One extra slot so that row 0 is an empty choice and state i sits at row i + 1; the
            // 51 states give 52 rows.
            String[] names = new String[options.length + 1];
            names[0] = "";
            for(int i = 0; i < options.length; i++)
                names[i + 1] = options[i].name;
            // However the list is closed, dismissing it shows dialog 2 again.
            builder.setItems(names, new StateSelectListener(this)).setOnDismissListener(dialog -> showDialog(2));
            break;

        case 6:
            String[] prices = new String[paymentRequest.priceAmounts.length];
            for(int i = 0; i < prices.length; i++)
                prices[i] = paymentRequest.getPriceLabel(i);
            // The current selectedPriceIndex is preselected.
            builder.setSingleChoiceItems(prices, selectedPriceIndex, new CreditsPriceListener(this)).setOnCancelListener(new PaymentDialogCancelListener(this));
            break;

        case 7:
            // Confirmation text wins; the page is loaded in a WebView only when the text is null
            // or empty.
            if(TextUtils.isEmpty(paymentRequest.getConfirmationText()))
            {
                WebView page = new WebView(this);
                page.loadUrl(paymentRequest.getConfirmationPage());
                layout.addView(page);
            } else
            {
                builder.setMessage(paymentRequest.getConfirmationText());
            }
            // Accept and decline reuse ids 4 and 5, the same ids as buy and cancel in dialog 2.
            View.OnClickListener confirmation = new ConfirmationClickListener(this);
            addButton(layout, 4, "accept", confirmation);
            addButton(layout, 5, "decline", confirmation);
            builder.setView(layout);
            break;

        case 8:
        case 9:
            // Dialog 8 says the payment is pending and 9 that it failed; OK on either ends the
            // activity.
            builder.setMessage(text(id == 8 ? "payment_pending" : "payment_failed")).setPositiveButton(text("ok"), (dialog, which) -> finish());
            break;

        default:
            return null;
        }
        AlertDialog alertdialog = builder.create();
        // Dialogs 2 and 4 are kept between showings, so each showing gives the price chosen since.
        if(id == 2 || id == 4)
            alertdialog.setOnShowListener(dialog -> alertdialog.setMessage(describePayment(id)));
        return alertdialog;
    }

    // Builds dialog 1 from dialogParams; every change to a field is written back to its param.
    private void addFields(AlertDialog.Builder builder, LinearLayout layout)
    {
        // dialogParams must already be set, as displayDialog does before showing dialog 1.
        final DcbDialog dcbdialog = dialogParams;
        if(dcbdialog.getWebView() != null)
        {
            WebView webview = new WebView(this);
            webview.loadData(dcbdialog.getWebView(), "text/html", null);
            layout.addView(webview);
        }
        // Each view starts at the field's current entry in getParams, so values typed earlier come
        // back when the dialog is rebuilt.
        for(Bundle field : dcbdialog.getFields())
        {
            final String param = field.getString("param");
            final String[] values = field.getStringArray("values");
            String value = dcbdialog.getParams().get(param);
            String kind = field.getString("kind");
            if("input".equals(kind))
            {
                EditText edittext = new EditText(this);
                edittext.setHint(field.getString("label"));
                edittext.setText(value);
                edittext.setInputType(field.getInt("type"));
                edittext.addTextChangedListener(new TextWatcher()
                {

                    @Override
                    public void beforeTextChanged(CharSequence text, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        // The whole text is written back on every edit, so the param always holds
                        // what the field shows.
                        dcbdialog.setParam(param, editable.toString());
                    }
                });
                layout.addView(edittext);
            } else
            if("checkbox".equals(kind))
            {
                CheckBox checkbox = new CheckBox(this);
                checkbox.setText(field.getString("label"));
                // Only the text "true", in any case, shows checked; a missing or other value shows
                // unchecked.
                checkbox.setChecked(Boolean.parseBoolean(value));
                checkbox.setOnCheckedChangeListener((button, checked) -> dcbdialog.setParam(param, String.valueOf(checked)));
                layout.addView(checkbox);
            } else
            if("radiogroup".equals(kind))
            {
                RadioGroup radiogroup = new RadioGroup(this);
                String[] labels = field.getStringArray("labels");
                for(int i = 0; i < labels.length; i++)
                {
                    RadioButton radiobutton = new RadioButton(this);
                    // Ids start at 1 so that id i + 1 maps back to values[i] in the listener
                    // below; labels and values are parallel arrays.
                    radiobutton.setId(i + 1);
                    radiobutton.setText(labels[i]);
                    // TextUtils.equals also matches when both are null.
                    radiobutton.setChecked(TextUtils.equals(values[i], value));
                    radiogroup.addView(radiobutton);
                }
                radiogroup.setOnCheckedChangeListener((group, checkedId) -> dcbdialog.setParam(param, values[checkedId - 1]));
                layout.addView(radiogroup);
            } else
            {
                // Any other kind, "select" included, becomes a Spinner.
                Spinner spinner = new Spinner(this);
                spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, field.getStringArray("labels")));
                // indexOf gives -1 when the current value is not among the values, and Math.max
                // turns that into 0; values {"a","b"} with value "c" select "a".
                spinner.setSelection(Math.max(0, Arrays.asList(values).indexOf(value)));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId)
                    {
                        // The spinner rows come from labels, which run parallel to values, so the
                        // position indexes values directly.
                        dcbdialog.setParam(param, values[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
                layout.addView(spinner);
            }
        }
        if(dcbdialog.isShowIcon())
            builder.setIcon(android.R.drawable.ic_dialog_info);
        // A missing label falls back to the app's "ok" or "cancel" string; accept submits through
        // ParamsSubmitListener, and the negative button cancels the payment.
        String accept = dcbdialog.getAcceptButton();
        String cancel = dcbdialog.getCancelButton();
        builder.setMessage(dcbdialog.getText()).setView(layout).setOnCancelListener(new PaymentDialogCancelListener(this))
            .setPositiveButton(accept != null ? accept : text("ok"), new ParamsSubmitListener(this))
            .setNegativeButton(cancel != null ? cancel : text("cancel"), (dialog, which) -> cancelPayment());
    }

    /**
     * Sets the view id so the clicked View carries it to the shared listener.
     */
    private void addButton(LinearLayout layout, int id, String name, View.OnClickListener listener)
    {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text(name));
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    // The text of dialog 2 or 4: the product (or the game's display string) and the chosen price.
    private String describePayment(int id)
    {
        // The game's display string extra, when it is not empty, replaces the product name.
        String product = getIntent().getStringExtra(PaymentResultRunnable.EXTRA_DISPLAY_STRING);
        if(TextUtils.isEmpty(product))
            product = paymentRequest.productName;
        // Dialog 2 uses the "payment_summary" format and 4 uses "payment_info", each given the
        // product first and the price label second.
        return String.format(text(id == 2 ? "payment_summary" : "payment_info"), product, paymentRequest.getPriceLabel(selectedPriceIndex));
    }

    private String text(String name)
    {
        return Strings.get(this, name);
    }

    /**
     * Builds a fresh map on each call, priced at the current selectedPriceIndex.
     */
    Map<String, String> getAnalyticsProperties()
    {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("service_id", paymentRequest.serviceId);
        properties.put("product", paymentRequest.productName);
        properties.put("price", paymentRequest.getPriceLabel(selectedPriceIndex));
        return properties;
    }

    void startPayment()
    {
        // Runs BackgroundTaskRunnable on a new thread, which keeps the UI thread free.
        new Thread(new BackgroundTaskRunnable(this)).start();
    }

    void runBackgroundTask()
    {
        // Blocks until the billing server answers and its actions have run, so it must be called
        // off the UI thread.
        paymentHandler.start();
    }

    void cancelPayment()
    {
        // Returns no data, only RESULT_CANCELED, before the activity closes.
        setResult(RESULT_CANCELED);
        finish();
    }

    // Delivers a result with the given status, as a finished payment would.
    void handleError(int status)
    {
        // Without a request, a result of all nulls still carries the status to the game.
        PaymentResult result = paymentRequest != null ? paymentRequest.toResult(selectedPriceIndex) : new PaymentResult(null, null, null, null, null, null, null);
        result.setBillingStatus(status);
        new PaymentResultRunnable(this, result).run();
    }

    void onSecondaryAction()
    {
        // Opens the state list, dialog 5.
        showDialog(5);
    }

    void onResultDelivered()
    {
        // Closes the progress spinner once a result has gone out.
        removeDialog(3);
    }

    /**
     * It can be called from the payment's background thread, so the dialog work is passed to the
     * UI thread. Dialog 1 is removed before it is shown so that onCreateDialog rebuilds it from
     * the new DcbDialog instead of reusing the kept one with its old fields; removing 3 closes the
     * spinner.
     */
    @Override
    public void displayDialog(final DcbDialog dcbdialog)
    {
        runOnUiThread(() ->
        {
            dialogParams = dcbdialog;
            removeDialog(3);
            removeDialog(1);
            showDialog(1);
        });
    }
}
