package co.velvitro.shared.view;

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
import android.view.View;
import android.view.ViewGroup;

import co.velvitro.shared.model.Cloth;

/**
 * Draws a tee bitmap, then the user's image placed in the tee's printable area, then an overlay
 * bitmap over that area. Everything is scaled to fit the view width.
 */
public class TeeDesignView extends ViewGroup implements
		ScalableImageView.ScalableImageViewListener {

	protected RectF canvasRect;

	private BitmapDrawable teeDrawable, canvasDrawable;

	private ScalableImageView canvasImage;

	private Paint paint;

	private Cloth cloth;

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
	 * canvasRect is in the coordinates of a 320px-wide tee. A 640px tee gives scale 2, so left 80
	 * becomes 160. The child is laid out in tee pixels, and translateAndScaleCanvas maps these to
	 * the view when drawing.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout only if canvasRect is not null
		if (canvasRect != null) {
			// Compute scale relative to a 320px wide tee
			float scale = teeDrawable.getIntrinsicWidth()
					/ 320.0F;
			// Layout
			canvasImage.layout(
					Math.round(canvasRect.left * scale),
					Math.round(canvasRect.top * scale),
					Math.round(canvasRect.right * scale),
					Math.round(canvasRect.bottom * scale));
		}
	}

	private void init() {
		// Init paint
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Init the canvas drawing rect
		canvasDrawingRect = new Rect();

		// Add inner image
		canvasImage = new ScalableImageView(getContext(), this);

		// This view is the listener, so each gesture on the inner image triggers a redraw here.
		this.addView(canvasImage);
		// Remove all optimization (onDraw is always called for this view)
		this.setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure the inner image only if TeeDrawable is not null
		if (teeDrawable != null) {
			// The inner image is 145x206 on a 320px wide tee
			float scale = teeDrawable.getIntrinsicWidth()
					/ 320.0F;
			// At a 640px tee this measures 290x412.
			canvasImage
					.measure(View.MeasureSpec.makeMeasureSpec(
							Math.round(145.0F * scale),
							View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
							Math.round(206.0F * scale),
							View.MeasureSpec.EXACTLY));

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until setCloth has supplied both bitmaps.
		if (canvasDrawable != null && teeDrawable != null) {
			// Translate and scale foreground
			canvas.save();
			translateAndScaleCanvas(canvas);

			// Draw the layers
			// 1. Draw the tee
			int w = teeDrawable.getIntrinsicWidth();
			int h = teeDrawable.getIntrinsicHeight();

			teeDrawable.setBounds(0, 0, w, h); // Exact pixel bounds of a tee
			teeDrawable.draw(canvas);

			// 2. Let the view draw itself
			super.onDraw(canvas);

			// 3. Restore canvas
			canvas.restore();
		}

	}

	/**
	 * Children are drawn in the same tee space as the tee itself. The overlay is then drawn over
	 * the child's bounds, so it always sits on top of the user's image.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Translate and scale foreground
		canvas.save();
		translateAndScaleCanvas(canvas);
		// Effectively draws the children
		super.dispatchDraw(canvas);
		if (canvasDrawable != null) {
			// Set bounds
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
		// Every touch goes to the inner image, wherever it lands. The image uses only differences
		// and distances between points, so its own offset has no effect.
		return canvasImage.onTouchEvent(event);
	}

	/**
	 * Fits the tee's width to the content width and centres it vertically. For example, a 600x800
	 * tee in 300x500 content gives scale 0.5 and a height of 400, offset 50 from the top.
	 */
	private void translateAndScaleCanvas(Canvas canvas) {

		if (teeDrawable != null) {

			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int height = getHeight() - getPaddingTop() - getPaddingBottom();

			int tw = teeDrawable.getIntrinsicWidth();
			int th = teeDrawable.getIntrinsicHeight();

			float scale = width * 1f / tw;
			canvas.translate(getPaddingLeft() + (width - tw * scale) / 2,
					getPaddingTop() + (height - th * scale) / 2);
			canvas.scale(scale, scale);
		}

	}

	@Override
	public void onChangeContent() {
		invalidate();
	}

	/**
	 * cloth must not be null. Measure and layout depend on the tee size, so a layout pass is
	 * requested as well as a redraw.
	 */
	public void setCloth(Cloth cloth) {
		this.cloth = cloth;
		this.teeDrawable = new BitmapDrawable(getResources(),
				cloth.getTeeBitmap());
		this.canvasDrawable = new BitmapDrawable(getResources(),
				cloth.getCanvasBitmap());
		this.canvasRect = cloth.getCanvas();
		teeDrawable.setGravity(Gravity.FILL);
		teeDrawable.setFilterBitmap(true);
		teeDrawable.setAntiAlias(true);

		canvasDrawable.setGravity(Gravity.FILL);
		canvasDrawable.setFilterBitmap(true);
		canvasDrawable.setAntiAlias(true);

		requestLayout();
		invalidate();
	}

	public void reset() {
		canvasImage.reset();
		invalidate();
	}

	public void setImage(Bitmap bitmap) {
		canvasImage.setImageBitmap(bitmap);
		invalidate();
	}

	// Proxy methods to the inner canvasImage, giving all info about image
	// translation and scale
	public float getScale() {
		return this.canvasImage.getScale();
	}

	public float getImageTranslationX() {
		return this.canvasImage.getImageTranslationX();
	}

	public float getImageTranslationY() {
		return this.canvasImage.getImageTranslationY();
	}

	public float getImageRotation() {
		return this.canvasImage.getImageRotation();
	}

	public float getImageScaledTranslationX() {
		return this.canvasImage.getImageScaledTranslationX();
	}

	public float getImageScaledTranslationY() {
		return this.canvasImage.getImageScaledTranslationY();
	}

}
