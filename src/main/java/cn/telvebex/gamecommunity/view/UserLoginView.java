/*
 * Runs the login screen. initView finds the account, password and remember-password widgets by
 * resource name and fills them from the last user saved in the login controller's preferences. It
 * also wires the login and register buttons. A login click checks the input format, then login()
 * shows a progress dialog, checks a value state and calls loginByWlan. The callback closes the
 * dialog and either opens the community main activity or finishes the host activity. The
 * controller's in-login-activity flag is set true in initView and set back to false on failure, on
 * success and in release.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

public class UserLoginView extends BaseView
{
    private EditText account;

    private EditText password;

    private CheckBox remenberPassword;

    public UserLoginView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initView()
    {
        // The flag is raised before any widget lookup, so it is already set while the fields below
        // are filled in.
        GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(true);
        account = findViewById(ResourcesUtil.getId("gcEdtAccount"));
        password = findViewById(ResourcesUtil.getId("gcEdtPassword"));
        remenberPassword = findViewById(ResourcesUtil.getId("gcCkdRememberPwd"));
        Button login = findViewById(ResourcesUtil.getId("gcBtnLogin"));
        login.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Text is read when the button is clicked, so edits made after the fields were
                // pre-filled are used.
                String accountStr = account.getText().toString();
                String passwordStr = password.getText().toString();
                // 验证登录输入信息的格式是否合法
                if (GameCommunityLogin.verifyLoginInfo(mContext, accountStr, passwordStr))
                {
                    login();
                }
            }
        });
        Button register = findViewById(ResourcesUtil.getId("gcBtnRegister"));
        register.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Register opens CommunityChildActivity and passes the view key USER_REGISTER as
                // an extra. It does not touch the login flag.
                Intent it = new Intent(mContext, CommunityChildActivity.class);
                it.putExtra("viewKey", "USER_REGISTER");
                mContext.startActivity(it);
            }
        });
        // Null when no user was stored or the stored value parses to no user; the fields then stay
        // empty.
        User lastLoggedUser = getLastLoggedUser();
        if (lastLoggedUser != null)
        {
            account.setText(lastLoggedUser.getAccount());
            // Moves the cursor to the end of the pre-filled account text.
            account.setSelection(account.getText().length());
            // The stored password is filled in whatever the remember flag is; the flag only sets
            // the checkbox.
            password.setText(lastLoggedUser.getPassword());
            remenberPassword.setChecked(lastLoggedUser.isRememberPassword());
        }
    }

    /**
     * Called only after verifyLoginInfo accepts the input. The progress dialog is shown first and
     * is closed on every path: in onFailure, in onSuccess, or in the else branch when the value
     * state is rejected.
     */
    private void login()
    {
        //显示登录进度
        Util.showProgressDialog(mContext,
            ResourcesUtil.getString("gc_logining"));
        ValueState valueLogin = new ValueState(GameCommunityMain.getInstance().getAppID(),
            GameCommunityMain.getInstance().getAppKey(), account.getText().toString(),
            account.getText().toString());
        // When this check fails, only the dialog is closed; no message is shown and the login flag
        // stays set.
        if (GameCommunityMain.isAvailableValueState(
            "key_of _values_state_login", valueLogin))
        {
            GameCommunityMain.getInstance()
                .getLoginControllor()
                .loginByWlan(account.getText().toString(), password.getText().toString(), null,
                    remenberPassword.isChecked(), new IHttpRsp()
                    {
                        public void onFailure(String errorMessage)
                        {
                            Util.closeProgressDialog();
                            Util.showMessage(mContext, errorMessage);
                            // On failure the login flag is cleared and the current user is reset
                            // to null.
                            GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(false);
                            GameCommunityMain.getInstance().getLoginControllor().setCurrentUser(null);
                        }

                        public void onSuccess(Object response)
                        {
                            Util.closeProgressDialog();
                            // Runs before the redirect check, so the next screen is chosen after
                            // BaseActivity.exit() has been called.
                            BaseActivity.exit();
                            GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(false);
                            // Opens the community main activity when the controller asks for a
                            // redirect. Otherwise this activity is finished, returning to the
                            // caller.
                            if (GameCommunityMain.getInstance().getLoginControllor().isRedirectToMain())
                            {
                                mActivity.startActivity(new Intent(mContext, CommunityActivity.class));
                            } else
                            {
                                mActivity.finish();
                            }
                            // The welcome message is shown only when the response is a User. Any
                            // other success response shows nothing.
                            if (response instanceof User)
                            {
                                // 登录成功
                                String loginRspMessage = ResourcesUtil.getString("gc_login_success");
                                // The looked-up resource string is resolved through getRString and
                                // used as a format pattern, filled with the user's name.
                                loginRspMessage = String.format(
                                    GameCommunityMain.getRString(loginRspMessage),
                                    ((User)response).getName());
                                Util.showMessage(mContext, loginRspMessage);
                            }
                        }
                    });
        } else
        {
            Util.closeProgressDialog();
        }
    }

    public void refresh()
    {
    }

    public void fetchData()
    {
    }

    /**
     * The stored value is a hex string: it is turned into bytes, DES-decrypted to text and parsed
     * by Util.userFromString. When nothing is stored, that parser gets null.
     */
    private User getLastLoggedUser()
    {
        String lastLoggedUserStr = null;
        SyncedStore.Reader reader = GameCommunityMain.getInstance().getLoginControllor().getPrefs()
            .read();
        try
        {
            String lastLoggedUserEncry = reader.getString("last_logged_in_user",
                null);
            if (lastLoggedUserEncry != null)
            {
                lastLoggedUserStr = DESUtils.decryptToString(DESUtils
                    .hexStringToBytes(lastLoggedUserEncry));
            }
        } finally
        {
            // complete() sits in finally, so the reader is finished even if hex decoding or
            // decryption throws.
            reader.complete();
        }
        return Util.userFromString(lastLoggedUserStr);
    }

    /**
     * Clears the login flag when the view is released, covering exits that go through neither
     * callback.
     */
    public void release()
    {
        super.release();
        GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(false);
    }
}
