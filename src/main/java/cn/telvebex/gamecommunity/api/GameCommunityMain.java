/*
 * Holds a single process-wide instance, created by init from GameCommunity.initializeSDK, that
 * keeps the game's app ID and key and owns the LoginController. Each init replaces the instance,
 * so the new LoginController starts with no current user.
 */
package cn.telvebex.gamecommunity.api;

import android.content.Context;

import cn.telvebex.gamecommunity.controller.LoginController;
import cn.telvebex.gamecommunity.resource.ValueState;

/** What the game gave initializeSDK, and the community's login. */
public class GameCommunityMain
{
    private static GameCommunityMain instance;

    private final String appID;

    private final String appKey;

    private final LoginController loginControllor;

    private GameCommunityMain(Context context, String appID, String appKey)
    {
        this.appID = appID;
        this.appKey = appKey;
        loginControllor = new LoginController(context);
    }

    static void init(Context context, String appID, String appKey)
    {
        // The application context is kept, so the singleton never holds on to the calling
        // activity.
        instance = new GameCommunityMain(context.getApplicationContext(), appID, appKey);
    }

    public static GameCommunityMain getInstance()
    {
        return instance;
    }

    public String getAppID()
    {
        return appID;
    }

    public String getAppKey()
    {
        return appKey;
    }

    public LoginController getLoginControllor()
    {
        return loginControllor;
    }

    /** True when none of the state's values is empty. */
    public static boolean isAvailableValueState(String key, ValueState state)
    {
        // Every value must be non-null and non-empty, e.g. ("a", "") gives false. An empty state
        // has nothing to fail and gives true. The key plays no part in the result.
        for (String value : state.getValues())
        {
            if (value == null || value.length() == 0)
            {
                return false;
            }
        }
        return true;
    }

    /** The resource text as a format for String.format: its placeholders are already Java's. */
    public static String getRString(String text)
    {
        // Returns its argument unchanged.
        return text;
    }
}
