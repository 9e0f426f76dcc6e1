/*
 * Launches the app through its splash screen into the main activity, then for each bottom tab
 * clicks it, waits for its requests to finish, prints the texts of the page on screen and saves a
 * PNG of the whole window to target/screens. The Config qualifier fixes the screen size and
 * density, so the screenshots are the same from run to run, and native graphics mode lets draw
 * produce real pixels.
 */
package com.lanrenia.drugstore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.drugstore.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run of the app (README: "Start the app"): launches it against the stand-in
 * server, agrees to the terms, then shows each of the five tabs, printing its text and writing a
 * screenshot to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTest {

    /**
     * The index into this array names each screenshot, so tab0.png is the first tab.
     */
    private static final int[] TABS = {R.id.tvHome, R.id.tvClass, R.id.tvArticle, R.id.tvCart, R.id.tvMine};

    @Test
    public void run() throws Exception {
        System.out.println("shop server: " + server.baseUrl());
        MainActivity main = enterMain();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < TABS.length; i++) {
            click(main, TABS[i]);
            settle();
            View root = main.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            ViewGroup pager = main.findViewById(R.id.viewPager);
            for (int page = 0; page < pager.getChildCount(); page++) {
                // The pager keeps its pages laid out side by side, and only the child whose left
                // edge equals the pager's scroll offset is on screen, so texts from the other
                // pages are skipped.
                if (pager.getChildAt(page).getLeft() == pager.getScrollX()) {
                    collect(pager.getChildAt(page), texts);
                }
            }
            System.out.println("tab " + i + ": " + String.join(" | ", texts));
            // The bitmap takes the decor view's laid-out size, so the capture covers the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "tab" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false for a view with any hidden ancestor, so a hidden branch is skipped
        // along with everything under it.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out, so the printed line lists only visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
