/*
 * Drives a cold start under Robolectric. It builds the launcher HomeActivity from a MAIN/LAUNCHER
 * intent, takes the intent it started next, and builds LanguageActivity from that intent. The
 * decor view is then laid out at a fixed 480 by 800. collectTexts walks the tree to check the
 * three language names, and the same tree is drawn into a bitmap written out as a PNG.
 * BackendServer.start() runs before any activity is built.
 */
package com.sr.toros.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does on a fresh install: the launcher activity, then the screen it hands
 * over to. Prints the first screen's texts and saves it as target/first-screen.png (the README's
 * start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheLanguageScreenFirst() throws Exception {
        BackendServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sr.toros.mobile", "com.sr.toros.mobile.HomeActivity");
        // setup() takes the activity through create, start and resume. The launcher's own start of
        // another screen is recorded by the shadow rather than run, so getNextStartedActivity can
        // pick it up.
        Activity launcher = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        View root = first.getWindow().getDecorView();
        TestUtil.row(first.findViewById(R.id.rv_languages), 2);
        // Measuring and laying out with EXACTLY specs fixes the tree at the same 480 by 800 as the
        // bitmap, so the drawing fills the image frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("First screen (" + first.getClass().getSimpleName() + "): " + texts);
        assertTrue(texts.containsAll(List.of("English", "French", "Spanish")));

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // This check comes after the PNG is written, so the screenshot is still saved when it
        // fails.
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Collects the non-empty text of each visible TextView, depth-first in child order. A view
     * that is not VISIBLE is skipped with its whole subtree, so hidden or gone rows add nothing.
     * Subclasses such as Button and EditText count as TextViews here.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
