/*
 * Mutable bag of design settings for one style: image visibility, filter name with custom filter
 * values, background colour, mask, a default image string, and image position, rotation, scale and
 * translation. It also holds lists of text and image strings plus a step and a style id. Every
 * field has a plain getter and setter with no checks or copying, so lists and geometry objects are
 * shared with whoever passed or read them.
 */
package co.velvitro.shared.model;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class Style {

    // design style
    private boolean imageHidden;
    private String filter;
    private int bgColor;
    /**
     * Kept beside filter and customFilterValue, but the class does not link the three; setting one
     * leaves the others as they were.
     */
    private boolean useCustomFilter;
    /**
     * Stored and returned as the same RectF reference, so mutating it elsewhere changes this style
     * too.
     */
    private RectF imagePosition;
    private String mask;

    private String imageDefault;
    /**
     * Null until setCustomFilterValue runs; the list given is kept as is, not copied.
     */
    private ArrayList<Float> customFilterValue;
    private float imageRotation;

    // canvas staf
    private ArrayList<String> texts;
    /**
     * Defaults to 0, and setStep accepts any int, negatives included.
     */
    private int step;
    private int styleId;
    private ArrayList<String> images;
    /**
     * Starts at 0f, not 1f, so reading it before setImageScale yields zero scale.
     */
    private float imageScale;
    /**
     * Null until set, like the other object fields.
     */
    private PointF imageTranslation;

    public boolean isImageHidden() {
        return imageHidden;
    }

    public void setImageHidden(boolean imageHidden) {
        this.imageHidden = imageHidden;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isUseCustomFilter() {
        return useCustomFilter;
    }

    public void setUseCustomFilter(boolean useCustomFilter) {
        this.useCustomFilter = useCustomFilter;
    }

    public RectF getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(RectF imagePosition) {
        this.imagePosition = imagePosition;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getImageDefault() {
        return imageDefault;
    }

    public void setImageDefault(String imageDefault) {
        this.imageDefault = imageDefault;
    }

    public ArrayList<Float> getCustomFilterValue() {
        return customFilterValue;
    }

    public void setCustomFilterValue(ArrayList<Float> customFilterValue) {
        this.customFilterValue = customFilterValue;
    }

    public float getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(float imageRotation) {
        this.imageRotation = imageRotation;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public PointF getImageTranslation() {
        return imageTranslation;
    }

    public void setImageTranslation(PointF imageTranslation) {
        this.imageTranslation = imageTranslation;
    }
}
