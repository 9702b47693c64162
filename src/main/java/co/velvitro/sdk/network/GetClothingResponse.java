/*
 * Carries the three catalog lists parsed by `GetClothingRequest`. The cloths are `Clothing`
 * objects whose image names were already replaced by asset entries. After a failed request all
 * three lists are null, so callers must check before iterating.
 */
package co.velvitro.sdk.network;

import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;

import java.util.ArrayList;

public class GetClothingResponse {
    private ArrayList<ClothColor> colors;
    private ArrayList<ClothCategory> categories;
    private ArrayList<Cloth> cloths;

    public GetClothingResponse(ArrayList<ClothColor> colors, ArrayList<ClothCategory> categories,
                               ArrayList<Cloth> cloths) {
        this.colors = colors;
        this.categories = categories;
        this.cloths = cloths;
    }

    public ArrayList<ClothColor> getColors() {
        return colors;
    }

    public ArrayList<ClothCategory> getCategories() {
        return categories;
    }

    public ArrayList<Cloth> getCloths() {
        return cloths;
    }
}
