/*
 * Runs MainActivity under Robolectric with native graphics on a fixed 360x640 dp xhdpi screen. It
 * pumps the main looper until the search list has a row or a deadline passes, then draws the whole
 * window into a bitmap and saves it as a PNG.
 */
package com.dranodex.soc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, run by the README's start command with the API stand-in listening: opens
 * MainActivity, waits for the search screen's rows and writes target/main-activity.png. Not a test
 * of the suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Picasso.get() takes its context from this provider, so the provider must exist before
        // any row loads its image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start and resume, so the view tree is in place before the list is
        // looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_song_by_cat);
        // The deadline is 20 seconds. If it passes with no rows, the screen is still drawn and
        // saved with an empty list.
        long end = System.currentTimeMillis() + 20000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main thread, such as delivered replies. The
            // sleep gives background work time to finish between passes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle after the first row appears lets the remaining posted layout and image
        // work run before drawing.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The decor view is laid out at the configured qualifier: 360 dp at xhdpi (2x) gives a
        // bitmap 720 pixels wide and 1280 high.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. If target does not exist, the
        // stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Search screen with " + list.getCount() + " rows: target/main-activity.png");
    }
}
