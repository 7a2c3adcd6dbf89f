package com.selveza.yhb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not one of the tests): starts the app as Android does, with the server
 * stand-in, prints the texts each screen shows and saves it as target/screens/N-Activity.png.
 * -Dtap="text,text,..." taps the views with those texts in turn, following each screen a tap opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    private int screens;

    @Test
    public void start() throws Exception {
        Activity activity = show(launchApp());
        String taps = System.getProperty("tap", "");
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View view = find(activity.getWindow().getDecorView(), text);
            System.out.println("> tap \"" + text + "\"" + (view == null ? ": not on the screen" : ""));
            if (view != null) {
                view.performClick();
            }
            for (int i = 0; i < 20; i++) {
                idle();
                Thread.sleep(50);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = show(next == null ? activity : launch(next));
        }
    }

    private Activity show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
        View root = activity.getWindow().getDecorView();
        File file = new File("target/screens/" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
        return activity;
    }
}
