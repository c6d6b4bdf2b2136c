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

    public long getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getEnabled() {
        return this.enabled;
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }

    public int getMode() {
        return this.mode;
    }

    public String getSubcategoryName() {
        return this.subcategoryName;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSubcategoryName(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }
}
