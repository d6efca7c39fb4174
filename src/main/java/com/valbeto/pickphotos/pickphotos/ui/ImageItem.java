/*
 * Holds one grid entry. It keeps the image path, plus a name, date and folder that have setters
 * but no getters. It also keeps a selected flag, which PicActivity flips on checkbox taps and
 * reads back when rows rebind.
 */
package com.valbeto.pickphotos.pickphotos.ui;

public class ImageItem {
    private String path, displayName, dateAdded, folder;

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
