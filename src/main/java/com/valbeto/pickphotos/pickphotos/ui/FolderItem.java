/*
 * Holds one row of the folder picker: the folder name, the path of its cover image, and its photo
 * count kept as a string ready for display.
 */
package com.valbeto.pickphotos.pickphotos.ui;

public class FolderItem {
    private String name,coverPath,count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
