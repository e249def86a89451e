/*
 * Checks the launch path. The splash screen starts MainActivity and finishes itself. MainActivity,
 * built from that same intent, shows two tabs whose pager pages are the recorder at position 0 and
 * the recording list at position 1.
 */
package com.symedor.voicechanger;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.activities.SplashActivity;
import com.symedor.voicechanger.fragment.RecordingFragment;
import com.symedor.voicechanger.fragment.RecordingListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void launcherOpensMainActivityWithRecorderAndListTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Read from the application's shadow and reused to build main, so main is tested with the
        // exact intent the splash screen sent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tblMain);
        ViewPager pager = main.findViewById(R.id.vpMain);
        assertEquals(2, tabs.getTabCount());
        // Only the fragment types the pager adapter returns for positions 0 and 1 are checked.
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof RecordingFragment);
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1) instanceof RecordingListFragment);
    }
}
