/*
 * Checks login or register input before any request is made, and on refusal toasts the resource
 * message gc_login_account_or_password_null.
 */
package cn.telvebex.gamecommunity.api;

import android.content.Context;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class GameCommunityLogin
{
    /** False, with a message, when the account or the password is empty. */
    public static boolean verifyLoginInfo(Context context, String account, String password)
    {
        // TextUtils.isEmpty counts null and "" as empty but not whitespace, so an account of " "
        // passes.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
        {
            Util.showMessage(context, ResourcesUtil.getString("gc_login_account_or_password_null"));
            return false;
        }
        return true;
    }
}
