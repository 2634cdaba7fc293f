package mobilepayment.lib;

/**
 * Maps the billing server's status strings to billing statuses.
 */
public class StatusMapper
{

    /**
     * "pending" gives 1, "billed" 2 and "failed" 3, in any case; anything else gives 0.
     */
    public static int toBillingStatus(String status)
    {
        // String.valueOf turns null into "null", so a null status gives 0 rather than throwing.
        switch(String.valueOf(status).toLowerCase())
        {
        case "pending":
            return 1;

        case "billed":
            return 2;

        case "failed":
            return 3;

        default:
            return 0;
        }
    }
}
