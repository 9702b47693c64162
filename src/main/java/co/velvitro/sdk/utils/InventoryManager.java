/*
 * Tracks a choice among inventory items of one fixed color: the list is sorted by id, grouped into
 * styles by display name, and narrowed to the sizes of the selected style. Selecting a style
 * rebuilds availableSizes and then selects its first entry, which keeps selectedStyle,
 * availableSizes and selectedInventory in step.
 */
package co.velvitro.sdk.utils;

import co.velvitro.shared.model.Inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InventoryManager {

    private List<Inventory> inventories = new ArrayList<Inventory>();
    private Inventory selectedStyle;
    private ArrayList<Inventory> availableSizes;
    /**
     * Fixed at construction; all lookups except getStyleByClothingId match only items of this
     * color.
     */
    private int colorId;
    private Inventory selectedInventory;

    public InventoryManager(int colorId) {
        this.colorId = colorId;
    }


    /**
     * Sorts the caller's own list in place by ascending id, so the later loops find the lowest-id
     * match first. While nothing is selected, it selects the style of item 0, which needs a
     * non-empty list.
     */
    public void setInventories(List<Inventory> inventories) {
        this.inventories = inventories;

        Collections.sort(inventories, new Comparator<Inventory>() {
            @Override
            public int compare(Inventory lhs, Inventory rhs) {
                return lhs.getId() - rhs.getId();
            }

        });

        if (selectedInventory == null) {
            setSelectedStyle(inventories.get(0));
        }
    }

    /**
     * Keeps the first item for each display name within this color: ids 1 Tee, 2 Tee and 3 Hoodie
     * give items 1 and 3.
     */
    public List<Inventory> getStyles() {
        List<String> styles = new ArrayList<String>();
        List<Inventory> inventoryList = new ArrayList<Inventory>();
        for (Inventory inventory : inventories) {
            String styleName = inventory.getDisplayName();
            if (!styles.contains(styleName) && colorId == inventory.getColorId()) {
                styles.add(styleName);
                inventoryList.add(inventory);
            }
        }

        return inventoryList;
    }

    /**
     * If the style has no item in this color, availableSizes is empty and the previous selection
     * stays.
     */
    public void setSelectedStyle(Inventory selectedStyle) {
        this.selectedStyle = selectedStyle;
        updateAvailableInventory();
        if (availableSizes.size() > 0) {
            setSelectedInventory(availableSizes.get(0));
        }
    }

    /**
     * If no item matches both ids, nothing changes.
     */
    public void setSelectedStyle(int clothingId) {
        for (Inventory inventory : inventories) {
            if (clothingId == inventory.getClothingId() && colorId == inventory.getColorId()) {
                setSelectedStyle(inventory);
                return;
            }
        }
    }

    private void updateAvailableInventory() {
        availableSizes = new ArrayList<Inventory>();
        for (Inventory inventory : inventories) {
            if (inventory.getClothingId() == this.selectedStyle.getClothingId() && colorId == inventory.getColorId()) {
                availableSizes.add(inventory);
            }
        }
    }

    /**
     * Returns -1 when no item of this color has that display name.
     */
    public int getClothingIdByStyle(String style) {
        for (Inventory inventory : inventories) {
            String styleName = inventory.getDisplayName();
            if (style.equals(styleName) && colorId == inventory.getColorId()) {
                return inventory.getClothingId();
            }
        }

        return -1;
    }

    /**
     * Matches the clothing id whatever the color, and returns an empty string when none matches.
     */
    public String getStyleByClothingId(int clothingId) {
        for (Inventory inventory : inventories) {
            if (clothingId == inventory.getClothingId()) {
                return inventory.getDisplayName();
            }
        }
        return "";
    }

    public Inventory getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedInventory(Inventory selectedInventory) {
        this.selectedInventory = selectedInventory;
    }

    public Inventory getSelectedInventory() {
        return selectedInventory;
    }

    public ArrayList<Inventory> getAvailableSizes() {
        return availableSizes;
    }

    /**
     * Compares ids, not references, and needs an inventory to be selected already.
     */
    public boolean isSelectedInventory(Inventory inventory) {
        return inventory.getId() == selectedInventory.getId();
    }

    public String getSelectedSize() {
        return selectedInventory.getSize();
    }

    public int getColorId() {
        return colorId;
    }
}
