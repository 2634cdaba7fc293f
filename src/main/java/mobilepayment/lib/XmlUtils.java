package mobilepayment.lib;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for reading action XML.
 */
public class XmlUtils
{

    /**
     * From a start tag, moves the parser to its matching end tag (or the end of the document).
     */
    public static void skip(XmlPullParser xmlpullparser)
        throws IOException, XmlPullParserException
    {
        // depth counts open tags and starts at 1 for the current one. For <a><b/></a> it goes 2,
        // 1, 0 and stops on </a>.
        for(int depth = 1; depth > 0;)
        {
            int event = xmlpullparser.next();
            if(event == XmlPullParser.END_DOCUMENT)
                return;
            if(event == XmlPullParser.START_TAG)
                depth++;
            else
            if(event == XmlPullParser.END_TAG)
                depth--;
        }
    }

    /**
     * A missing or unreadable attribute gives the default.
     */
    public static int getIntAttribute(XmlPullParser xmlpullparser, String name, int defaultValue)
    {
        String value = xmlpullparser.getAttributeValue(null, name);
        try
        {
            // Trimming accepts " 5 " as 5; "5x" gives the default.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        }
        catch(NumberFormatException exception)
        {
            return defaultValue;
        }
    }

    /**
     * A missing attribute gives the default; any value other than "true", in any case, is false.
     */
    public static boolean getBooleanAttribute(XmlPullParser xmlpullparser, String name, boolean defaultValue)
    {
        String value = xmlpullparser.getAttributeValue(null, name);
        // " TRUE " reads as true; "yes" or "1" read as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
