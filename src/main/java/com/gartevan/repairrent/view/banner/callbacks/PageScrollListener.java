package com.gartevan.repairrent.view.banner.callbacks;

public interface PageScrollListener {

    /**
     * Called with the position of the page that was tapped; only the position is passed.
     */
    void onPageClicked(int position);
}
