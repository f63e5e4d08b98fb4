// Stand-in for Banner 1.4.x (com.youth.banner), which no registry here serves: only the members
// this app calls, written from those calls.
package com.youth.banner.listener;

/** Told the position of the banner image that was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
