/*
 * Hosts one community view chosen by the intent's viewKey. The key maps to a layout name, and the
 * layout's root is inflated as a BaseView. The view is then set up, asked for its data and drawn,
 * and it is released when the screen is destroyed.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.BaseView;

/** Shows the community view that its "viewKey" extra names. */
public class CommunityChildActivity extends BaseActivity
{
    private BaseView view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout's root element must be a BaseView subclass, or the cast fails.
        view = (BaseView)LayoutInflater.from(this).inflate(
            ResourcesUtil.getLayout(layoutOf(getIntent().getStringExtra("viewKey"))), null);
        setContentView(view);
        // initView runs first so the child views are found before they are used. refresh then
        // draws what the view already holds, before fetchData's asynchronous answer arrives.
        view.initView();
        view.fetchData();
        view.refresh();
    }

    private static String layoutOf(String viewKey)
    {
        // A missing extra makes viewKey null, and a switch on a null String throws
        // NullPointerException before any case is tried.
        switch (viewKey)
        {
            case "USER_LOGIN":
                return "gc_view_login";
            case "USER_REGISTER":
                return "gc_view_register";
            case "GAME_RECOMMEND":
                return "gc_view_game_list";
            default:
                throw new IllegalArgumentException("no community view " + viewKey);
        }
    }

    @Override
    protected void onDestroy()
    {
        view.release();
        super.onDestroy();
    }
}
