/*
 * Holds a banner page's title and subtitle; both getters return an empty string in place of null,
 * so callers need no null check.
 */
package com.gartevan.repairrent.view.banner.view;

public class BannerItem {

    private String title;
    private String subtitle;

    public String getTitle() {
        return title==null? "": title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle==null? "": subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
