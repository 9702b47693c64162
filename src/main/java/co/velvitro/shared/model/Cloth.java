/*
 * Read-only contract for a garment: numeric ids, two bitmaps with their image strings, and a
 * canvas rectangle.
 */
package co.velvitro.shared.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface Cloth {
    int getId();
    int getColorId();
    int getCategoryId();
    Bitmap getCanvasBitmap();
    Bitmap getTeeBitmap();
    RectF getCanvas();
    String getTeeImage();
    String getCanvasImage();
}
