/*
 * Reacts to a pick in the credits price list: it tracks the new index and how far it moved, saves
 * the index on the activity, closes the list and reopens dialog 2.
 */
package mobilepayment;

import android.content.DialogInterface;

import java.util.Map;

class CreditsPriceListener
    implements DialogInterface.OnClickListener
{

    final MpActivity activity;

    CreditsPriceListener(MpActivity mpactivity)
    {
        activity = mpactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Map<String, String> map = activity.getAnalyticsProperties();
        map.put("tc", Integer.toString(i));
        // This is computed before selectedPriceIndex is overwritten below; moving from index 1 to
        // 3 gives "2", and from 3 to 1 gives "-2".
        map.put("direction", Integer.toString(i - activity.selectedPriceIndex));
        Analytics.track("Virtual Credits Price Changed", map);
        activity.selectedPriceIndex = i;
        dialoginterface.dismiss();
        activity.showDialog(2);
    }
}
