/*
 * Holds one garment's ids, its print-area rectangle and two images, each kept both as a string and
 * as a Bitmap, and exposes them through the Cloth interface. The ids and rectangle are fixed at
 * construction. The image strings can be replaced, and the bitmaps stay null until a caller sets
 * them, so callers of getTeeBitmap or getCanvasBitmap must handle null.
 */
package co.velvitro.sdk.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import co.velvitro.shared.model.Cloth;

public class Clothing implements Cloth {

    private final int id;
    private final int colorId;
    private final int categoryId;
    private final RectF canvas;
    private String teeImage;
    private String canvasImage;
    /**
     * Nothing here builds the bitmaps from the strings; they are filled only through the setters
     * below.
     */
    private Bitmap teeBitmap;
    private Bitmap canvasBitmap;

    public Clothing(int id, int colorId, int categoryId, RectF canvas, String teeImage, String canvasImage) {
        this.id = id;
        this.colorId = colorId;
        this.categoryId = categoryId;
        this.canvas = canvas;
        this.teeImage = teeImage;
        this.canvasImage = canvasImage;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getColorId() {
        return colorId;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public Bitmap getCanvasBitmap() {
        return canvasBitmap;
    }

    @Override
    public Bitmap getTeeBitmap() {
        return teeBitmap;
    }

    /**
     * Returns the stored RectF itself, so any change a caller makes to it also changes this
     * garment's area.
     */
    @Override
    public RectF getCanvas() {
        return this.canvas;
    }

    @Override
    public String getTeeImage() {
        return teeImage;
    }

    @Override
    public String getCanvasImage() {
        return canvasImage;
    }

    public void setCanvasImage(String canvasImage) {
        this.canvasImage = canvasImage;
    }

    public void setTeeImage(String teeImage) {
        this.teeImage = teeImage;
    }

    public void setTeeBitmap(Bitmap teeBitmap) {
        this.teeBitmap = teeBitmap;
    }

    public void setCanvasBitmap(Bitmap canvasBitmap) {
        this.canvasBitmap = canvasBitmap;
    }
}
