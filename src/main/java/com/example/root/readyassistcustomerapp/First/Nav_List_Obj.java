/*
 * A plain pair of texts for one drawer row, filled by setters and read by
 * Custom_Adapter_Nav_List.getView.
 */
package com.example.root.readyassistcustomerapp.First;

/**
 * One navigation drawer entry. icon holds the icon font glyph text.
 */
public class Nav_List_Obj {
    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
