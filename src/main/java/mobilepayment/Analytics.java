package mobilepayment;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsCollector;

/**
 * Keeps tracked events until they are sent to the analytics collector.
 */
class Analytics
{

    /**
     * events and properties are parallel lists: entry i of one goes with entry i of the other.
     * They change only together, under the class lock.
     */
    static final List<String> events = new ArrayList<String>();
    static final List<Map> properties = new ArrayList<Map>();

    /**
     * Keeps the event with a copy of its properties, so later changes to the map are not sent.
     */
    static synchronized void track(String event, Map eventProperties)
    {
        events.add(event);
        properties.add(new HashMap(eventProperties));
    }

    /**
     * Hands every kept event to the collector, then forgets them.
     */
    static synchronized void send(Context context)
    {
        // Holding the lock here keeps track from adding an event between the loop and the clears,
        // where it would be dropped unsent.
        for(int i = 0; i < events.size(); i++)
            AnalyticsCollector.receive(events.get(i), properties.get(i));
        events.clear();
        properties.clear();
    }
}
