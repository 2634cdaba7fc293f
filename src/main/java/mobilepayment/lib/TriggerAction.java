/*
 * Holds a trigger made of a type string, a pattern and an ordered list of reaction actions. It is
 * filled either from key/value params and addReaction, or from a Bundle with nested reaction
 * bundles that toBundle writes in the same layout. Callers read it through the getters, since act
 * always throws.
 */
package mobilepayment.lib;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.ActionContext;
import mp.lib.model.ActionFactory;
import mp.lib.model.ActionHost;
import mp.lib.model.PaymentResult;

public class TriggerAction
    implements ExecutableAction
{

    private String type;
    private String pattern;
    /**
     * Order matters: toBundle and getReaction address reactions by their position in this list.
     */
    private ArrayList<Action> reactions = new ArrayList<Action>();

    /**
     * Reactions are read by index up to TRIGGER_REACTION_COUNT, and a missing one is skipped, so
     * the indices close up. With count 3 and index 1 missing, two reactions remain, and toBundle
     * writes them back as 0 and 1.
     */
    public TriggerAction(Context context, ActionContext actioncontext, Bundle bundle)
    {
        this(bundle.getString("com.fortumo.android.bundle.TRIGGER_TYPE"), bundle.getString("com.fortumo.android.bundle.TRIGGER_PATTERN"));
        int count = bundle.getInt("com.fortumo.android.bundle.TRIGGER_REACTION_COUNT");
        for(int j = 0; j < count; j++)
        {
            Bundle reactionBundle = bundle.getBundle("com.fortumo.android.bundle.TRIGGER_REACTION" + j);
            if(reactionBundle != null)
                reactions.add(ActionFactory.fromBundle(context, actioncontext, reactionBundle));
        }

    }

    public TriggerAction(String type, String pattern)
    {
        this.type = type;
        this.pattern = pattern;
    }

    @Override
    public void act(ActionContext actioncontext, PaymentResult paymentresult, Map map, ActionHost.ActionCallback actioncallback)
    {
        // Triggers are not run through act; every call throws a RuntimeException with no message.
        throw new RuntimeException();
    }

    @Override
    public void setParam(Action.ActionParam actionparam)
    {
        // Keys are matched ignoring case; any other key is ignored.
        if(actionparam.getKey().equalsIgnoreCase("type"))
            type = actionparam.getValue();
        else
        if(actionparam.getKey().equalsIgnoreCase("pattern"))
            pattern = actionparam.getValue();
    }

    @Override
    public String getName()
    {
        // The name is the trigger type, so it may be null.
        return type;
    }

    @Override
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("com.fortumo.android.bundle.TYPE", "trigger");
        bundle.putString("com.fortumo.android.bundle.TRIGGER_TYPE", type);
        bundle.putString("com.fortumo.android.bundle.TRIGGER_PATTERN", pattern);
        bundle.putInt("com.fortumo.android.bundle.TRIGGER_REACTION_COUNT", reactions.size());
        for(int i = 0; i < reactions.size(); i++)
            bundle.putBundle("com.fortumo.android.bundle.TRIGGER_REACTION" + i, reactions.get(i).toBundle());

        return bundle;
    }

    public Action getReaction(int i)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to getReactionCount() - 1.
        return reactions.get(i);
    }

    public int getReactionCount()
    {
        return reactions.size();
    }

    public String getType()
    {
        return type;
    }

    public String getPattern()
    {
        return pattern;
    }

    public void addReaction(Action action)
    {
        MpLogger.logger.debug("Added reaction: " + action.getName() + ".");
        reactions.add(action);
    }

}
