/*
 * Holds the in-memory login state for the community and performs the login request. A successful
 * loginByWlan makes the user current and writes it, as DES-encrypted hex JSON, into the "gc_login"
 * preferences under last_logged_in_user. The two flags are plain state that other screens set and
 * read around opening the login screen. Nothing here reads the stored user back; getPrefs exposes
 * the store for that.
 */
package cn.telvebex.gamecommunity.controller;

import android.content.Context;

import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

/** Who is logged in to the community, and the login itself. */
public class LoginController
{
    private final SyncedStore prefs;

    /**
     * Null until a login succeeds. It lives only in memory, so a new controller starts with nobody
     * logged in.
     */
    private User currentUser;

    private boolean inLoginActivity;

    private boolean redirectToMain;

    public LoginController(Context context)
    {
        prefs = new SyncedStore(context, "gc_login");
    }

    public SyncedStore getPrefs()
    {
        return prefs;
    }

    public User getCurrentUser()
    {
        return currentUser;
    }

    public void setCurrentUser(User user)
    {
        currentUser = user;
    }

    public boolean isInLoginActivity()
    {
        return inLoginActivity;
    }

    public void setInLoginActivity(boolean inLoginActivity)
    {
        this.inLoginActivity = inLoginActivity;
    }

    public boolean isRedirectToMain()
    {
        return redirectToMain;
    }

    public void setRedirectToMain(boolean redirectToMain)
    {
        this.redirectToMain = redirectToMain;
    }

    /**
     * Asks the community server; on success the user becomes current and is kept, encrypted,
     * as the last logged-in user (with the password only when it is to be remembered).
     */
    public void loginByWlan(final String account, final String password, String token,
        final boolean rememberPassword, final IHttpRsp rsp)
    {
        // Both callbacks run on the main thread, where Util.request delivers them.
        Util.request("login", new IHttpRsp()
        {
            public void onSuccess(Object response)
            {
                // The server's success text becomes the user's display name. Without remembering,
                // the stored password is "", so a later reader finds the account but no password.
                User user = new User(account, (String)response, rememberPassword ? password : "",
                    rememberPassword);
                // Set before rsp hears of success, so the caller already sees the user as logged
                // in.
                currentUser = user;
                // The user is serialized by Util.userToString, encrypted, then hex-encoded so it
                // fits a preferences string. The write takes the store's write lock and commits
                // synchronously before complete() returns.
                prefs.write().putString("last_logged_in_user",
                    DESUtils.bytesToHexString(DESUtils.encrypt(Util.userToString(user)))).complete();
                rsp.onSuccess(user);
            }

            public void onFailure(String errorMessage)
            {
                rsp.onFailure(errorMessage);
            }
        }, "account", account, "password", password);
    }
}
