/*
 * Carries one item's data, including ids, amount, date, coordinates, status, texts, an image URI
 * and a bitmap, between screens as a Parcelable. The no-argument constructor leaves every field at
 * its default and setters fill them in. Fields go into the parcel in a fixed order that the
 * private Parcel constructor reads back in the same order.
 */
package com.bratafen.oydapp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/*
 * Estructura que almacena los datos de un PON
 *
 */

class DatosPon implements Parcelable {

    private int code;
    private long id;
    private double amount;
    private long date;
    private double latitude;
    private double longitude;
    private byte status;
    private String label;
    private String title;
    private String subtitle;
    private Uri imageUri;
    private String category;
    private String description;
    private boolean enabled;
    private Bitmap image;

    DatosPon() {

    }

    /**
     * Strings, the URI and the bitmap are read with readValue, which restores nulls written by
     * writeValue; the order must match writeToParcel.
     */
    private DatosPon(Parcel parcel) {

        code = parcel.readInt();
        id = parcel.readLong();
        amount = parcel.readDouble();
        date = parcel.readLong();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        status = parcel.readByte();
        label = (String) parcel.readValue(String.class.getClassLoader());
        title = (String) parcel.readValue(String.class.getClassLoader());
        subtitle = (String) parcel.readValue(String.class.getClassLoader());
        imageUri = (Uri) parcel.readValue(Uri.class.getClassLoader());
        category = (String) parcel.readValue(String.class.getClassLoader());
        description = (String) parcel.readValue(String.class.getClassLoader());
        // enabled is stored as a byte, 1 for true and 0 for false.
        enabled = parcel.readByte() == 1;
        // The bitmap travels inside the parcel itself, so a large image makes the whole parcel
        // large.
        image = (Bitmap) parcel.readValue(Bitmap.class.getClassLoader());

    }

    long getDate() {

        return date;

    }

    String getDescription() {

        return description;

    }

    byte getStatus() {

        return status;

    }

    Bitmap getImage() {

        return image;

    }

    @Override
    public int describeContents() {

        return 0;

    }

    Uri getImageUri() {

        return imageUri;

    }

    String getTitle() {

        return title;

    }

    double getAmount() {

        return amount;

    }

    int getCode() {

        return code;

    }

    String getCategory() {

        return category;

    }

    String getSubtitle() {

        return subtitle;

    }

    long getId() {

        return id;

    }

    boolean isEnabled() {

        return enabled;

    }

    void setDate(long date) {

        this.date = date;

    }

    void setDescription(String description) {

        this.description = description;

    }

    void setStatus(byte status) {

        this.status = status;

    }

    void setImage(Bitmap image) {

        this.image = image;

    }

    void setImageUri(Uri imageUri) {

        this.imageUri = imageUri;

    }

    /**
     * ActivityPendingToSend sets this to true before handing the item to the send screen.
     */
    void setEnabled(boolean isEnabled) {

        enabled = isEnabled;

    }

    void setLatitude(double latitude) {

        this.latitude = latitude;

    }

    void setLongitude(double longitude) {

        this.longitude = longitude;

    }

    void setTitle(String title) {

        this.title = title;

    }

    void setAmount(double amount) {

        this.amount = amount;

    }

    void setCode(int code) {

        this.code = code;

    }

    void setCategory(String category) {

        this.category = category;

    }

    void setSubtitle(String subtitle) {

        this.subtitle = subtitle;

    }

    void setId(long id) {

        this.id = id;

    }

    /**
     * writeValue tags each object with its type, so a null string, URI or bitmap survives the
     * round trip; primitives are written directly.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(code);
        out.writeLong(id);
        out.writeDouble(amount);
        out.writeLong(date);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeByte(status);
        out.writeValue(label);
        out.writeValue(title);
        out.writeValue(subtitle);
        out.writeValue(imageUri);
        out.writeValue(category);
        out.writeValue(description);
        out.writeByte((byte) (enabled ? 1 : 0));
        out.writeValue(image);

    }

    /**
     * Required by Parcelable; createFromParcel reads through the private constructor and newArray
     * only allocates.
     */
    public static final Parcelable.Creator<DatosPon> CREATOR =
            new Parcelable.Creator<DatosPon>() {

        public DatosPon createFromParcel(Parcel in) {

            return new DatosPon(in);

        }

        public DatosPon[] newArray(int size) {

            return new DatosPon[size];

        }

    };

}
