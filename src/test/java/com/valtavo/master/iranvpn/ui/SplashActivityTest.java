package com.valtavo.master.iranvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherLeadsToHomeScreenWithItsFragments() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Runs.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.connect_fragment).isAdded());
        assertTrue(fragments.findFragmentById(R.id.home_network_speed).isAdded());
        assertTrue(fragments.findFragmentById(R.id.home_whats_ip).isAdded());
        assertTrue(fragments.findFragmentByTag("AD_HOME").isAdded());
    }
}
