package mobilepayment.lib;

import android.content.Context;

/**
 * Looks up the app's string resources by name.
 */
public class Strings
{

    /**
     * Returns the resource as written; callers format it with the same arguments.
     */
    public static String get(Context context, String name, String... args)
    {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
