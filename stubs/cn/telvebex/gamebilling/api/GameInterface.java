/*
 * Stand-in for the billing service's SDK, which is not part of this project: no
 * payment is ever made. Its pay/cancel dialog answers unpaid (onBillingFail)
 * unless a test's own call to setPaid set it paid; its exit dialog asks the
 * player to confirm. Each call it gets is logged under the tag "GameInterface".
 */
package cn.telvebex.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GameInterface
{
    private static final String TAG = "GameInterface";

    private static final String MORE_GAMES_URL = "http://localhost/more-games";

    private static Activity gameActivity;

    private static boolean paid;

    public interface BillingCallback
    {
        void onBillingSuccess(String billingIndex);

        void onBillingFail(String billingIndex);

        void onUserOperCancel(String billingIndex);
    }

    public interface GameExitCallback
    {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity)
    {
        gameActivity = activity;
        Log.i(TAG, "initializeApp " + activity.getPackageName());
    }

    /** For a test's own call only: whether the billing service answers paid. */
    public static void setPaid(boolean isPaid)
    {
        paid = isPaid;
    }

    public static void doBilling(Context context, boolean useSms, boolean isRepeated,
        final String billingIndex, final BillingCallback callback)
    {
        Log.i(TAG, "doBilling " + billingIndex + (isRepeated ? " (repeated)" : ""));
        new AlertDialog.Builder(context)
            .setMessage("购买道具 " + billingIndex + "？")
            .setPositiveButton("支付", (dialog, which) ->
            {
                if (paid)
                {
                    callback.onBillingSuccess(billingIndex);
                } else
                {
                    callback.onBillingFail(billingIndex);
                }
            })
            .setNegativeButton("取消", (dialog, which) -> callback.onUserOperCancel(billingIndex))
            .show();
    }

    public static boolean getActivateFlag(String billingIndex)
    {
        Log.i(TAG, "getActivateFlag " + billingIndex + ": " + (paid ? "activated" : "not activated"));
        return paid;
    }

    public static boolean isMusicEnabled()
    {
        return gameActivity.getSharedPreferences("game_billing", Context.MODE_PRIVATE)
            .getBoolean("music_enabled", true);
    }

    public static void viewMoreGames(Context context)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
    }

    public static void exit(Context context, final GameExitCallback callback)
    {
        new AlertDialog.Builder(context)
            .setMessage("确定要退出游戏吗？")
            .setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
            .setNegativeButton("取消", (dialog, which) -> callback.onCancelExit())
            .show();
    }
}
