/*
 * Makes a view follow the visible window area, so its height shrinks when the soft keyboard covers
 * part of the window and grows back when the keyboard leaves. assistActivity creates an instance
 * that registers a global layout listener. On each layout pass, possiblyResizeChildOfContent
 * compares the visible height with the last one applied. On a change, it writes the new height
 * into the view's own layout params and requests a layout.
 */
package com.solrinix.app.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug5497WorkaroundUtils {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    public static void assistActivity(View view) {

        // The instance is not stored; the listener registered in the constructor holds the only
        // reference to it.
        new AndroidBug5497WorkaroundUtils(view);
    }

    private AndroidBug5497WorkaroundUtils(View view) {
        // A null view gets no listener, so the call then does nothing.
        if(view != null) {
            mChildOfContent = view;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    // Resizes the view to the visible window height whenever it changes (e.g. the keyboard shows or hides)
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Only a change triggers requestLayout, so the layout pass it causes does not resize
        // again.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Returns the bottom edge, not bottom minus top. For a frame with top 60 and bottom 1200
        // this gives 1200, which counts the area above the frame.
        return (r.bottom);
    }

}
