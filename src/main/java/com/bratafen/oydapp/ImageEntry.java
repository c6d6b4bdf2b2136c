/*
 * Pairs an optional label and bitmap with a list position; the position is fixed at construction,
 * while the label and image can be replaced later.
 */
package com.bratafen.oydapp;

import android.graphics.Bitmap;

class ImageEntry {
    private String label;
    private Bitmap image;
    private int position;

    /**
     * Leaves label and image null until the setters fill them in.
     */
    public ImageEntry(int position){
        this.position = position;
    }

    public ImageEntry(int position, String label, Bitmap image){
        this.position = position;
        this.label = label;
        this.image = image;
    }

    int getPosition(){
        return position;
    }

    Bitmap getImage() {
        return image;
    }

    void setImage(Bitmap image) {
        this.image = image;
    }

    String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

}
