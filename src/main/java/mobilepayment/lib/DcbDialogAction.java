/*
 * Builds a DcbDialog description, either from an <action> XML element or from a saved Bundle, and
 * shows it when the action runs. The XML constructor walks the child tags and feeds them to a
 * DcbDialogBuilder, with helper parsers for inputs, checkboxes, radio groups and selects. toBundle
 * and the Bundle constructor store and restore the built dialog under the WRAPPER key. act ignores
 * the payment context and only passes the stored dialog to the callback.
 */
package mobilepayment.lib;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import mp.lib.model.Action;
import mp.lib.model.ActionContext;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

public class DcbDialogAction
    implements ExecutableAction
{

    /**
     * A constructor sets this once; it stays null when the Bundle had no wrapper, and then act
     * passes null and toBundle leaves the key out.
     */
    private DcbDialog wrapper;

    public DcbDialogAction(Bundle bundle)
    {
        // Reads the key that toBundle writes, so a bundle produced by toBundle restores a dialog
        // from it.
        Bundle wrapperBundle = bundle.getBundle("com.fortumo.android.bundle.WRAPPER");
        // Without a wrapper bundle the error is logged and no dialog is built.
        if(wrapperBundle != null)
            wrapper = new DcbDialog(wrapperBundle);
        else
            MpLogger.logger.error("DcbDialogAction(Bundle) : BUNDLE_WRAPPER is null");
    }

    /**
     * The parser must be at an <action> start tag; any other position is only logged. On
     * return the parser is at the matching end tag or at end of document.
     */
    public DcbDialogAction(XmlPullParser xmlpullparser)
        throws IOException, XmlPullParserException
    {
        DcbDialog.DcbDialogBuilder dcbdialogbuilder = new DcbDialog.DcbDialogBuilder();
        if(xmlpullparser.getEventType() != XmlPullParser.START_TAG || !"action".equalsIgnoreCase(xmlpullparser.getName()))
            MpLogger.logger.error("DcbDialogAction(XmlPullParser) : current tag is <" + xmlpullparser.getName() + "> instead of <action>");
        // The loop stops at this element's close; only START_TAG events are handled.
        for(int event = xmlpullparser.next(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = xmlpullparser.next())
        {
            // Text, comment and whitespace events are passed over, and the loop ends at the first
            // END_TAG it sees, so every branch must leave the parser on the end tag of the element
            // it handled.
            if(event != XmlPullParser.START_TAG)
                continue;
            String tagName = xmlpullparser.getName();
            // nextText() reads the element's text and leaves the parser on its end tag, which
            // keeps that rule for the text-valued tags.
            if(tagName.equalsIgnoreCase("text"))
                dcbdialogbuilder.setText(xmlpullparser.nextText());
            else
            if(tagName.equalsIgnoreCase("webview"))
                dcbdialogbuilder.setWebView(xmlpullparser.nextText());
            else
            if(tagName.equalsIgnoreCase("input")){
               parseInput(xmlpullparser, dcbdialogbuilder);
            }else if(tagName.equalsIgnoreCase("checkbox")){
               parseCheckbox(xmlpullparser, dcbdialogbuilder);
            }else if(tagName.equalsIgnoreCase("radiogroup")){
               parseRadioGroup(xmlpullparser, dcbdialogbuilder);
            }else if(tagName.equalsIgnoreCase("select")){
                // The select and radio-group parsers consume their options up to the group's end
                // tag.
                parseSelect(xmlpullparser, dcbdialogbuilder);
            }else if(tagName.equalsIgnoreCase("accept_button")){
                 dcbdialogbuilder.setAcceptButton(xmlpullparser.nextText());
            }else if(tagName.equalsIgnoreCase("cancel_button")){
                 dcbdialogbuilder.setCancelButton(xmlpullparser.nextText());
            }else if(tagName.equalsIgnoreCase("show_icon")){
                // show_icon is a flag: its presence alone turns the icon on, and any content is
                // skipped.
                dcbdialogbuilder.setShowIcon(true);
                XmlUtils.skip(xmlpullparser);
            }else {
                // Unknown tags are logged and skipped instead of failing the parse.
                MpLogger.logger.warn("DcbDialogAction(XMLPullParser) : unexpected tag \"" + tagName + "\"");
                XmlUtils.skip(xmlpullparser);
            }
        }
        wrapper = dcbdialogbuilder.build();
    }

    /**
     * Reads a <select>'s attributes, passing 0, -1 and true as the fallback values for selected,
     * expected and remember, then collects its <option> children as buttons.
     */
    private static void parseSelect(XmlPullParser xmlpullparser, DcbDialog.DcbDialogBuilder dcbdialogbuilder)
        throws IOException, XmlPullParserException
    {
        MpLogger.logger.debug("parsing select");
        String param = xmlpullparser.getAttributeValue(null, "param");
        String errorLabel = xmlpullparser.getAttributeValue(null, "error_label");
        int selected = XmlUtils.getIntAttribute(xmlpullparser, "selected", 0);
        int expected = XmlUtils.getIntAttribute(xmlpullparser, "expected", -1);
        boolean remember = XmlUtils.getBooleanAttribute(xmlpullparser, "remember", true);
        dcbdialogbuilder.addSelect(param, parseOptions(xmlpullparser, "option"), selected, expected, errorLabel, remember);
    }

    /**
     * Works like parseSelect for a <radiogroup>, whose choices are <radiobutton> children.
     */
    private static void parseRadioGroup(XmlPullParser xmlpullparser, DcbDialog.DcbDialogBuilder dcbdialogbuilder)
        throws IOException, XmlPullParserException
    {
        MpLogger.logger.debug("parsing radiogrupp");
        String param = xmlpullparser.getAttributeValue(null, "param");
        String errorLabel = xmlpullparser.getAttributeValue(null, "error_label");
        int selected = XmlUtils.getIntAttribute(xmlpullparser, "selected", 0);
        int expected = XmlUtils.getIntAttribute(xmlpullparser, "expected", -1);
        boolean remember = XmlUtils.getBooleanAttribute(xmlpullparser, "remember", true);
        dcbdialogbuilder.addRadioGroup(param, parseOptions(xmlpullparser, "radiobutton"), selected, expected, errorLabel, remember);
    }

    /**
     * Reads a self-contained <checkbox> element's attributes, then skips the element.
     */
    private static void parseCheckbox(XmlPullParser xmlpullparser, DcbDialog.DcbDialogBuilder dcbdialogbuilder)
        throws IOException, XmlPullParserException
    {
        MpLogger.logger.debug("parsing checkbox");
        String label = xmlpullparser.getAttributeValue(null, "label");
        String param = xmlpullparser.getAttributeValue(null, "param");
        String errorLabel = xmlpullparser.getAttributeValue(null, "error_label");
        boolean checked = XmlUtils.getBooleanAttribute(xmlpullparser, "checked", false);
        boolean remember = XmlUtils.getBooleanAttribute(xmlpullparser, "remember", true);
        String expectedValue = xmlpullparser.getAttributeValue(null, "expected");
        // 1 when "true" is expected, 2 when "false" is expected, 0 otherwise
        int expectedChecked = 0;
        if("true".equalsIgnoreCase(expectedValue))
            expectedChecked = 1;
        int expectedUnchecked = 0;
        if("false".equalsIgnoreCase(expectedValue))
            expectedUnchecked = 2;
        // Only one of the two flags can be set, so the combined value is 0, 1 or 2; for example,
        // expected="FALSE" gives 2.
        dcbdialogbuilder.addCheckbox(label, param, checked, expectedUnchecked | expectedChecked, errorLabel, remember);
        XmlUtils.skip(xmlpullparser);
    }

    /**
     * Reads an <input> element, passing true, true and 1 as the fallbacks for compact, remember
     * and type; absent string attributes come back as null and are passed on unchanged.
     */
    private static void parseInput(XmlPullParser xmlpullparser, DcbDialog.DcbDialogBuilder dcbdialogbuilder)
        throws IOException, XmlPullParserException
    {
        String label = xmlpullparser.getAttributeValue(null, "label");
        String param = xmlpullparser.getAttributeValue(null, "param");
        String value = xmlpullparser.getAttributeValue(null, "value");
        String pattern = xmlpullparser.getAttributeValue(null, "pattern");
        String errorLabel = xmlpullparser.getAttributeValue(null, "error_label");
        boolean compact = XmlUtils.getBooleanAttribute(xmlpullparser, "compact", true);
        boolean remember = XmlUtils.getBooleanAttribute(xmlpullparser, "remember", true);
        int type = XmlUtils.getIntAttribute(xmlpullparser, "type", 1);
        dcbdialogbuilder.addInput(label, param, value, pattern, errorLabel, type, remember, compact);
        XmlUtils.skip(xmlpullparser);
    }

    /**
     * Collects every child start tag named tagName, compared ignoring case, as a label-and-value
     * button in document order, and returns at the group's end tag. A child start tag with another
     * name is not skipped, so its own end tag ends the loop.
     */
    private static DcbDialog.DcbButton[] parseOptions(XmlPullParser xmlpullparser, String tagName)
        throws IOException, XmlPullParserException
    {
        MpLogger.logger.debug("Parsing button:");
        ArrayList<DcbDialog.DcbButton> options = new ArrayList<DcbDialog.DcbButton>();
        for(int event = xmlpullparser.next(); event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG; event = xmlpullparser.next())
        {
            if(event == XmlPullParser.START_TAG && xmlpullparser.getName().equalsIgnoreCase(tagName))
            {
                String label = xmlpullparser.getAttributeValue(null, "label");
                String value = xmlpullparser.getAttributeValue(null, "value");
                options.add(new DcbDialog.DcbButton(label, value));
                XmlUtils.skip(xmlpullparser);
            }
        }

        // An empty group gives an empty array, not null.
        return options.toArray(new DcbDialog.DcbButton[options.size()]);
    }

    @Override
    public void act(ActionContext actioncontext, PaymentResult paymentresult, Map map, ActionHost.ActionCallback actioncallback)
    {
        // The same dialog object is handed over on every call, and the context, result and map are
        // not read.
        actioncallback.displayDialog(wrapper);
    }

    @Override
    public void setParam(Action.ActionParam actionparam)
    {
    }

    @Override
    public String getName()
    {
        return "DCB Dialog";
    }

    @Override
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("com.fortumo.android.bundle.NAME", getName());
        bundle.putString("com.fortumo.android.bundle.TYPE", "ui_dialog");
        // Without a wrapper the bundle carries only the name and type, and a DcbDialogAction
        // rebuilt from it also has no wrapper.
        if(wrapper != null)
            bundle.putBundle("com.fortumo.android.bundle.WRAPPER", wrapper.toBundle());
        else
            MpLogger.logger.error("DcbDialogAction.toBundle() : wrapper is null");
        MpLogger.logger.debug("bundle: " + bundle);
        return bundle;
    }

}
