/*
 * Holds a payment dialog as a Bundle, plus a live map of param values that the UI writes.
 * DcbDialogBuilder collects text, buttons and fields into a Bundle, and build hands it to the
 * constructor, which fills params from each field's starting value. toBundle saves the current
 * params under "params", so a DcbDialog rebuilt from it keeps the user's input rather than
 * starting over. Choice fields keep parallel label and value arrays.
 */
package mobilepayment.lib;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dialog that a payment step asks the user to fill in: text, web view, fields and buttons. Each
 * field is a Bundle whose "kind" is input, checkbox, radiogroup or select; getParams holds each
 * field's current value by its param.
 */
public class DcbDialog
{

    private final Bundle data;
    private final ArrayList<Bundle> fields;
    /**
     * A LinkedHashMap keeps params in field order, both here and in toBundle.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Reads what toBundle wrote; without saved params each field starts at its given value.
     */
    public DcbDialog(Bundle bundle)
    {
        data = new Bundle(bundle);
        ArrayList<Bundle> list = data.getParcelableArrayList("fields");
        // A Bundle without "fields" gives a dialog with no fields.
        fields = list != null ? list : new ArrayList<Bundle>();
        Bundle saved = data.getBundle("params");
        // Saved params replace the fields' starting values entirely.
        if(saved != null)
        {
            for(String key : saved.keySet())
                params.put(key, saved.getString(key));
            return;
        }
        for(Bundle field : fields)
        {
            String[] values = field.getStringArray("values");
            // getInt gives 0 when "selected" is missing, which picks the first value; an index
            // outside the array, such as -1 or 3 with three values, gives "".
            int selected = field.getInt("selected");
            if(values != null)
                params.put(field.getString("param"), selected >= 0 && selected < values.length ? values[selected] : "");
            else
            if("checkbox".equals(field.getString("kind")))
                params.put(field.getString("param"), String.valueOf(field.getBoolean("checked")));
            else
                params.put(field.getString("param"), field.getString("value", ""));
        }
    }

    /**
     * The result can be passed back to the constructor to restore both the fields and the current
     * params.
     */
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle(data);
        bundle.putParcelableArrayList("fields", fields);
        Bundle saved = new Bundle();
        for(Map.Entry<String, String> entry : params.entrySet())
            saved.putString(entry.getKey(), entry.getValue());
        bundle.putBundle("params", saved);
        return bundle;
    }

    public String getText()
    {
        return data.getString("text");
    }

    public String getWebView()
    {
        return data.getString("webview");
    }

    public String getAcceptButton()
    {
        return data.getString("accept_button");
    }

    public String getCancelButton()
    {
        return data.getString("cancel_button");
    }

    public boolean isShowIcon()
    {
        // False when "show_icon" is missing.
        return data.getBoolean("show_icon");
    }

    public ArrayList<Bundle> getFields()
    {
        // Returns the live list, not a copy.
        return fields;
    }

    public Map<String, String> getParams()
    {
        // Returns the live map that the UI reads for starting values and that setParam writes.
        return params;
    }

    /**
     * Replaces the value for a known param; a param that is not known yet is added as a new entry.
     */
    public void setParam(String param, String value)
    {
        params.put(param, value);
    }

    /**
     * An option of a radio group or select.
     */
    public static class DcbButton
    {

        public final String label;
        public final String value;

        public DcbButton(String label, String value)
        {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Collects a dialog's parts in the order they are added.
     */
    public static class DcbDialogBuilder
    {

        /**
         * Bundle keys are the same ones the DcbDialog getters read.
         */
        private final Bundle data = new Bundle();
        private final ArrayList<Bundle> fields = new ArrayList<Bundle>();

        public void setText(String text)
        {
            data.putString("text", text);
        }

        public void setWebView(String webView)
        {
            data.putString("webview", webView);
        }

        public void setAcceptButton(String label)
        {
            data.putString("accept_button", label);
        }

        public void setCancelButton(String label)
        {
            data.putString("cancel_button", label);
        }

        public void setShowIcon(boolean showIcon)
        {
            data.putBoolean("show_icon", showIcon);
        }

        /**
         * value becomes the field's starting param; type is used as the EditText input type.
         */
        public void addInput(String label, String param, String value, String pattern, String errorLabel, int type, boolean remember, boolean compact)
        {
            Bundle field = addField("input", label, param, errorLabel, remember);
            field.putString("value", value);
            field.putString("pattern", pattern);
            field.putInt("type", type);
            field.putBoolean("compact", compact);
        }

        /**
         * checked sets the starting param to "true" or "false".
         */
        public void addCheckbox(String label, String param, boolean checked, int expected, String errorLabel, boolean remember)
        {
            Bundle field = addField("checkbox", label, param, errorLabel, remember);
            field.putBoolean("checked", checked);
            field.putInt("expected", expected);
        }

        public void addRadioGroup(String param, DcbButton[] options, int selected, int expected, String errorLabel, boolean remember)
        {
            addChoice("radiogroup", param, options, selected, expected, errorLabel, remember);
        }

        public void addSelect(String param, DcbButton[] options, int selected, int expected, String errorLabel, boolean remember)
        {
            addChoice("select", param, options, selected, expected, errorLabel, remember);
        }

        /**
         * The fields list is stored in data before the constructor reads it from there.
         */
        public DcbDialog build()
        {
            data.putParcelableArrayList("fields", fields);
            return new DcbDialog(data);
        }

        private void addChoice(String kind, String param, DcbButton[] options, int selected, int expected, String errorLabel, boolean remember)
        {
            // A choice has no label of its own, so null is stored.
            Bundle field = addField(kind, null, param, errorLabel, remember);
            String[] labels = new String[options.length];
            String[] values = new String[options.length];
            // Element i of each array comes from options[i], which keeps labels and values
            // parallel.
            for(int i = 0; i < options.length; i++)
            {
                labels[i] = options[i].label;
                values[i] = options[i].value;
            }
            field.putStringArray("labels", labels);
            field.putStringArray("values", values);
            // An index into values; the constructor turns an out-of-range index into an empty
            // param.
            field.putInt("selected", selected);
            field.putInt("expected", expected);
        }

        private Bundle addField(String kind, String label, String param, String errorLabel, boolean remember)
        {
            Bundle field = new Bundle();
            field.putString("kind", kind);
            field.putString("label", label);
            field.putString("param", param);
            field.putString("error_label", errorLabel);
            field.putBoolean("remember", remember);
            // Fields are appended, so the order of the add calls is the order in which the fields
            // are shown.
            fields.add(field);
            return field;
        }
    }
}
