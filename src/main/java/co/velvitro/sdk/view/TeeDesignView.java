/*
 * Draws a tee bitmap scaled to fit the view's width. On top of it sits a child ScalableImageView
 * for the user's image, placed in the tee's print area. Positions are given in a 320-px-wide
 * reference and scaled by the tee bitmap's real width. onDraw and dispatchDraw both apply the same
 * fit transform, so the tee, the child and the overlay line up. setCloth must be called before
 * anything is shown.
 */
package co.velvitro.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import co.velvitro.shared.model.Cloth;

public class TeeDesignView extends ViewGroup implements ScalableImageView.ScalableImageViewListener {
	private Cloth cloth;
	private BitmapDrawable teeDrawable;
	private BitmapDrawable canvasDrawable;
	
	private Paint paint;
	/**
	 * Print area in 320-px reference units, taken from the cloth.
	 */
	protected RectF canvasRect;
	private ScalableImageView canvasImage;
	private Rect canvasDrawingRect;

	public TeeDesignView(Context context) {
		super(context);
		init();
	}
	
	public TeeDesignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TeeDesignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * A tee 640 px wide gives a scale of 2, so a reference left edge of 80 lays out at 160 in tee
	 * pixels. The tee drawable must already be set, which setCloth does together with the rect.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (canvasRect != null) {
			// assume that width has the same scale
			float scale = teeDrawable.getIntrinsicWidth() / 320f;
			
			canvasImage.layout(
					Math.round(canvasRect.left * scale), Math.round(canvasRect.top * scale),
					Math.round(canvasRect.right * scale), Math.round(canvasRect.bottom * scale));
		}
	}
	
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		canvasDrawingRect = new Rect();
		
		// Passing this as the listener makes every gesture invalidate the whole design view.
		canvasImage = new ScalableImageView(getContext(), this);
		addView(canvasImage);
		
		// ViewGroups skip onDraw by default, so without this the tee would never be drawn.
		setWillNotDraw(false);		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(teeDrawable != null) {
			// assume that width has the same scale
			float scale = teeDrawable.getIntrinsicWidth() / 320f;
			// The child is sized to a fixed 145x206 reference area. For a 640-px tee this is
			// 290x412.
			canvasImage.measure(MeasureSpec.makeMeasureSpec(Math.round(145 * scale), MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(Math.round(206 * scale), MeasureSpec.EXACTLY));
		}
		// The view's own size comes from the standard measure, independent of the tee bitmap.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setCloth has supplied both bitmaps.
		if (canvasDrawable != null && teeDrawable != null) {
			canvas.save();
			translateAndScaleCanvas(canvas);

			int w = teeDrawable.getIntrinsicWidth();
			int h = teeDrawable.getIntrinsicHeight();

			teeDrawable.setBounds(0, 0, w, h);
			teeDrawable.draw(canvas);
			
			super.onDraw(canvas);

			canvas.restore();
		}
	}
	
	/**
	 * The child is drawn in tee coordinates, and the canvas bitmap is then painted over the
	 * child's bounds, so it covers the user's image.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		translateAndScaleCanvas(canvas);

		super.dispatchDraw(canvas);

		if(canvasDrawable != null) {
			canvasDrawingRect.left = canvasImage.getLeft();
			canvasDrawingRect.top = canvasImage.getTop();
			canvasDrawingRect.right = canvasImage.getRight();
			canvasDrawingRect.bottom = canvasImage.getBottom();
			
			canvasDrawable.setBounds(canvasDrawingRect);
			canvasDrawable.draw(canvas);
		}

		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the child, wherever it lands.
		return canvasImage.onTouchEvent(event);
	}

	private void translateAndScaleCanvas(Canvas canvas) {
		if (teeDrawable != null) {
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();

			int availableWidth = getWidth() - paddingLeft - paddingRight;
			int availableHeight = getHeight() - paddingTop - paddingBottom;

			int w = teeDrawable.getIntrinsicWidth();
			int h = teeDrawable.getIntrinsicHeight();

			// The tee fits the width. An 800x1000 tee in a 400x600 view with no padding gets a
			// scale of 0.5 and a top offset of (600 - 500) / 2 = 50.
			float scale = (float) availableWidth / w;
			canvas.translate(paddingLeft + (availableWidth - w * scale) / 2, paddingTop + (availableHeight - h * scale) / 2);
			canvas.scale(scale, scale);
		}
	}

	@Override
	public void onChangeContent() {
		invalidate();
	}
	
	// //////////////////////////////////////////////////////////////////////
	// Public method
	// //////////////////////////////////////////////////////////////////////
	public void setCloth(Cloth cloth) {
		this.cloth = cloth;
		
		this.teeDrawable = new BitmapDrawable(getResources(), cloth.getTeeBitmap());
		this.canvasDrawable = new BitmapDrawable(getResources(), cloth.getCanvasBitmap());
		this.canvasRect = cloth.getCanvas();

		this.teeDrawable.setGravity(Gravity.FILL);
		this.teeDrawable.setFilterBitmap(true);
		this.teeDrawable.setAntiAlias(true);

		this.canvasDrawable.setGravity(Gravity.FILL);
		this.canvasDrawable.setFilterBitmap(true);
		this.canvasDrawable.setAntiAlias(true);

		requestLayout();
		invalidate();
	}

	public void reset() {
		canvasImage.reset();
		invalidate();
	}
	
	public void setImage(Bitmap image) {
		// ImageView routes this through setImageDrawable, which ScalableImageView overrides to
		// rebuild its matrix.
		canvasImage.setImageBitmap(image);
		invalidate();
	}

	public float getScale() {
		return canvasImage.getScale();
	}

	public float getImageTranslationX() {
		return canvasImage.getImageTranslationX();
	}

	public float getImageTranslationY() {
		return canvasImage.getImageTranslationY();
	}

	public float getImageRotation() {
		return canvasImage.getImageRotation();
	}

	public float getImageScaledTranslationX() {
		return canvasImage.getImageScaledTranslationX();
	}

	public float getImageScaledTranslationY() {
		return canvasImage.getImageScaledTranslationY();
	}
}
