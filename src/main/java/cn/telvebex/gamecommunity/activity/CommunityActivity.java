/*
 * Shows the logged-in user's name, filled into the resource format gc_now_logged_in_as_format. The
 * current user is read once, at creation.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/** The community main: who is logged in. */
public class CommunityActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_community_main"));
        TextView userName = findViewById(ResourcesUtil.getId("gcTvUserName"));
        // Requires initializeSDK to have run and a user to be logged in. With no current user,
        // getName() is called on null and onCreate throws.
        userName.setText(String.format(ResourcesUtil.getString("gc_now_logged_in_as_format"),
            GameCommunityMain.getInstance().getLoginControllor().getCurrentUser().getName()));
    }
}
