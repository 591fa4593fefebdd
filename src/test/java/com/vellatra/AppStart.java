/*
 * Launches one activity under Robolectric as a manual check: the class comes from the activity
 * property, the main looper then runs for about three seconds of wall time so loads can answer,
 * and afterwards the visible texts are printed and the decor view is drawn at 1080x1920 into a
 * PNG.
 */
package com.vellatra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric) against stubs/server, the way a device would launch it:
 * mvn test -Dtest=AppStart [-Dactivity=com.vellatra.ui.MainActivity]
 * Prints the texts on screen and writes target/start.png. Left out of the normal test run (pom).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BaseTest {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.vellatra.ui.MainActivity");
        // setupActivity carries the activity through create, start and resume before returning.
        Activity activity = Robolectric.setupActivity(Class.forName(name).asSubclass(Activity.class));
        System.out.println("api.base=" + System.getProperty("api.base") + ", started " + name);
        // Each idle() takes about 300 ms of wall time, so this loop runs roughly ten of them.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // Exact 1080x1920 specs give the tree a fixed size to draw into, independent of the host's
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target if it does not exist, since the stream below needs the directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons are printed too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
