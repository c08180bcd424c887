/*
 * Holds one icon record as a mutable bean. id, name, uri, thumbUri and dateCreated mirror the
 * icons table columns. The selected flag and the Drawable exist only in memory, since IconDatabase
 * never reads or writes them.
 */
package com.cylara.onekeylock.model;

import android.graphics.drawable.Drawable;

public class IconItem {
    private boolean selected;
    private int id;
    private String name;
    private String uri;
    private String thumbUri;
    private String dateCreated;
    private Drawable icon;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return this.name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return this.uri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getThumbUri() {
        return this.thumbUri;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * True once a Drawable has been set; calling setIcon(null) makes it false again.
     */
    public boolean hasIcon() {
        return this.icon != null;
    }

    /**
     * Returns the thumbnail path, or an empty string when none is set, so it never returns null.
     */
    public String toString() {
        return this.thumbUri == null ? "" : this.thumbUri;
    }
}
