/*
 * Plain holder for one filter category, filled and saved by saveFilters. The subcategory adapter
 * shows subcategoryName under categoryName and matches the selection by categoryId.
 */
package com.bratafen.oydapp;

class Categoria {

    private long categoryId;
    private String categoryName;
    /**
     * Set from the reply's "chk" only when the category is first created; a value of 0 then
     * subscribes to its favorite topic.
     */
    private int enabled;
    /**
     * Converted from whole hours, e.g. 3 hours gives 10,800,000.
     */
    private long durationMillis;
    private int mode;
    private String subcategoryName;

    public Categoria() { /* empty public constructor */}

    public long getCod() {
        return this.categoryId;
    }

    public String getCat() {
        return this.categoryName;
    }

    public int getEst() {
        return this.enabled;
    }

    public long getExt() {
        return this.durationMillis;
    }

    public int getRad() {
        return this.mode;
    }

    public String getSca() {
        return this.subcategoryName;
    }

    public void setCod(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCat(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setEst(int enabled) {
        this.enabled = enabled;
    }

    public void setExt(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setRad(int mode) {
        this.mode = mode;
    }

    public void setSca(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }
}
