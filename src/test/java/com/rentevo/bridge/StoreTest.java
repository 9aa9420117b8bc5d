/*
 * Runs in-app purchases through the purchase screen and BillingHelper's switches for payment and
 * store reachability. It checks the result codes and extras the screen sets and how the game maps
 * them into engine calls. A purchase starts from InAppPurchaseButton, which opens OtherAction2 for
 * result. Since Robolectric does not launch started activities, the test builds that screen itself
 * and feeds its result back.
 */
package com.rentevo.bridge;

import static com.rentevo.bridge.GameHarness.engine;
import static com.rentevo.bridge.GameHarness.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.billing.iab.util.BillingHelper;
import com.rentevo.common.OtherAction2;
import com.rentevo.common.PurchaseManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Buys through the purchase screen as the engine starts it; answers the screen once it finished. */
    private static OtherAction2 buy(BridgeMain game, long payload) {
        BridgeMain.InAppPurchaseButton(0, "jewel_10", "key", "", payload);
        assertEquals(1, game.activity_result_state);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(OtherAction2.class.getName(), started.intent.getComponent().getClassName());
        // Building the screen from the recorded intent and idling lets the billing flow finish
        // before the result is read.
        OtherAction2 screen = Robolectric.buildActivity(OtherAction2.class, started.intent).setup().get();
        idle();
        return screen;
    }

    private static void answer(BridgeMain game, OtherAction2 screen) {
        assertTrue(screen.isFinishing());
        // Passes the screen's own intent as the request, so the game matches it to the request
        // code it started with.
        shadowOf(game).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void anUnpaidPurchaseFailsAndAPaidOneIsConsumed() {
        BridgeMain game = GameHarness.start();
        OtherAction2 unpaid = buy(game, 77L);
        // Without payNextPurchase the screen answers code 1 and iap_err -9998, which the engine
        // receives as (2, -9998, 0).
        assertEquals(1, shadowOf(unpaid).getResultCode());
        assertEquals(-9998, shadowOf(unpaid).getResultIntent().getIntExtra("iap_err", 0));
        answer(game, unpaid);
        assertEquals(Collections.singletonList("onNdkActivityResult(2, -9998, 0)"), engine());

        ShadowLog.clear();
        // Marks the next purchase as paid; the screen then ends with RESULT_OK and an iap_err that
        // the engine receives unchanged.
        BillingHelper.payNextPurchase();
        OtherAction2 paid = buy(game, 78L);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals(1610612736, shadowOf(paid).getResultIntent().getIntExtra("iap_err", 0));
        answer(game, paid);
        assertEquals(Collections.singletonList("onNdkActivityResult(1, 1610612736, 0)"), engine());

        // Consumed: the purchase check finds nothing.
        BridgeMain.PurchaseCheck();
        idle();
        assertFalse(engine().toString().contains("onNdkPurchaseCheckResult"));
    }

    @Test
    public void thePurchaseScreenEndsWithErrorMinusOneOnBackOrWithoutASlot() {
        BridgeMain game = GameHarness.start();
        // Started without a slot to buy into, the screen finishes at once with iap_err -1.
        OtherAction2 noSlot = Robolectric.buildActivity(OtherAction2.class, new Intent(game, OtherAction2.class).putExtra("pid", "jewel_10")).setup().get();
        assertTrue(noSlot.isFinishing());
        assertEquals(-1, shadowOf(noSlot).getResultIntent().getIntExtra("iap_err", 0));

        // The store is unreachable only while the manager initialises. That is enough for a later
        // purchase to show the market-upgrade toast and leave the screen open until back ends it
        // with code 1 and iap_err -1.
        BillingHelper.setStoreReachable(false);
        PurchaseManager.init(game);
        BillingHelper.setStoreReachable(true);
        OtherAction2 unsupported = buy(game, 5L);
        assertEquals("You need to upgrade the version of your market.", ShadowToast.getTextOfLatestToast());
        assertFalse(unsupported.isFinishing());
        unsupported.onBackPressed();
        assertEquals(1, shadowOf(unsupported).getResultCode());
        assertEquals(-1, shadowOf(unsupported).getResultIntent().getIntExtra("iap_err", 0));
        PurchaseManager.init(game);
    }

    @Test
    public void activityResultsMapToTheEnginesBillingCodes() {
        BridgeMain game = GameHarness.start();
        // Traced pairs: RESULT_OK with no intent gives (2, -1, 0); RESULT_CANCELED with err 4 and
        // sub-error 5 gives (0, 4, 5); RESULT_OK with err 6 gives (1, 6, 0); code 3 with an empty
        // intent gives (4, 0, 0), missing extras counting as 0.
        Intent[] answers = {null, new Intent().putExtra("iap_err", 4).putExtra("iap_sub_err", 5), new Intent().putExtra("iap_err", 6), new Intent()};
        int[] resultCodes = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK, 3};
        for (int i = 0; i < answers.length; i++) {
            BridgeMain.InAppPurchaseButton(0, "jewel_10", "key", "", 1L);
            shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, resultCodes[i], answers[i]);
        }
        assertEquals(Arrays.asList("onNdkActivityResult(2, -1, 0)", "onNdkActivityResult(0, 4, 5)",
                "onNdkActivityResult(1, 6, 0)", "onNdkActivityResult(4, 0, 0)"), engine());
    }

    @Test
    public void localizedPricesComeInRequestOrderOrNullWhenTheStoreFails() {
        GameHarness.start();
        BillingHelper.registerProduct("gem_3", "$4.99");
        BillingHelper.registerProduct("gem_1", "$0.99");
        // gem_2 has no price registered and is left out, while the others keep the order of the
        // request.
        BridgeMain.GetLocalizedPrice(new String[] {"gem_3", "gem_2", "gem_1"});
        // The lookup is posted, so the async flag stays set until the main looper runs it.
        assertTrue(BridgeMain.GetAsyncInProgress());
        idle();
        assertFalse(BridgeMain.GetAsyncInProgress());
        assertEquals(Collections.singletonList("SetLocalizedPrice([$4.99, $0.99])"), engine());

        ShadowLog.clear();
        // With the store unreachable the engine receives null instead of a list.
        BillingHelper.setStoreReachable(false);
        BridgeMain.GetLocalizedPrice(new String[] {"gem_1"});
        idle();
        BillingHelper.setStoreReachable(true);
        assertEquals(Collections.singletonList("SetLocalizedPrice(null)"), engine());
    }

    @Test
    public void thePurchaseCheckReportsOwnedPurchasesUntilTheyAreConsumed() {
        GameHarness.start();
        // Each owned purchase is reported with its second argument as the first value and its time
        // as the last, in the order added.
        BillingHelper.addOwnedPurchase("gem_1", "1234", 1000L);
        BillingHelper.addOwnedPurchase("gem_3", "99", 2000L);
        BridgeMain.PurchaseCheck();
        assertTrue(BridgeMain.GetAsyncInProgress());
        idle();
        assertEquals(Arrays.asList("onNdkPurchaseCheckResult(1234, 0, 1000)", "onNdkPurchaseCheckResult(99, 0, 2000)"), engine());

        // Ending the check consumes the owned purchases asynchronously, after which a new check
        // reports nothing.
        BridgeMain.PurchaseCheckEnd();
        assertTrue(BridgeMain.GetAsyncInProgress());
        idle();
        assertFalse(BridgeMain.GetAsyncInProgress());
        ShadowLog.clear();
        BridgeMain.PurchaseCheck();
        idle();
        assertTrue(engine().isEmpty());
    }
}
