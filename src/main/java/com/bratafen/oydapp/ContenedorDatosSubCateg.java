/*
 * Holds one subcategory row with fixed initial values and editable current values, so edits are
 * detected by comparing each pair. The object is Parcelable; writeToParcel and the private Parcel
 * constructor must use the same field order, which interleaves each initial value with its current
 * one.
 */
package com.bratafen.oydapp;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Estructura que almacena los datos de un item de subcategoría
 *
 */

class ContenedorDatosSubCateg implements Parcelable {

    /**
     * Required by Parcelable; createFromParcel unparcels through the private constructor and
     * newArray only allocates.
     */
    public static final Parcelable.Creator<ContenedorDatosSubCateg> CREATOR =
            new Parcelable.Creator<ContenedorDatosSubCateg>() {

                public ContenedorDatosSubCateg createFromParcel(Parcel in) {

                    return new ContenedorDatosSubCateg(in);

                }

                public ContenedorDatosSubCateg[] newArray(int size) {

                    return new ContenedorDatosSubCateg[size];

                }

            };

    private final long subcategoryId;
    private final int initialIndex;
    private final int initialCount;
    private final long initialTotal;
    private final String name;
    private final String description;
    private int currentIndex;
    private int currentCount;
    private long currentTotal;
    private String note;
    private boolean checked;

    /**
     * The current fields are not set here and start at 0, null and false; with initialCount 3,
     * countChanged() stays true until setCurrentCount(3) is called.
     */
    public ContenedorDatosSubCateg(long subcategoryId, int initialIndex, int initialCount,
                                   long initialTotal, String name, String description) {

        this.subcategoryId = subcategoryId;
        this.initialIndex = initialIndex;
        this.initialCount = initialCount;
        this.initialTotal = initialTotal;
        this.name = name;
        this.description = description;

    }

    private ContenedorDatosSubCateg(Parcel parcel) {

        // Read order must mirror writeToParcel exactly; reading one value out of place shifts
        // every later one.
        subcategoryId = parcel.readLong();
        initialIndex = parcel.readInt();
        currentIndex = parcel.readInt();
        initialCount = parcel.readInt();
        currentCount = parcel.readInt();
        initialTotal = parcel.readLong();
        currentTotal = parcel.readLong();
        note = parcel.readString();
        // checked travels as a byte, 1 for true and 0 for false.
        checked = parcel.readByte() == 1;
        name = parcel.readString();
        description = parcel.readString();

    }

    long getSubcategoryId() {

        return subcategoryId;

    }

    String getDescription() {

        return description;

    }

    int getCurrentIndex() {

        return currentIndex;

    }

    long getCurrentTotal() {

        return currentTotal;

    }

    @Override
    public int describeContents() {

        return 0;

    }

    int getCurrentCount() {

        return currentCount;

    }

    String getName() {

        return name;

    }

    String getNote() {

        return note;

    }

    /**
     * A checked row counts as changed even when index, count and total equal their initial values;
     * the note is not compared.
     */
    boolean hasChanges() {

        return indexChanged() || countChanged() || totalChanged() || checked;

    }

    boolean isChecked() {

        return checked;

    }

    boolean indexChanged() {

        return currentIndex != initialIndex;

    }

    boolean countChanged() {

        return currentCount != initialCount;

    }

    boolean totalChanged() {

        return currentTotal != initialTotal;

    }

    void setChecked(boolean checked) {

        this.checked = checked;

    }

    void setCurrentIndex(int currentIndex) {

        this.currentIndex = currentIndex;

    }

    void setCurrentTotal(long currentTotal) {

        this.currentTotal = currentTotal;

    }

    void setCurrentCount(int currentCount) {

        this.currentCount = currentCount;

    }

    void setNote(String note) {

        this.note = note;

    }

    /**
     * Same order the private constructor reads: id, index pair, count pair, total pair, note,
     * checked, name, description.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeLong(subcategoryId);
        out.writeInt(initialIndex);
        out.writeInt(currentIndex);
        out.writeInt(initialCount);
        out.writeInt(currentCount);
        out.writeLong(initialTotal);
        out.writeLong(currentTotal);
        out.writeString(note);
        out.writeByte((byte) (checked ? 1 : 0));
        out.writeString(name);
        out.writeString(description);

    }

}
