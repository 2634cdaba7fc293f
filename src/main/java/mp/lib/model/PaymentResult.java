/*
 * Holds the outcome of one payment: seven request values fixed by the constructor, plus a server
 * answer and a billing status set afterwards. setAnswer stores messageId and paymentCode together,
 * and setBillingStatus may be called on its own. Until they run, the two strings read null and the
 * status reads 0.
 */
package mp.lib.model;

/**
 * The outcome of a payment. Billing status: 0 none or cancelled, 1 pending, 2 billed, 3 failed.
 */
public class PaymentResult
{

    private final String serviceId;
    private final String productName;
    private final String userId;
    private final String priceAmount;
    private final String priceCurrency;
    private final String creditName;
    private final String creditAmount;
    private String messageId;
    private String paymentCode;
    /**
     * Starts at 0, so a result whose status was never set reads as none or cancelled.
     */
    private int billingStatus;

    /**
     * Arguments are kept as given with no null checks, and the seven getters below return them
     * unchanged.
     */
    public PaymentResult(String serviceId, String productName, String userId, String priceAmount, String priceCurrency, String creditName, String creditAmount)
    {
        this.serviceId = serviceId;
        this.productName = productName;
        this.userId = userId;
        this.priceAmount = priceAmount;
        this.priceCurrency = priceCurrency;
        this.creditName = creditName;
        this.creditAmount = creditAmount;
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getPriceAmount()
    {
        return priceAmount;
    }

    public String getPriceCurrency()
    {
        return priceCurrency;
    }

    public String getCreditName()
    {
        return creditName;
    }

    public String getCreditAmount()
    {
        return creditAmount;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public String getPaymentCode()
    {
        return paymentCode;
    }

    public int getBillingStatus()
    {
        return billingStatus;
    }

    public void setBillingStatus(int billingStatus)
    {
        // Any int is stored here, not only the four codes listed above the class.
        this.billingStatus = billingStatus;
    }

    /**
     * Keeps the message id and payment code that the billing server answered.
     */
    public void setAnswer(String messageId, String paymentCode)
    {
        this.messageId = messageId;
        this.paymentCode = paymentCode;
    }
}
