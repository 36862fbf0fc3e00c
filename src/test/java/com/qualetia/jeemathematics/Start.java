/*
 * Launches the app for a look rather than a check: it asserts nothing and passes unless something
 * throws. NATIVE graphics mode lets Canvas draw real pixels into the bitmap.
 */
package com.qualetia.jeemathematics;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: Robolectric stands in for the device and launches MainActivity with the app's
 * manifest, resources and assets, prints the entries that its list shows and saves a picture of
 * its window as target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the work posted during start-up so the window is drawn in its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println(i + " " + entries.getItemAtPosition(i));
        }
        View decor = activity.getWindow().getDecorView();
        // The decor has a size only after layout; a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The target folder must already exist under the working directory, or opening the file
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
