/*
 * Resolves resource names to IDs and strings in a fixed package, using the Resources of the
 * context passed to init. init must run first, and a later init replaces both fields.
 */
package cn.telvebex.gamecommunity.utility;

import android.content.Context;
import android.content.res.Resources;

/** Finds the community's resources by name, in the package that the game gave. */
public class ResourcesUtil
{
    private static Resources resources;

    private static String packageName;

    public static void init(Context context, String resourcesPackage)
    {
        resources = context.getResources();
        packageName = resourcesPackage;
    }

    public static int getId(String name)
    {
        // getIdentifier answers 0 for an unknown name rather than throwing, so callers receive 0.
        return resources.getIdentifier(name, "id", packageName);
    }

    public static int getLayout(String name)
    {
        return resources.getIdentifier(name, "layout", packageName);
    }

    public static String getString(String name)
    {
        // An unknown name yields ID 0, and getString(0) throws Resources.NotFoundException.
        return resources.getString(resources.getIdentifier(name, "string", packageName));
    }
}
