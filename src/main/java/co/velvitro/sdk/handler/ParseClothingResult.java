/*
 * Holds the three lists produced by ParseClothingTask. The constructor stores the references it is
 * given, and the getters return those same lists. When parsing fails the task builds it with all
 * three set to null, so callers must check for null before use.
 */
package co.velvitro.sdk.handler;

import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;

import java.util.ArrayList;

public class ParseClothingResult { 
	
	private ArrayList<ClothColor> colors;
	private ArrayList<ClothCategory> categories;
	private ArrayList<Cloth> cloths;
	
	public ParseClothingResult(ArrayList<ClothColor> colors, 
			ArrayList<ClothCategory> categories, 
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
