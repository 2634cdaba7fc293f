/*
 * Checks the action classes: a dialog action parsed from XML, each action copied through toBundle
 * and ActionFactory.fromBundle, and the effect of acting on status, SMS and trigger actions. act()
 * hands each action a callback that stores the displayed dialog in shown, a one-element array the
 * lambda can write to, and returns that slot. The parsed dialog and its factory copy both go
 * through assertParsedDialog, so the copy must keep every field.
 */
package mobilepayment.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Xml;

import java.io.StringReader;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import mp.lib.model.Action;
import mp.lib.model.ActionFactory;
import mp.lib.model.PaymentResult;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest
{

    private final Context context = RuntimeEnvironment.getApplication();
    private final DcbDialog[] shown = new DcbDialog[1];

    private static DcbDialogAction parse(String xml) throws Exception
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // nextTag moves past the document start to the root start tag before the parser is handed
        // over.
        parser.nextTag();
        return new DcbDialogAction(parser);
    }

    private DcbDialog act(Action action)
    {
        ((ExecutableAction)action).act(null, null, null, dialog -> shown[0] = dialog);
        // shown is not cleared before the call, so this returns whatever dialog the callback last
        // received in this test.
        return shown[0];
    }

    /**
     * Fields come in document order as input, checkbox, radiogroup and select, and the unknown
     * element adds none. The input gets type 1, compact and remember with no such attributes,
     * expected TRUE reads as 1, and a radiogroup without expected gets -1. Params take msisdn from
     * value, agree as false, plan b from selected index 1 and size s from the first option.
     */
    private static void assertParsedDialog(DcbDialog dialog)
    {
        assertEquals("Confirm", dialog.getText());
        assertEquals("page", dialog.getWebView());
        assertEquals("Pay", dialog.getAcceptButton());
        assertEquals("No", dialog.getCancelButton());
        assertTrue(dialog.isShowIcon());
        assertEquals(4, dialog.getFields().size());
        Bundle input = dialog.getFields().get(0);
        assertEquals("Phone", input.getString("label"));
        assertEquals(1, input.getInt("type"));
        assertTrue(input.getBoolean("compact"));
        assertTrue(input.getBoolean("remember"));
        assertEquals(1, dialog.getFields().get(1).getInt("expected"));
        Bundle radio = dialog.getFields().get(2);
        assertEquals("radiogroup", radio.getString("kind"));
        assertArrayEquals(new String[] {"A", "B"}, radio.getStringArray("labels"));
        assertEquals(-1, radio.getInt("expected"));
        Bundle select = dialog.getFields().get(3);
        assertEquals("select", select.getString("kind"));
        assertEquals(0, select.getInt("selected"));
        // A TreeMap sorts the keys, so the string does not depend on the params map's order.
        assertEquals("{agree=false, msisdn=555, plan=b, size=s}", new TreeMap(dialog.getParams()).toString());
    }

    @Test
    public void dialogActionReadsXmlActsAndKeepsItThroughBundle() throws Exception
    {
        DcbDialogAction action = parse("<action><text>Confirm</text><webview>page</webview>"
            + "<input label='Phone' param='msisdn' value='555'/>"
            + "<unknown><text>ignored</text><input param='x'/></unknown>"
            + "<checkbox label='Agree' param='agree' expected='TRUE'/>"
            + "<radiogroup param='plan' selected='1'><radiobutton label='A' value='a'/><radiobutton label='B' value='b'/></radiogroup>"
            + "<select param='size' expected='many'><option label='S' value='s'/><option label='L' value='l'/></select>"
            + "<accept_button>Pay</accept_button><cancel_button>No</cancel_button><show_icon/></action>");
        assertParsedDialog(act(action));
        // The copy rebuilt by the factory must match the parsed action field for field.
        assertParsedDialog(act(ActionFactory.fromBundle(context, null, action.toBundle())));
        // A bundle without a dialog is logged, not thrown.
        assertNull(act(new DcbDialogAction(new Bundle())));
    }

    @Test
    public void uiActionPromptsForOneMappedInputAndKeepsTheRawCode()
    {
        // The label comes from the fourth argument, not the first, and code 7 becomes field type
        // 129; the mapped param starts empty.
        DcbUiAction action = new DcbUiAction("Phone", "msisdn", "[0-9]+", "Your number", "Wrong", null, true, 7);
        // Two round trips through the factory, so a copy of a copy still builds the same prompt.
        Action copy = ActionFactory.fromBundle(context, null, ActionFactory.fromBundle(context, null, action.toBundle()).toBundle());
        DcbDialog dialog = act(copy);
        assertEquals(1, dialog.getFields().size());
        assertEquals(129, dialog.getFields().get(0).getInt("type"));
        assertEquals("Your number", dialog.getFields().get(0).getString("label"));
        assertEquals("", dialog.getParams().get("msisdn"));
    }

    @Test
    public void statusActionSetsTheMappedBillingStatus()
    {
        // The index is the expected status: an unknown word gives 0, and BILLED in capitals still
        // maps to 2.
        String[] statuses = {"other", "pending", "BILLED", "failed"};
        for(int i = 0; i < statuses.length; i++)
        {
            PaymentResult result = new PaymentResult(null, null, null, null, null, null, null);
            new PaymentStatusAction("status", statuses[i]).act(null, result, null, null);
            assertEquals(i, result.getBillingStatus());
        }
    }

    @Test
    public void smsActionSendsItsContentToTheShortcode()
    {
        // With every other argument null, acting sends the content as text to the given number.
        new SmsAction("sms", "5050", "PAY 1").act(null, null, null, null);
        assertEquals("5050", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("PAY 1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void triggerKeepsItsReactionsInOrderThroughTheFactory() throws Exception
    {
        TriggerAction trigger = new TriggerAction("sms", "x");
        // TYPE and Pattern set the trigger's type and pattern, and setting other afterwards leaves
        // both as they were.
        trigger.setParam(new Action.ActionParam("TYPE", "mt"));
        trigger.setParam(new Action.ActionParam("Pattern", "PAY.*"));
        trigger.setParam(new Action.ActionParam("other", "y"));
        trigger.addReaction(new SmsAction("sms", "5050", "PAY"));
        trigger.addReaction(new PaymentStatusAction("status", "billed"));
        trigger.addReaction(new DcbUiAction("ui", "p", null, null, null, null, false, 1));
        trigger.addReaction(parse("<action/>"));
        trigger.addReaction(new TriggerAction("inner", "p"));
        // The copy keeps all five reactions in order with their classes, and the nested trigger
        // keeps its name.
        TriggerAction copy = (TriggerAction)ActionFactory.fromBundle(context, null, trigger.toBundle());
        assertEquals("mt", copy.getType());
        assertEquals("PAY.*", copy.getPattern());
        Class[] kinds = {SmsAction.class, PaymentStatusAction.class, DcbUiAction.class, DcbDialogAction.class, TriggerAction.class};
        assertEquals(kinds.length, copy.getReactionCount());
        for(int i = 0; i < kinds.length; i++)
            assertEquals(kinds[i], copy.getReaction(i).getClass());
        assertEquals("inner", copy.getReaction(4).getName());
        // An empty Bundle gives null from the factory, and acting on the copy with null arguments
        // throws.
        assertNull(ActionFactory.fromBundle(context, null, new Bundle()));
        assertThrows(RuntimeException.class, () -> copy.act(null, null, null, null));
    }
}
