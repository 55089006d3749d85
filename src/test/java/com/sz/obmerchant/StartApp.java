/*
 * Launches InitActivity with a MAIN/LAUNCHER intent, then keeps opening each activity the app
 * starts until none starts within 5 seconds. It prints the last screen's texts and latest toast
 * and draws its decor view into target/start.png. Native graphics mode makes that drawing produce
 * real pixels.
 */
package com.sz.obmerchant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the launcher activity under Robolectric against the backend replacement,
 * follows the app to the screen it reaches, prints that screen's texts and saves a screenshot
 * to target/start.png. Run it with the command in README.md.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The shadow application records activities started from anywhere in the app.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity screen = open(InitActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        while (true) {
            // The 5-second deadline is reset for every screen, so a chain of any length is
            // followed.
            long end = System.currentTimeMillis() + 5000;
            Intent next;
            do {
                // Each pass calls waitFor with a condition already met, then checks for a started
                // activity. The loop ends on an intent or at the deadline.
                waitFor(() -> true);
                next = app.getNextStartedActivity();
            } while (next == null && System.currentTimeMillis() < end);
            if (next == null) {
                break;
            }
            // The next class is loaded by the name in the started intent and opened with that same
            // intent.
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // Only a toast that was actually shown is printed.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Width and height are kept at least 1, because createBitmap rejects zero sizes, as in an
        // unlaid-out view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // PNG ignores the quality value of 100; the try block closes the stream even if compress
        // fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
