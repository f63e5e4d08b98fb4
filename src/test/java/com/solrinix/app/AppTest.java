package com.solrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.app.activity.MainActivity;
import com.solrinix.app.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Starts the stand-in backend and the app as it starts itself, and waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInBackend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
    }

    @After
    public void stopBackend() throws Exception {
        backend.close();
    }

    /** Launches MainActivity and waits until its tabs are added. */
    protected MainActivity launch() {
        // setup() runs create through resume. The tabs come later, once the config request
        // answers, hence the wait.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() >= 4);
        return activity;
    }

    /** The tab fragment of the given type. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds, while the requests' threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit for any one wait. After it the test fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Main-looper work such as request callbacks runs only when the paused looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the request threads time to answer between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True when none of the dialogs that the app showed is still showing. */
    protected static boolean noDialogShows() {
        // Every dialog ever shown stays in this list, so the check is isShowing and not an empty
        // list.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /** The text of the given view in each row of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    public static List<String> texts(RecyclerView list, int viewId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 for every row, so each row is assumed to use one layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(viewId)).getText().toString().trim());
        }
        return texts;
    }

    /** The row of the list at the given position, laid out as it shows. */
    protected static View row(RecyclerView list, int position) {
        // Scrolling and then forcing a layout makes the holder at position exist. Rows that are
        // not laid out have no holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the list as a person would. */
    protected static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page address that the backend's settings give the screen with this label. */
    protected String setting(String label) {
        // Keys are the labels under "config" in the backend data.
        return backend.data.getAsJsonObject("config").get(label).getAsString();
    }

    /** The url of the WebActivity that the app started last. */
    protected String startedUrl() {
        // Each call takes the next started intent, so successive calls check successive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** The text of the last toast (ToastUtils shows it in a view of its own). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
