/*
 * Tests the agreement dialog shown by the splash screen. Agreeing leads to the main tabs, and a
 * later launch goes straight on with no new dialog. Refusing finishes the splash and starts
 * nothing.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the agreement on start. */
public class StartTest extends AppTest {

    @Test
    public void agreeingOpensTheMainTabsOnHome() throws Exception {
        MainActivity main = enterMain();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        // The number of dialogs shown so far is kept so the relaunch can be checked to add none.
        int shown = ShadowDialog.getShownDialogs().size();
        // Clearing the queue makes the later peek see only what the relaunched splash starts.
        shadowOf(main).clearNextStartedActivities();
        Activity again = launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, MainActivity.class);
    }

    @Test
    public void refusingClosesTheSplash() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.leftTv));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
