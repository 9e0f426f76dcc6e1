/*
 * Pairs a display name with an image held as an int, not as a path or URL.
 */
package com.lanrenia.drugstore.ui.mine.bean;

public class MineCommonBean {
    private int image;
    private String name;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
