/*
 * Robolectric tests that start BridgeMain and check the state its startup leaves: the view tree,
 * the engine calls that GameHarness.engine() reports, the chosen language and the CPI button's
 * place. The second test repeats startup under several locales.
 */
package com.rentevo.bridge;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.rentevo.circle.view.CircleImageButton;
import com.rentevo.circle.view.CircleViewManager;
import com.rentevo.common.GameActivity;
import com.rentevo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeMainStartTest {

    @Test
    public void startsWithItsScreenTheEngineAndTheCpiButton() {
        // Empties the captured log so this test starts clean.
        ShadowLog.clear();
        BridgeMain game = org.robolectric.Robolectric.buildActivity(BridgeMain.class).setup().get();

        assertSame(game, BridgeMain.g_Instance);
        // The tree expected is rootLayout holding glContainer and overlayLayout, with glView
        // inside glContainer.
        assertSame(game.glContainer, game.glView.getParent());
        assertSame(game.rootLayout, game.glContainer.getParent());
        assertSame(game.rootLayout, game.overlayLayout.getParent());
        assertEquals(R.id.mainLayout, game.overlayLayout.getId());
        assertEquals(View.GONE, game.progressBar.getVisibility());

        // Under the default test locale, English is index 1 with code "en".
        assertEquals(1, game.languageIndex);
        assertEquals("en", GameActivity.languageCode);
        assertTrue(GameHarness.engine().containsAll(java.util.Arrays.asList("onNdkGetSig", "onNdkGetCrc", "onNdkResume")));

        CircleImageButton cpiButton = (CircleImageButton) CircleViewManager.get().getView(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cpiButton.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        // Fifty dp below the top, converted by the button's own dpToPx, and flush with the left
        // edge.
        assertEquals(cpiButton.dpToPx(50), params.topMargin);
        assertEquals(0, params.leftMargin);
        // The button sits in the activity's content frame, not in rootLayout.
        assertSame(game.findViewById(android.R.id.content), cpiButton.getParent());
    }

    @Test
    public void languageFollowsTheLocaleThroughTheEngineTable() {
        // Each row holds a resource qualifier, the expected languageIndex and the expected code;
        // Italian expects the English values.
        String[][] cases = {{"ja", "2", "ja"}, {"zh-rCN", "3", "zh-CN"}, {"zh-rTW", "4", "zh-TW"}, {"it", "1", "en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            BridgeMain game = GameHarness.start();
            // The qualifier is the assertion message, so a failure names its locale.
            assertEquals(c[0], Integer.parseInt(c[1]), game.languageIndex);
            assertEquals(c[0], c[2], GameActivity.languageCode);
        }
    }
}
