/*
 * One price entry for a clothing item in a given size. Price and size are kept as strings, and
 * every field is set once in the constructor.
 */
package co.velvitro.shared.model;

public class Price {
    private final int id;
    private final int clothingId;
    private final String price;
    private final String size;
    private final boolean noStock;

    public Price(int id, int clothingId, String price, String size, boolean noStock) {
        this.id = id;
        this.clothingId = clothingId;
        this.price = price;
        this.size = size;
        this.noStock = noStock;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public int getClothingId() {
        return clothingId;
    }

    public int getId() { return id; }

    /**
     * True when this size is out of stock; no quantity is kept.
     */
    public boolean isNoStock() {
        return noStock;
    }
}
