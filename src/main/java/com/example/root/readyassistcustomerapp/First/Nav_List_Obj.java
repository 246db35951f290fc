package com.example.root.readyassistcustomerapp.First;

/**
 * One navigation drawer entry. bitmap holds the icon font glyph text, not a bitmap.
 */
public class Nav_List_Obj {
    private String title;
    private String bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
