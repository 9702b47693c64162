package co.velvitro.shared.model;

public class ClothColor {
    private final int id;
    private final String name;
    private final int color;

    public ClothColor(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
