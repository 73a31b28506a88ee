/*
 * Drives HelloCpp in Robolectric the way its C++ side would: by calling its static methods and
 * sending its back key, with the billing and community classes answering for the services. Each
 * test builds a fresh game after redirecting standard output, since HelloCpp's calls toward the
 * C++ side appear there as text such as onBuyResult(1,0) or onExit(). Billing dialogs are found,
 * checked by message and clicked, and the main looper is idled before results are asserted.
 */
package org.cocos2dx.towerdefe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the game does, called as its C++ side calls it: HelloCpp's static methods and its back key. */
@RunWith(RobolectricTestRunner.class)
public class HelloCppTest
{
    /**
     * Everything printed while a test runs; assertions search it with contains, so earlier output
     * never hides a later call.
     */
    private final ByteArrayOutputStream nativeOutput = new ByteArrayOutputStream();

    private PrintStream standardOut;

    private HelloCpp game;

    @Before
    public void startGame()
    {
        standardOut = System.out;
        // Redirected before the activity is built so output from its startup is caught too;
        // autoflush keeps the buffer current for each check.
        System.setOut(new PrintStream(nativeOutput, true));
        // Static, so a value left by one test's game would otherwise reach the next; it is reset
        // before the activity is built.
        HelloCpp.bInitGameCommunity = false;
        game = Robolectric.buildActivity(HelloCpp.class).setup().get();
    }

    @After
    public void restore()
    {
        System.setOut(standardOut);
        // The paid flag is static in the billing class; without clearing it, a paid test would
        // make later unpaid buys succeed.
        GameInterface.setPaid(false);
    }

    @Test
    public void startInitialisesBilling()
    {
        assertSame(game, HelloCpp.instance);
        assertTrue(billingLog().contains("initializeApp org.cocos2dx.towerdefe"));
    }

    @Test
    public void unpaidBuyOfFirstItemFailsWithToast()
    {
        HelloCpp.buy(0);
        // HelloCpp puts two zeros before the item number: buy(0) asks about 000, buy(3) about 003
        // and buy(12) about 0012. The first number of onBuyResult is 0 for paid, 1 for failed and
        // 2 for cancelled.
        answerLatestDialog("购买道具 000？", AlertDialog.BUTTON_POSITIVE);
        assertTrue(nativeOutput.toString().contains("onBuyResult(1,0)"));
        assertEquals("购买失败,请检查网络是否正常,稍后重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidBuySucceeds()
    {
        GameInterface.setPaid(true);
        HelloCpp.buy(3);
        answerLatestDialog("购买道具 003？", AlertDialog.BUTTON_POSITIVE);
        assertTrue(nativeOutput.toString().contains("onBuyResult(0,3)"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledBuyIsReported()
    {
        HelloCpp.buy(12);
        answerLatestDialog("购买道具 0012？", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(nativeOutput.toString().contains("onBuyResult(2,12)"));
    }

    @Test
    public void activateFlagIsAskedOfBilling()
    {
        HelloCpp.getActivateFlag("005");
        assertTrue(billingLog().contains("getActivateFlag 005: not activated"));
    }

    @Test
    public void musicFollowsBillingSetting()
    {
        // commit writes at once, and the billing class reads this same preferences file, where a
        // missing value counts as true.
        game.getSharedPreferences("game_billing", Context.MODE_PRIVATE).edit()
            .putBoolean("music_enabled", false).commit();
        assertFalse(HelloCpp.isMusicEnabled());
    }

    @Test
    public void moreGamesOpensAPage()
    {
        HelloCpp.viewMoreGames();
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void confirmedBackKeyExitsGameAndCommunity()
    {
        CommunityChildActivity community = openCommunity();
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        answerLatestDialog("确定要退出游戏吗？", AlertDialog.BUTTON_POSITIVE);
        assertTrue(nativeOutput.toString().contains("onExit()"));
        assertTrue(community.isFinishing());
    }

    @Test
    public void cancelledBackKeyGoesOn()
    {
        CommunityChildActivity community = openCommunity();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerLatestDialog("确定要退出游戏吗？", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(nativeOutput.toString().contains("onExit()"));
        assertFalse(community.isFinishing());
        assertFalse(game.isFinishing());
    }

    /**
     * Robolectric only records the intent HelloCpp starts, so the community activity is built from
     * that intent here to be open when the game exits.
     */
    private CommunityChildActivity openCommunity()
    {
        HelloCpp.launchGameCommunity();
        return Robolectric.buildActivity(CommunityChildActivity.class, shadowOf(game).getNextStartedActivity())
            .setup().get();
    }

    private static void answerLatestDialog(String message, int button)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs any work the click posted to the main thread before the caller asserts on its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String billingLog()
    {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface"))
        {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
