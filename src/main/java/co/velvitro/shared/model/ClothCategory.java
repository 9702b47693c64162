/*
 * Category value with an id, name, icon image string and long key, which Android can flatten into
 * a Parcel and rebuild through CREATOR. Only the icon image can change after construction.
 */
package co.velvitro.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClothCategory implements Parcelable{
    private int id;
    private String name;
    private String iconImage;
    private long key;

    public ClothCategory(int id, String name, String iconImage, long key) {
        this.id = id;
        this.name = name;
        this.iconImage = iconImage;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(iconImage);
        out.writeLong(key);
    }

    public static final Creator<ClothCategory> CREATOR = new Creator<ClothCategory>() {
        @Override
        public ClothCategory createFromParcel(Parcel in) {
            return new ClothCategory(in);
        }

        @Override
        public ClothCategory[] newArray(int size) {
            return new ClothCategory[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other would shift every later field and misread the key.
     */
    private ClothCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconImage = in.readString();
        key = in.readLong();
    }
}
