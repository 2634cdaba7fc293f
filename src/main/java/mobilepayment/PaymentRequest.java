package mobilepayment;

import android.content.Intent;
import android.text.TextUtils;

import mp.lib.model.PaymentResult;

/**
 * The payment a game asks for, read from the extras of the Intent that starts MpActivity. The
 * price amounts, and the credit amounts where there are virtual credits, are parallel arrays.
 */
class PaymentRequest
{

    final String serviceId;
    final String productName;
    final String userId;
    final String currency;
    final String[] priceAmounts;
    final String creditName;
    final String[] creditAmounts;
    private final String confirmationText;
    private final String confirmationPage;
    private final int flowType;
    private final boolean pendingDialog;

    PaymentRequest(Intent intent)
    {
        serviceId = intent.getStringExtra("mobilepayment.extra.SERVICE_ID");
        productName = intent.getStringExtra("mobilepayment.extra.PRODUCT_NAME");
        userId = intent.getStringExtra("mobilepayment.extra.USER_ID");
        currency = intent.getStringExtra("mobilepayment.extra.CURRENCY");
        priceAmounts = intent.getStringArrayExtra("mobilepayment.extra.PRICE_AMOUNTS");
        creditName = intent.getStringExtra("mobilepayment.extra.CREDIT_NAME");
        creditAmounts = intent.getStringArrayExtra("mobilepayment.extra.CREDIT_AMOUNTS");
        confirmationText = intent.getStringExtra("mobilepayment.extra.CONFIRMATION_TEXT");
        confirmationPage = intent.getStringExtra("mobilepayment.extra.CONFIRMATION_PAGE");
        // A missing flow type gives 0, and a missing pending flag gives true.
        flowType = intent.getIntExtra("mobilepayment.extra.FLOW_TYPE", 0);
        pendingDialog = intent.getBooleanExtra("mobilepayment.extra.PENDING_DIALOG", true);
    }

    String getConfirmationText()
    {
        return confirmationText;
    }

    String getConfirmationPage()
    {
        return confirmationPage;
    }

    boolean hasVirtualCredits()
    {
        // A null or empty credit name means the request has no virtual credits.
        return !TextUtils.isEmpty(creditName);
    }

    int getFlowType()
    {
        return flowType;
    }

    boolean showsPendingDialog()
    {
        return pendingDialog;
    }

    /**
     * Price point i as shown to the user: the price, after the credits it buys where there are any.
     */
    String getPriceLabel(int i)
    {
        // With priceAmounts[0] "0.99" and currency "USD", price 0 is "0.99 USD". Adding credit
        // amount "100" of "Gems" gives "100 Gems - 0.99 USD".
        String price = priceAmounts[i] + " " + currency;
        return hasVirtualCredits() ? creditAmounts[i] + " " + creditName + " - " + price : price;
    }

    /**
     * A result, not yet billed, for price point i.
     */
    PaymentResult toResult(int i)
    {
        // i must be a valid index into priceAmounts. The credit amount is passed only when there
        // are credits.
        return new PaymentResult(serviceId, productName, userId, priceAmounts[i], currency, creditName, hasVirtualCredits() ? creditAmounts[i] : null);
    }
}
