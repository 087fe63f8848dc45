/*
 * Starts the app's launcher screen against the replacement servers and follows the screens that
 * finish themselves during setup until one stays. It then draws that screen's window into a
 * bitmap, writes it to target/first-screen.png and checks that the file is not empty. The
 * SdkServer from Launch.servers() is closed by try-with-resources, so the servers stop even when a
 * step throws.
 */
package com.dravaria.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.sdk.SdkServer;

/**
 * The README's start command (mvn -B test -Dtest=StartAppTest), also part of the normal run: the replacement servers,
 * the app from its manifest (application, launcher), and target/first-screen.png of the first screen that stays.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void showsTheFirstScreen() throws Exception {
        try (SdkServer sdk = Launch.servers()) {
            Activity screen = Launch.launcher();
            // A screen that calls finish() in its setup has already started the next one. Each
            // next screen is built from the Intent it was started with, and the loop stops at the
            // first screen that does not finish.
            while (screen.isFinishing()) {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/first-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);
            System.out.println("First screen (" + screen.getClass().getSimpleName() + "): " + png.getAbsolutePath());
        }
    }
}
