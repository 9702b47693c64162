/*
 * Carries a coupon's discount amount, discount rate and free-shipping id, and lets it pass between
 * Android components as a Parcelable.
 */
package co.velvitro.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {

    private float discountAmount;
    private float discountRate;
    private int freeShippingId;

    public Coupon(float discountAmount, float discountRate, int freeShippingId) {
        this.discountAmount = discountAmount;
        this.discountRate = discountRate;
        this.freeShippingId = freeShippingId;
    }

    /**
     * Reads fields in the order writeToParcel writes them (amount, rate, id). Changing one order
     * without the other swaps values with no error.
     */
    private Coupon(Parcel in) {
        discountAmount = in.readFloat();
        discountRate = in.readFloat();
        freeShippingId = in.readInt();
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    public int getFreeShippingId() {
        return freeShippingId;
    }

    /**
     * The Parcelable contract needs this field; Android uses it to rebuild a Coupon from a Parcel
     * and to allocate arrays of them.
     */
    public static final Parcelable.Creator<Coupon> CREATOR
            = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(discountAmount);
        out.writeFloat(discountRate);
        out.writeInt(freeShippingId);
    }
}
