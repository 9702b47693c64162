package co.velvitro.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Shipping implements Parcelable {

    private int id;
    private float price;
    private String name;
    private String description;

    public Shipping(int id, float price, String name, String description) {
        this.id = id;
        this.price = price;
        this.name = name;
        this.description = description;
    }

    private Shipping(Parcel in) {
        id = in.readInt();
        price = in.readFloat();
        name = in.readString();
        description = in.readString();
    }

    public int getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public static final Parcelable.Creator<Shipping> CREATOR
            = new Parcelable.Creator<Shipping>() {
        public Shipping createFromParcel(Parcel in) {
            return new Shipping(in);
        }

        public Shipping[] newArray(int size) {
            return new Shipping[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeFloat(price);
        out.writeString(name);
        out.writeString(description);
    }
}
