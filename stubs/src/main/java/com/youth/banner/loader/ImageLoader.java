// Stand-in for Banner 1.4.x (com.youth.banner), which no registry here serves: only the members
// this app calls, written from those calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one of the banner's images (whatever object the app handed in) into an ImageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
