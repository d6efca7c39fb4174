/*
 * Callback that receives the position of a selected page; marked deprecated.
 */
package com.gartevan.repairrent.view.banner.callbacks;

@Deprecated
public interface PageSelectListener {
    void onPageSelected(int position);
}
