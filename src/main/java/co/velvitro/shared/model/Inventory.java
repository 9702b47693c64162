/*
 * Holds one stock item, a size and color of a clothing style with its price and stock flag, and
 * lets Android pass it between components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, since a Parcel holds no field names.
 * clothingImage is never written, so an instance rebuilt through CREATOR has it null.
 */
package co.velvitro.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Inventory implements Parcelable {
	private int id;
	private ClothingImage clothingImage;
	private String size;
	private String color;
	private float price;
	private int colorId;
	private String displayName;
	private int clothingId;
	private final boolean noStock;
    
	public Inventory(int id, ClothingImage clothingImage, String size,
			String color, float price, int colorId, String displayName, int clothingId, boolean noStock) {
        
		this.size = size;
		this.noStock = noStock;
		this.clothingImage = clothingImage;
		this.color = color;
		this.price = price;
		this.colorId = colorId;
		this.displayName = displayName;
		this.id = id;
		this.clothingId = clothingId;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public int getId() {
		return id;
	}

	public String getSize() {
		return size;
	}

	public int getClothingId() {
		return clothingId;
	}

	public int getColorId() {
		return colorId;
	}

	public float getPrice() {
		return price;
	}

	public boolean isNoStock() {
		return noStock;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(size);
		// noStock travels as byte 1 or 0, and the reader treats only 1 as true.
		out.writeByte((byte) (noStock ? 1 : 0));
		out.writeString(color);
		out.writeFloat(price);
		out.writeInt(colorId);
		out.writeString(displayName);
		out.writeInt(id);
		out.writeInt(clothingId);
	}

	/**
	 * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Inventory> CREATOR = new Parcelable.Creator<Inventory>() {
		public Inventory createFromParcel(Parcel in) {
			return new Inventory(in);
		}

		public Inventory[] newArray(int size) {
			return new Inventory[size];
		}
	};

	private Inventory(Parcel in) {
		size = in.readString();
		noStock = in.readByte() == 1;
		color = in.readString();
		price = in.readFloat();
		colorId = in.readInt();
		displayName = in.readString();
		id = in.readInt();
		clothingId = in.readInt();
	}
    
}
