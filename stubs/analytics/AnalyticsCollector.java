/*
 * Stand-in for the analytics collector, which can't be had here: it keeps every event it receives.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsCollector
{

    public static final List<String> events = new ArrayList<String>();
    public static final List<Map> properties = new ArrayList<Map>();

    public static synchronized void receive(String event, Map eventProperties)
    {
        events.add(event);
        properties.add(eventProperties);
    }
}
