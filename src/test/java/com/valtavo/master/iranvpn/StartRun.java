/*
 * Walks the app from SplashActivity through each screen it starts until one is MainActivity,
 * building every next Activity from the Intent that the previous one started. It then lets the
 * home screen run and opens its drawer. Each step is saved as a numbered PNG by save.
 */
package com.valtavo.master.iranvpn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.ui.SplashActivity;
import com.valtavo.master.iranvpn.ui.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the Application from the manifest, then the launcher, on to the home screen, as a
 * phone does, with the server stand-in answering (TestApp). Saves a PNG of each screen under
 * target/screens/. Not a test: mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        // Picasso's provider is set up before any screen is built, so screens that load images
        // find it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(activity, "1-splash");
        int screen = 2;
        // Runs.nextStarted throws if a screen starts nothing within 30 s, so this loop cannot spin
        // forever.
        while (!(activity instanceof MainActivity)) {
            Intent next = Runs.nextStarted(activity);
            // The class comes from the Intent's component name; setup() drives the screen through
            // create, start and resume with that Intent.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            save(activity, screen++ + "-" + activity.getClass().getSimpleName());
        }
        // Gives the main looper and the app's threads five seconds so the home screen's data
        // arrives before the snapshot.
        Runs.run(Duration.ofSeconds(5));
        save(activity, screen++ + "-home");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so one second of running is enough before the
        // snapshot.
        drawer.openDrawer(GravityCompat.START, false);
        Runs.run(Duration.ofSeconds(1));
        save(activity, screen + "-home-drawer");
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the screen qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap is transparent, so areas a view leaves undrawn would show as
        // transparent without this white fill.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = new File("target/screens");
        // mkdirs() returns false when the folder already exists; that result is ignored.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
