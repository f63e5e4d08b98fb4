/*
 * Runs as a test so Robolectric can host the app. A fixed 360 by 740 dp screen at xhdpi gives the
 * picture known bounds, and native graphics mode makes drawing produce real pixels. The method
 * waits for data, lets the looper run on, prints each list through texts and saves the decor view
 * as a PNG.
 */
package com.solrinix.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start here (see README): launches MainActivity against the stand-in backend, waits for
 * the home screen, prints what it shows and writes a picture of it to target/start.png.
 */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        launch();
        View home = fragment(HomeFragment.class).requireView();
        RecyclerView notices = home.findViewById(R.id.rv_gonggao);
        waitFor(() -> notices.getAdapter().getItemCount() > 0);
        // Keeps idling the main looper for two more seconds, so work posted after the notices
        // arrive can run before the capture.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        ViewGroup tabs = activity.findViewById(R.id.ll_tabs);
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A trailing * marks the selected tab.
            tabNames.add(((TextView) tabs.getChildAt(i)).getText() + (tabs.getChildAt(i).isSelected() ? "*" : ""));
        }
        System.out.println("tabs: " + tabNames);
        System.out.println("categories: " + texts(home.findViewById(R.id.rv_top_title), R.id.tv_name));
        System.out.println("games: " + texts(home.findViewById(R.id.rv_top), R.id.tv_name));
        System.out.println("notices: " + texts(notices, R.id.tv_name));
        System.out.println("banner images: " + ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist or the stream cannot open; quality 100 has no
        // effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }
}
