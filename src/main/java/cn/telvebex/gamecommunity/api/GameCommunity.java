/*
 * Entry points the game calls. initializeSDK sets up resource lookup and the GameCommunityMain
 * singleton, and the launch methods start CommunityActivity or CommunityChildActivity with a
 * viewKey extra. launchGameCommunity and commitScore read the login state held by that singleton,
 * so initializeSDK must come first for them. launchGameRecommend needs only resource lookup and
 * sets that up itself when the SDK was never initialized.
 */
package cn.telvebex.gamecommunity.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.controller.LoginController;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/** What the game calls of the community SDK. */
public class GameCommunity
{
    public static void initializeSDK(Activity activity, String gameName, String gameId, String appKey,
        String cpId, String packageName)
    {
        // Resources are looked up in the package the game names, which need not be the activity's
        // own.
        ResourcesUtil.init(activity, packageName);
        // gameId is kept by the singleton as its app ID, and commitScore later sends it as the
        // gameId field.
        GameCommunityMain.init(activity, gameId, appKey);
    }

    /** The login screen, then the community main, when nobody is logged in; else the community main. */
    public static void launchGameCommunity(Activity activity)
    {
        // getInstance() is null until initializeSDK runs, so this line throws when it has not.
        LoginController loginControllor = GameCommunityMain.getInstance().getLoginControllor();
        if (loginControllor.getCurrentUser() != null)
        {
            activity.startActivity(new Intent(activity, CommunityActivity.class));
        } else if (!loginControllor.isInLoginActivity())
        {
            // Reached only when nobody is logged in and no login screen is flagged as open, so
            // repeated launches don't stack login screens.
            loginControllor.setRedirectToMain(true);
            showView(activity, "USER_LOGIN");
        }
    }

    public static void launchGameRecommend(Activity activity)
    {
        if (GameCommunityMain.getInstance() == null)
        {
            // Without the singleton, only resource lookup is set up, from the activity's own
            // package; the recommend screen's request needs nothing more.
            ResourcesUtil.init(activity, activity.getPackageName());
        }
        showView(activity, "GAME_RECOMMEND");
    }

    /** Sends the score for the logged-in user; with nobody logged in, nothing is sent. */
    public static void commitScore(final String rankId, final long score)
    {
        GameCommunityMain main = GameCommunityMain.getInstance();
        // A score given before initialization or before login is dropped without any report.
        User user = main == null ? null : main.getLoginControllor().getCurrentUser();
        if (user == null)
        {
            return;
        }
        // The callbacks only log, so the caller learns nothing of the outcome. The score goes as
        // decimal text, e.g. 1500 becomes "1500".
        Util.request("score", new IHttpRsp()
        {
            public void onSuccess(Object response)
            {
                Log.i("GameCommunity", "score " + rankId + " " + score + " committed");
            }

            public void onFailure(String errorMessage)
            {
                Log.w("GameCommunity", "score " + rankId + " " + score + " not committed: " + errorMessage);
            }
        }, "account", user.getAccount(), "gameId", main.getAppID(), "rankId", rankId,
            "score", String.valueOf(score));
    }

    public static void exit()
    {
        BaseActivity.exit();
    }

    /**
     * viewKey must be one of the keys CommunityChildActivity.layoutOf maps; otherwise the started
     * screen throws in onCreate.
     */
    private static void showView(Activity activity, String viewKey)
    {
        Intent it = new Intent(activity, CommunityChildActivity.class);
        it.putExtra("viewKey", viewKey);
        activity.startActivity(it);
    }
}
