/*
 * Immutable holder pairing background and foreground URI strings with a RectF canvas position.
 */
package co.velvitro.shared.model;

import android.graphics.RectF;

public class ClothingImage {
    private String backgroundUri;
    private String foregroundUri;
    private RectF canvasPosition;

    public ClothingImage(String backgroundUri, String foregroundUri, RectF canvasPosition) {
        this.backgroundUri = backgroundUri;
        this.foregroundUri = foregroundUri;
        this.canvasPosition = canvasPosition;
    }

    public String getBackgroundUri() {
        return backgroundUri;
    }

    public String getForegroundUri() {
        return foregroundUri;
    }

    /**
     * Returns the RectF passed to the constructor, so changes a caller makes to it show up here.
     */
    public RectF getCanvasPosition() {
        return canvasPosition;
    }
}
