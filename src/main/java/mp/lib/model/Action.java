package mp.lib.model;

import android.os.Bundle;

/**
 * A step of a payment that can be sent as a Bundle and set up by key and value.
 */
public interface Action
{

    /**
     * The key and value are kept exactly as given; nothing here checks them.
     */
    void setParam(ActionParam actionparam);

    String getName();

    Bundle toBundle();

    /**
     * One key and value given to an action.
     */
    public static class ActionParam
    {

        private final String key;
        private final String value;

        public ActionParam(String key, String value)
        {
            this.key = key;
            this.value = value;
        }

        public String getKey()
        {
            return key;
        }

        public String getValue()
        {
            return value;
        }
    }
}
