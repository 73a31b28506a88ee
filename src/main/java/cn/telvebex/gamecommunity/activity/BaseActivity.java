/*
 * Keeps a process-wide list of every live community screen. Each screen adds itself in onCreate
 * and drops itself in onDestroy, so exit() can finish whichever screens are open at that moment.
 * Subclasses must call through to super in both methods, or the list drifts.
 */
package cn.telvebex.gamecommunity.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A community screen; exit() closes all that are open. */
public class BaseActivity extends Activity
{
    /**
     * Static, so it outlives any one screen and holds each activity until its onDestroy runs.
     */
    private static final List<Activity> openActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy()
    {
        openActivities.remove(this);
        super.onDestroy();
    }

    public static void exit()
    {
        // Walks a copy: finishing a screen leads its onDestroy to remove it from the live list,
        // and that must not change the list being iterated.
        for (Activity activity : new ArrayList<Activity>(openActivities))
        {
            activity.finish();
        }
    }
}
