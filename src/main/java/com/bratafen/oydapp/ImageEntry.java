/*
 * Pairs an optional body and bitmap with a status code; the status code is fixed at construction,
 * while the body and image can be replaced later.
 */
package com.bratafen.oydapp;

import android.graphics.Bitmap;

class ImageEntry {
    private String body;
    private Bitmap image;
    private int statusCode;

    /**
     * Leaves body and image null until the setters fill them in.
     */
    public ImageEntry(int statusCode){
        this.statusCode = statusCode;
    }

    public ImageEntry(int statusCode, String body, Bitmap image){
        this.statusCode = statusCode;
        this.body = body;
        this.image = image;
    }

    int getStatusCode(){
        return statusCode;
    }

    Bitmap getImage() {
        return image;
    }

    void setImage(Bitmap image) {
        this.image = image;
    }

    String getBody() {
        return body;
    }

    void setBody(String body) {
        this.body = body;
    }

}
