/*
 * Base for the views CommunityChildActivity inflates. That activity calls initView, fetchData and
 * refresh once, in that order, after setting the view as content, and calls release from
 * onDestroy.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A community view, the root of its layout, shown by CommunityChildActivity. */
public abstract class BaseView extends LinearLayout
{
    protected Context mContext;

    protected Activity mActivity;

    /**
     * The two-argument constructor is the one the inflater calls for an XML root.
     */
    public BaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // The context must be an Activity, which holds when the view is inflated from
        // CommunityChildActivity; otherwise this throws ClassCastException.
        mActivity = (Activity)context;
    }

    public abstract void initView();

    public abstract void refresh();

    public abstract void fetchData();

    public void release()
    {
    }
}
