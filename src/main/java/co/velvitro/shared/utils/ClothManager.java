package co.velvitro.shared.utils;

import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Tier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue the SDK loaded, and the cloth (by colour and category) and price (size) the user picked.
 */
public class ClothManager {

    private static ClothManager instance;

    private List<ClothColor> colors = new ArrayList<>();
    private List<ClothCategory> categories = new ArrayList<>();
    private List<Cloth> cloths = new ArrayList<>();
    private List<Price> prices = new ArrayList<>();
    private Map<String, Tier> tiers = new HashMap<>();
    private int selectedColorId;
    private int selectedCategoryId;
    private Cloth selectedCloth;
    private Price selectedPrice;

    public static synchronized ClothManager getInstance() {
        if (instance == null) {
            instance = new ClothManager();
        }
        return instance;
    }

    public void setClothing(List<ClothColor> colors, List<ClothCategory> categories, List<Cloth> cloths) {
        this.colors = colors;
        this.categories = categories;
        this.cloths = cloths;
        selectedColorId = cloths.get(0).getColorId();
        selectedCategoryId = cloths.get(0).getCategoryId();
        selectCloth();
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
        selectCloth();
    }

    public void setTiers(Map<String, Tier> tiers) {
        this.tiers = tiers;
    }

    public List<ClothColor> getColors() {
        return colors;
    }

    public List<ClothCategory> getCategories() {
        return categories;
    }

    public void setSelectedColor(int colorId) {
        selectedColorId = colorId;
        selectCloth();
    }

    public void setSelectedCategory(int categoryId) {
        selectedCategoryId = categoryId;
        selectCloth();
    }

    public ClothCategory getSelectedCategory() {
        for (ClothCategory category : categories) {
            if (category.getId() == selectedCategoryId) {
                return category;
            }
        }
        return null;
    }

    public Cloth getSelectedCloth() {
        return selectedCloth;
    }

    public List<Price> getSelectedClothPrices() {
        List<Price> clothPrices = new ArrayList<>();
        for (Price price : prices) {
            if (selectedCloth != null && price.getClothingId() == selectedCloth.getId()) {
                clothPrices.add(price);
            }
        }
        return clothPrices;
    }

    public Price getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(Price price) {
        selectedPrice = price;
    }

    public Tier getTier(String type) {
        return tiers.get(type);
    }

    private void selectCloth() {
        selectedCloth = null;
        for (Cloth cloth : cloths) {
            if (cloth.getColorId() == selectedColorId && cloth.getCategoryId() == selectedCategoryId) {
                selectedCloth = cloth;
            }
        }
        List<Price> clothPrices = getSelectedClothPrices();
        selectedPrice = clothPrices.isEmpty() ? null : clothPrices.get(0);
    }
}
