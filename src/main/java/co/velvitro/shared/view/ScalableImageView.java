/*
 * Shows a drawable that the user can drag, pinch-zoom and twist-rotate. Touch events update
 * translation, rotation and a user scale. computeImageMatrix combines these with a cover-fit base
 * scale into imageMatrix, and onDraw concatenates that matrix onto the canvas before the ImageView
 * draws. After each handled touch, the optional listener is told that the content changed.
 */
package co.velvitro.shared.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ScalableImageView extends ImageView {

	public static interface ScalableImageViewListener {
		void onChangeContent();
	}

	private Matrix imageMatrix;
	private float imageScale = 1f;
	private Context context;
	/**
	 * rotation is in radians; translation is in drawable units before the base scale imageScale;
	 * scale is the user's zoom factor.
	 */
	private float rotation, translationX = 0, translationY = 0, scale;
	private ScalableImageViewListener listener;

	public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only this constructor sets a listener; the other constructors leave it null.
	 */
	public ScalableImageView(Context context,
			ScalableImageViewListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		init();
	}

	private void init() {
		imageMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scale = 1;
		rotation = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(imageMatrix);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		computeImageMatrix();
	}

	/**
	 * The order matters: centre the drawable on the origin, cover-fit it, rotate, apply the user
	 * zoom, then shift by translation and move the origin to the view centre. Because the zoom
	 * comes before the shift, a drag moves the image one-to-one at any zoom. For a 200x300 view
	 * and a 100x100 drawable, the scales are 2 and 3, so imageScale is 3 and the 300x300 image
	 * covers the view.
	 */
	public void computeImageMatrix() {
		imageMatrix.reset();
		if (getDrawable() != null) {
			// Compute image scale
			float imageWidthScale = getWidth() * 1f
					/ getDrawable().getIntrinsicWidth();
			float imageHeightScale = getHeight() * 1f
					/ getDrawable().getIntrinsicHeight();
			imageScale = Math.max(imageWidthScale, imageHeightScale);

			// Apply transformations
			imageMatrix.postTranslate(
					-getDrawable().getIntrinsicWidth() / 2f, // Translation to
																// origin
					-getDrawable().getIntrinsicHeight() / 2f);

			imageMatrix.postScale(imageScale, imageScale);
			imageMatrix.postRotate((float) Math.toDegrees(rotation));
			imageMatrix.postScale(scale, scale);
			imageMatrix.postTranslate(translationX
					* imageScale,
					// adding translation
					translationY * imageScale);

			imageMatrix
					.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed here because width and height are zero before layout, which would give a zero
		// base scale.
		computeImageMatrix();
	}

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDistance = 1f;
	private float oldRotation = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() != null) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so moves do nothing until a finger goes down
			// again.
			case MotionEvent.ACTION_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = computeSpacing(event);
				oldRotation = rotate(event);
				if (oldDistance > ViewConfiguration.get(
						getContext()).getScaledTouchSlop()) {
					computeMidPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Drag image
					translationX += (event.getX() - start.x) / imageScale;
					translationY += (event.getY() - start.y) / imageScale;
					start.set(event.getX(), event.getY());
				} else if (mode == ZOOM) {
					// Zoom image
					float newDistance = computeSpacing(event);
					float newRotation = rotate(event);
					if (newDistance > ViewConfiguration.get(
							getContext()).getScaledTouchSlop()) {
						// Scales by the spacing ratio: fingers going from 100 to 120 px apart
						// multiply scale by 1.2.
						scale = scale * newDistance / oldDistance;
					}
					rotation += (newRotation - oldRotation);
					oldDistance = newDistance;
					oldRotation = newRotation;
				}
				break;
			}
			// Runs for every action while a drawable is set, and returning true keeps the rest of
			// the gesture coming to this view.
			computeImageMatrix();

			if (this.listener != null)
				listener.onChangeContent();

			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Reads pointers 0 and 1, so it needs two fingers down.
	 */
	private float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Gives the angle of the line from pointer 1 to pointer 0, in radians from atan2.
	 */
	private float rotate(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) radians;
	}

	/**
	 * Clears the user's transform but keeps the base scale imageScale.
	 */
	public void reset() {
		rotation = 0;
		translationX = 0;
		translationY = 0;
		scale = 1;
		computeImageMatrix();
		invalidate();
	}

	// Getters
	public float getScale() {
		return scale;
	}

	public float getImageTranslationX() {
		return translationX;
	}

	public float getImageTranslationY() {
		return translationY;
	}

	public float getImageRotation() {
		return rotation;
	}

	/**
	 * Gives the translation as a fraction of the view width: 10 units at imageScale 3 in a 200px
	 * view give 0.15.
	 */
	public float getImageScaledTranslationX() {
		return translationX * imageScale / getWidth();
	}

	public float getImageScaledTranslationY() {
		return translationY * imageScale / getHeight();
	}
}
