/*
 * Launches the app once as a device would, with an empty news list. It renders the terms dialog to
 * a PNG file and prints its visible texts, then does the same for the dashboard once the terms are
 * accepted. show draws the view at its laid-out size into a bitmap, writes it and passes the same
 * view to printTexts, which walks the view tree depth-first.
 */
package us.ixbebex.selmenex.rule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start (README): the app as a device starts it, with the backend stand-in. Saves what the
 * screen shows to target/start-*.png and prints its texts: the terms dialog, then the dashboard.
 * Not part of the test run; run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public final Device device = new Device();

    @Test
    public void start() throws Exception {
        File news = File.createTempFile("news", ".json");
        // An empty JSON array, so the news feed has no items.
        Files.write(news.toPath(), "[]".getBytes("UTF-8"));
        device.backend(news);
        device.cameraProfile();
        Activity activity = device.launch();

        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        show("terms", terms.getWindow().getDecorView());
        // Accepting the terms, then idling and running the started services, lets the dashboard
        // settle before it is drawn.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        device.runServices();

        show("dashboard", activity.getWindow().getDecorView());
    }

    private static void show(String name, View view) throws Exception {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist or
        // the stream cannot be opened.
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(view);
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of those texts print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
