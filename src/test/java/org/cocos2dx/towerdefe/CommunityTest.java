/*
 * Drives the SDK end to end under Robolectric against a CommunityServer listening on the port of
 * gc_server_url. Requests go out on real threads and post their answers to the main looper, so
 * each step that needs a server answer runs await. await idles that looper until the expected
 * toast, list or score appears. Screens started by one step are built from the intent the next
 * step takes off the shadow's queue. The server is shared by every test in the class.
 */
package org.cocos2dx.towerdefe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import communityserver.CommunityServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community, opened from HelloCpp's static methods and used through its screens' own buttons. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest
{
    private static CommunityServer server;

    private HelloCpp game;

    @Before
    public void startGameAndServer() throws IOException
    {
        // Reset before every test, so each fresh HelloCpp starts from the same value.
        HelloCpp.bInitGameCommunity = false;
        // A new game activity per test, taken through create, start and resume.
        game = Robolectric.buildActivity(HelloCpp.class).setup().get();
        if (server == null)
        {
            // The port comes from the same gc_server_url string that Util.request builds its URLs
            // from, so requests reach this server.
            int port = Uri.parse(game.getString(game.getResources()
                .getIdentifier("gc_server_url", "string", game.getPackageName()))).getPort();
            // The stub files seed the server's accounts and game list.
            server = new CommunityServer(port, Paths.get("stubs/communityserver/accounts.txt"),
                Paths.get("stubs/communityserver/games.txt"));
            server.start();
        }
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @Test
    public void communityOpensLoginOnceThenMainWhenLoggedIn()
    {
        Activity login = openLogin();
        assertEquals("USER_LOGIN", login.getIntent().getStringExtra("viewKey"));
        HelloCpp.launchGameCommunity();
        // While the login screen is up and nobody is logged in, a second launch starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        logIn(login, "player1", "123456", false);
        // Consumes the screen the login itself started, so the next assertion sees only the
        // launch's own start.
        shadowOf(game).getNextStartedActivity();
        HelloCpp.launchGameCommunity();
        // With a user logged in, launching goes straight to CommunityActivity.
        assertEquals(CommunityActivity.class.getName(),
            shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWelcomesUserAndOpensMain()
    {
        Activity login = openLogin();
        fill(login, "player1", "123456", false);
        login.findViewById(ResourcesUtil.getId("gcBtnLogin")).performClick();
        // The progress dialog is up while the request is pending and gone once the answer is
        // handled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录成功，欢迎您，小明！", awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A successful login closes the login screen and starts the community main, whose intent
        // builds the screen checked next.
        assertTrue(login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        Activity community = Robolectric.buildActivity(CommunityActivity.class, main).setup().get();
        // The name shown is the server's login answer, placed into gc_now_logged_in_as_format.
        assertEquals("当前登录用户：小明", text(community, "gcTvUserName"));
    }

    @Test
    public void loginRefusesEmptyFieldWrongPasswordAndMissingGameId()
    {
        Activity login = openLogin();
        // An empty password is refused locally: a toast appears but no dialog, so no request was
        // made.
        assertEquals("帐号或密码不能为空", logIn(login, "player1", "", false));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("帐号或密码错误", logIn(login, "player1", "wrong", false));
        // A refused password leaves nobody logged in and the screen open.
        assertNull(GameCommunityMain.getInstance().getLoginControllor().getCurrentUser());
        assertFalse(login.isFinishing());
        // Re-initializing with an empty gameId replaces the singleton and its LoginController.
        // Login is then tried again, and the dialog must still close once the answer comes.
        GameCommunity.initializeSDK(game, "办公室大乱斗_OAS", "", "YOUR_APP_KEY", "YOUR_CP_ID",
            "org.cocos2dx.towerdefe");
        fill(login, "player1", "123456", false);
        login.findViewById(ResourcesUtil.getId("gcBtnLogin")).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginScreenFillsInLastAccountAndRememberedPassword()
    {
        // After a remembered login, the next login screen comes up with the account, the password
        // and the checked box.
        logIn(openLogin(), "player2", "abcdef", true);
        Activity again = loginScreen();
        assertEquals("player2", text(again, "gcEdtAccount"));
        assertEquals("abcdef", text(again, "gcEdtPassword"));
        assertTrue(((CheckBox)again.findViewById(ResourcesUtil.getId("gcCkdRememberPwd"))).isChecked());
        // Logging in without remembering stores an empty password, so the third screen keeps the
        // account but shows no password.
        logIn(again, "player2", "abcdef", false);
        Activity third = loginScreen();
        assertEquals("player2", text(third, "gcEdtAccount"));
        assertEquals("", text(third, "gcEdtPassword"));
    }

    @Test
    public void registeredAccountCanLogInAndTakenAccountIsRefused()
    {
        Activity login = openLogin();
        // The login screen's register button starts the register view.
        login.findViewById(ResourcesUtil.getId("gcBtnRegister")).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        assertEquals("USER_REGISTER", registerIntent.getStringExtra("viewKey"));
        Activity register = Robolectric.buildActivity(CommunityChildActivity.class, registerIntent).setup().get();
        // Success toasts and finishes the register screen, and the new account can then log in on
        // the still-open login screen.
        assertEquals("注册成功，请登录", submit(register, "newplayer", "secret"));
        assertTrue(register.isFinishing());
        assertEquals("登录成功，欢迎您，newplayer！", logIn(login, "newplayer", "secret", false));

        // A fresh register screen is built from the same intent, for the refused case.
        Activity again = Robolectric.buildActivity(CommunityChildActivity.class, registerIntent).setup().get();
        // An existing account is refused with the server's message, and the screen stays open.
        assertEquals("该帐号已被注册", submit(again, "player1", "other"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void recommendListsServersGames()
    {
        HelloCpp.launchGameRecommend();
        Activity recommend = Robolectric.buildActivity(CommunityChildActivity.class,
            shadowOf(game).getNextStartedActivity()).setup().get();
        ListView games = recommend.findViewById(ResourcesUtil.getId("gcLvGames"));
        // The list starts from an empty adapter and grows to the server's three games once the
        // answer is handled.
        await(() -> games.getAdapter().getCount() == 3);
        assertEquals("城堡守卫战", games.getAdapter().getItem(0));
    }

    @Test
    public void scoresReachServerOnlyForLoggedInUser()
    {
        Activity login = openLogin();
        // Sent before anyone logs in, so nothing reaches the server.
        HelloCpp.commitScore(1, 2);
        logIn(login, "player2", "abcdef", false);
        HelloCpp.commitScore(7, 1500);
        // Scores arrive asynchronously, so the check polls; the entries are matched exactly as the
        // server records them.
        await(() -> server.scores().containsAll(Arrays.asList("player2 11536 7", "player2 11537 1500")));
        // The pre-login score must not be recorded for the user who logged in later.
        assertFalse(server.scores().contains("player2 11537 2"));
    }

    private Activity openLogin()
    {
        // With nobody logged in, launching starts the login view, and its intent builds the
        // screen.
        HelloCpp.launchGameCommunity();
        return Robolectric.buildActivity(CommunityChildActivity.class, shadowOf(game).getNextStartedActivity())
            .setup().get();
    }

    private Activity loginScreen()
    {
        // Builds a login screen directly, without going through launchGameCommunity.
        Intent it = new Intent(game, CommunityChildActivity.class).putExtra("viewKey", "USER_LOGIN");
        return Robolectric.buildActivity(CommunityChildActivity.class, it).setup().get();
    }

    private static void fill(Activity screen, String account, String password, boolean remember)
    {
        ((EditText)screen.findViewById(ResourcesUtil.getId("gcEdtAccount"))).setText(account);
        ((EditText)screen.findViewById(ResourcesUtil.getId("gcEdtPassword"))).setText(password);
        ((CheckBox)screen.findViewById(ResourcesUtil.getId("gcCkdRememberPwd"))).setChecked(remember);
    }

    /** Logs in on the login screen; answers the message that it shows. */
    private static String logIn(Activity login, String account, String password, boolean remember)
    {
        fill(login, account, password, remember);
        return clickForMessage(login, "gcBtnLogin");
    }

    /** Registers on the register screen; answers the message that it shows. */
    private static String submit(Activity register, String account, String password)
    {
        ((EditText)register.findViewById(ResourcesUtil.getId("gcEdtAccount"))).setText(account);
        ((EditText)register.findViewById(ResourcesUtil.getId("gcEdtPassword"))).setText(password);
        return clickForMessage(register, "gcBtnRegister");
    }

    /** Clicks the screen's button; answers the message that the server's answer brings. */
    private static String clickForMessage(Activity screen, String buttonId)
    {
        // Counts toasts before the click, so an earlier toast is not taken for this click's
        // answer.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(ResourcesUtil.getId(buttonId)).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String awaitToast()
    {
        // Any toast shown since the test began counts.
        await(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, String id)
    {
        return ((TextView)screen.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    /** Runs the main looper until the condition holds: answers come from the server off the main thread. */
    private static void await(BooleanSupplier condition)
    {
        // Tries at most 500 rounds of about 10 ms each, so roughly five seconds plus idling time,
        // before the final assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            // Runs the callbacks that Util.request has posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
