package com.gartevan.repairrent.view.banner.callbacks;

public interface PageScrollListener {

    /**
     * Called with the page position during scrolling; only the position is passed.
     */
    void onPageScrolled2(int position);
}
