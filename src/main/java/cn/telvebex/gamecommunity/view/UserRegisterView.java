/*
 * Register form: the button checks that both fields are filled, then posts account and password to
 * the server's "register" path. Success toasts gc_register_user_ok and finishes the hosting
 * screen, returning to whichever screen started it. Failure toasts the server's message and leaves
 * the form as it was. There is no data to fetch or redraw, so those two methods do nothing.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class UserRegisterView extends BaseView
{
    /**
     * Found in initView, which must run before the button can be clicked.
     */
    private EditText account;

    private EditText password;

    public UserRegisterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initView()
    {
        account = findViewById(ResourcesUtil.getId("gcEdtAccount"));
        password = findViewById(ResourcesUtil.getId("gcEdtPassword"));
        Button register = findViewById(ResourcesUtil.getId("gcBtnRegister"));
        register.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Both fields are read at click time, so edits made after an earlier failed
                // attempt are used.
                String accountStr = account.getText().toString();
                String passwordStr = password.getText().toString();
                // Empty input is refused with a toast, and no request is sent.
                if (GameCommunityLogin.verifyLoginInfo(mContext, accountStr, passwordStr))
                {
                    register(accountStr, passwordStr);
                }
            }
        });
    }

    private void register(String accountStr, String passwordStr)
    {
        Util.request("register", new IHttpRsp()
        {
            public void onSuccess(Object response)
            {
                // 注册成功，回到登录界面
                Util.showMessage(mContext, ResourcesUtil.getString("gc_register_user_ok"));
                // Finishing the activity also leads to release through
                // CommunityChildActivity.onDestroy.
                mActivity.finish();
            }

            public void onFailure(String errorMessage)
            {
                // The server's own refusal text is shown, e.g. for an account that is already
                // taken, and the form stays open.
                Util.showMessage(mContext, errorMessage);
            }
        }, "account", accountStr, "password", passwordStr);
    }

    public void refresh()
    {
    }

    public void fetchData()
    {
    }
}
