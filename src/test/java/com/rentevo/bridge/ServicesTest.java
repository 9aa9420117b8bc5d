/*
 * Exercises the game's static sign-in, achievement, leaderboard, analytics and offerwall entry
 * points, checking what reaches the engine and what each service logs under its own tag. Sign-in
 * checks go through static methods, and the stored flag is read back from the activity's
 * preferences.
 */
package com.rentevo.bridge;

import static com.rentevo.bridge.GameHarness.engine;
import static com.rentevo.bridge.GameHarness.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.api.Status;
import com.rentevo.circle.view.CircleViewManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Reads the stored sign-in flag, 0 when never written.
     */
    private static int storedLogin(BridgeMain game) {
        return game.getSharedPreferences("google_plus", 0).getInt("login", 0);
    }

    @Test
    public void signInIsStoredAndReconnectsOnlyWhileStored() {
        ActivityController<BridgeMain> controller = Robolectric.buildActivity(BridgeMain.class).setup();
        BridgeMain game = controller.get();
        assertNotNull(BridgeMain.gameHelper);
        assertFalse(BridgeMain.GetAsyncInProgress());
        // The helper is static: a sign-in of an earlier test still stands.
        BridgeMain.setGoogleLogOut();
        ShadowLog.clear();

        // Signing in stores 1 and reports true to the engine synchronously.
        BridgeMain.setGoogleLogIn();
        assertTrue(BridgeMain.getIsLogin());
        assertEquals(1, storedLogin(game));
        assertEquals(List.of("SetGoogleLogin(true)"), engine());

        // Stopping the activity disconnects; onGoogleStart reconnects only because the stored flag
        // is still 1.
        controller.pause().stop();
        assertFalse(BridgeMain.getIsLogin());
        BridgeMain.onGoogleStart();
        assertTrue(BridgeMain.getIsLogin());

        // Signing out stores 0, so the next onGoogleStart leaves the player signed out.
        BridgeMain.setGoogleLogOut();
        assertFalse(BridgeMain.getIsLogin());
        assertEquals(0, storedLogin(game));
        BridgeMain.onGoogleStart();
        assertFalse(BridgeMain.getIsLogin());

        ShadowLog.clear();
        game.onSignInFailed();
        assertEquals(List.of("SetGoogleLogin(false)"), engine());
    }

    @Test
    public void achievementsAndLeaderboardsGoOutOnlyWhileSignedIn() {
        BridgeMain game = GameHarness.start();
        BridgeMain.setGoogleLogOut();
        // While signed out, none of these start an activity or log a call.
        BridgeMain.showAchievement();
        BridgeMain.setAchievementStep(0, 1);
        BridgeMain.setLeaderboardScore(0, 10);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(logs("PlayGames").isEmpty());

        BridgeMain.setGoogleLogIn();
        BridgeMain.showAchievement();
        // Achievements and leaderboards both open with request code 5001.
        assertEquals(5001, shadowOf(game).getNextStartedActivityForResult().requestCode);
        BridgeMain.showLeaderboard();
        assertEquals(5001, shadowOf(game).getNextStartedActivityForResult().requestCode);

        ShadowLog.clear();
        // Index 2 maps to achievement_the_gladiator and index 1 to leaderboard_defense_ranking; a
        // step of 0 sends nothing, so only two calls go out, each reported to the engine as a true
        // next step.
        BridgeMain.setAchievementStep(2, 0);
        BridgeMain.setAchievementStep(2, 3);
        BridgeMain.setLeaderboardScore(1, 500);
        assertEquals(List.of("increment achievement_the_gladiator by 3", "submit leaderboard_defense_ranking score 500"), logs("PlayGames"));
        assertEquals(List.of("SetGoogleServiceNextSetp(true)", "SetGoogleServiceNextSetp(true)"), engine());

        ShadowLog.clear();
        // A failing status on the achievement callback toasts its code, and both callbacks report
        // false to the engine.
        new AchievementResultCallback().onResult(new com.google.android.gms.games.a.b_2(new Status(4)));
        assertEquals("err code: 4", ShadowToast.getTextOfLatestToast());
        new LeaderboardResultCallback().onResult(new com.google.android.gms.games.b.b_2(new Status(7)));
        assertEquals(List.of("SetGoogleServiceNextSetp(false)", "SetGoogleServiceNextSetp(false)"), engine());
    }

    @Test
    public void analyticsLogValidEventsAndDropBadOnes() {
        GameHarness.start();
        // Of seven calls only four are logged: the level event with -1, the purchase priced free
        // and the unknown event name are dropped.
        BridgeMain.FBAppEvents_Actions("FBAppEventNameCompletedTutorial".getBytes(), 0, "".getBytes(), "".getBytes());
        BridgeMain.FBAppEvents_Actions("FBAppEventNameAchievedLevel".getBytes(), -1, "".getBytes(), "".getBytes());
        BridgeMain.FBAppEvents_Actions("FBAppEventNameAchievedLevel".getBytes(), 12, "".getBytes(), "".getBytes());
        // The leading dollar sign is stripped, giving 4.99, and the product id is sent as
        // fb_content_id.
        BridgeMain.FBAppEvents_Actions("FBAppEventNamePurchased".getBytes(), 0, "$4.99".getBytes(), "gem_3".getBytes());
        BridgeMain.FBAppEvents_Actions("FBAppEventNamePurchased".getBytes(), 0, "free".getBytes(), "gem_3".getBytes());
        BridgeMain.FBAppEvents_Actions("Other".getBytes(), 0, "".getBytes(), "".getBytes());
        BridgeMain.FBAppEvents_LogPurchase(1.5f, "USD");
        List<String> facebook = logs("AppEventsLogger");
        assertEquals(4, facebook.size());
        assertTrue(facebook.get(0).startsWith("logEvent fb_mobile_tutorial_completion"));
        assertTrue(facebook.get(1).startsWith("logEvent fb_mobile_level_achieved") && facebook.get(1).contains("fb_level=12"));
        assertTrue(facebook.get(2).startsWith("logEvent fb_mobile_purchase 4.99") && facebook.get(2).contains("fb_content_id=gem_3"));
        assertEquals("logPurchase 1.5 USD", facebook.get(3));

        // Only 2.5 is logged by either tracker: a revenue of 0 and the non-numeric x are dropped,
        // and the fourth PartyTrack argument shows as the x2 count.
        for (String revenue : new String[] {"2.5", "0", "x"}) {
            BridgeMain.MobileAppTracker_TrackAction("buy".getBytes(), revenue.getBytes(), "USD".getBytes());
            BridgeMain.PartyTrack_TrackAction("buy".getBytes(), ("$" + revenue).getBytes(), "USD".getBytes(), "2".getBytes());
        }
        assertEquals(List.of("action buy 2.5 USD"), logs("MobileAppTracker"));
        assertEquals(List.of("payment buy 2.5 USD x2"), logs("PartyTrack"));
        assertEquals(7, BridgeMain.GetAppID());
        assertEquals(2, BridgeMain.GetPushIDType());
    }

    @Test
    public void theOfferwallShowsFromTheGameAndFromTheCpiButton() {
        BridgeMain game = GameHarness.start();
        // Both the game's call and a click on CPI button view 1 open the offerwall.
        game.showCpi();
        assertEquals(List.of("show offerwall"), logs("CpiManager"));
        CircleViewManager.get().getView(1).performClick();
        assertEquals(Arrays.asList("show offerwall", "show offerwall"), logs("CpiManager"));
    }
}
