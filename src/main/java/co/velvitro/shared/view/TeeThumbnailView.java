package co.velvitro.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A tee with its picture, as the design screen shows it, that can't be touched.
 */
public class TeeThumbnailView extends TeeDesignView {

    public TeeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining every touch keeps the picture from being moved or scaled on a thumbnail.
        return false;
    }
}
