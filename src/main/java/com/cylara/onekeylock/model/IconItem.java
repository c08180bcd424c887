package com.cylara.onekeylock.model;

import android.graphics.drawable.Drawable;

/**
 * Holds one row of the icons table plus UI-only state (selection and loaded drawable) that is
 * never stored in the database.
 */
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

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public String getName() {
        return this.name;
    }

    public void setUri(String str) {
        this.uri = str;
    }

    public String getUri() {
        return this.uri;
    }

    public void setThumbUri(String str) {
        this.thumbUri = str;
    }

    public String getThumbUri() {
        return this.thumbUri;
    }

    public void setDateCreated(String str) {
        this.dateCreated = str;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * True only after a non-null drawable has been passed to setIcon.
     */
    public boolean hasIcon() {
        return this.icon != null;
    }

    /**
     * Returns the thumbnail path, or "" when there is none, so the result is never null.
     */
    public String toString() {
        return this.thumbUri == null ? "" : this.thumbUri;
    }
}
