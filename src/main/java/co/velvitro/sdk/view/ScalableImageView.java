/*
 * Image view that the user pans, pinch-zooms and rotates by touch. Touch events update
 * translation, scale and rotation fields, and computeImageMatrix rebuilds one matrix from them.
 * onDraw applies that matrix to the canvas. The matrix is also rebuilt on layout and whenever a
 * drawable is set. After each handled event the listener is notified so a parent can redraw.
 */
package co.velvitro.sdk.view;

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
	private Context context;
	private ScalableImageViewListener listener;
	private float imageScale = 1.0f;

	public interface ScalableImageViewListener {
		void onChangeContent();
	};

	private float rotation;
	private float translationX = 0f;
	private float translationY = 0f;
	private float scale = 1.0f;
	/**
	 * Built entirely by computeImageMatrix and applied in onDraw, rather than through ImageView's
	 * own image matrix.
	 */
	private Matrix imageMatrix;

	public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ScalableImageView(Context context, ScalableImageViewListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;

		init();
	}

	private void init() {
		this.imageMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scale = 1.0f;
		rotation = 0;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Rendering
	// ///////////////////////////////////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {

		// The save and restore pair keeps the matrix from leaking into drawing that happens after
		// this view.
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

	public void computeImageMatrix() {
		imageMatrix.reset();

		if (getDrawable() != null) {
			float scaleWidth = (float) getWidth() / getDrawable().getIntrinsicWidth();
			float scaleHeight = (float) getHeight() / getDrawable().getIntrinsicHeight();
			// Max picks the cover scale. A 100x100 drawable in a 200x300 view gets scales 2 and 3,
			// so 3 is used, and the image fills both dimensions.
			imageScale = Math.max(scaleWidth, scaleHeight);

			// Order matters. The drawable is centred on the origin, fitted, rotated from radians,
			// scaled by the user factor, panned, then moved to the view centre. Rotation and zoom
			// therefore pivot on the image centre.
			imageMatrix.postTranslate(-getDrawable().getIntrinsicWidth() / 2f, -getDrawable().getIntrinsicHeight() / 2f);
			imageMatrix.postScale(imageScale, imageScale);
			imageMatrix.postRotate((float) Math.toDegrees(rotation));
			imageMatrix.postScale(scale, scale);
			// Translation is stored in unscaled drawable units, so it is multiplied back by the
			// fit scale here.
			imageMatrix.postTranslate(translationX * imageScale,
					translationY * imageScale);
			imageMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		computeImageMatrix();
	}

	// ///////////////////////////////////////////////////////////////////////
	// Input
	// ///////////////////////////////////////////////////////////////////////

	// save the touch point
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDistance = 1f;
	private float oldRotation = 0;

	// we can be in one of these 3 states
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands far
	 * enough away, and NONE after any finger lifts.
	 */
	private int mode = NONE;

	/**
	 * While a drawable is present every event is consumed, and the matrix is rebuilt, even for
	 * events that change nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() != null) {
			// handle touch events here
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // 1st finger down
				// save touch point
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN: // Another finger down
				oldDistance = computeSpacing(event);
				oldRotation = rotate(event);
				// ZOOM is entered only if the fingers are farther apart than the touch slop. This
				// keeps the later spacing ratio away from tiny divisors.
				if (oldDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					computeMidPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					float deltaX = event.getX() - start.x;
					float deltaY = event.getY() - start.y;
					// Dividing by the fit scale keeps pan in drawable units. With a fit scale of
					// 3, a 30 px finger move adds 10.
					translationX += deltaX / imageScale;
					translationY += deltaY / imageScale;
					// update for next move
					start.set(event.getX(), event.getY());
				} else if (mode == ZOOM) {
					float spacing = computeSpacing(event);
					float rotation = rotate(event);
					//Image scale
					if (spacing > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
						// Each move scales by the ratio to the previous spacing. Going from 100 to
						// 150 px multiplies the scale by 1.5.
						float newScale = spacing / oldDistance;
						scale *= newScale;
					}
					//Image rotate
					float newRotation = rotation;
					// Angles come from atan2 in radians, and only the change since the last move
					// is added to the rotation.
					float deltaAngle = newRotation - oldRotation;
					this.rotation += deltaAngle;
					oldRotation = newRotation;
					oldDistance = spacing;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, and a remaining finger does not pan until a
				// new first-finger-down event.
				mode = NONE;
				break;
			}

			computeImageMatrix();
			if (listener != null) {
				listener.onChangeContent();
			}
			invalidate();
			return true;
		}
		else {
			return super.onTouchEvent(event); //maintain default behaviors
		}
	}

	/**
	 * Reads pointers 0 and 1, so it is only called when a second pointer exists.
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
	 * Returns the angle of the line from pointer 1 to pointer 0, in radians from -π to π.
	 */
	private float rotate(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) radians;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Public methods
	// ///////////////////////////////////////////////////////////////////////
	public void reset() {
		rotation = 0;
		translationX = 0;
		translationY = 0;
		scale = 1.0f;
		computeImageMatrix();
		invalidate();
	}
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
	 * Pan as a fraction of the view width. With a translation of 10, a fit scale of 3 and a width
	 * of 300, the result is 0.1.
	 */
	public float getImageScaledTranslationX() {
		return translationX*imageScale / getWidth();
	}
	public float getImageScaledTranslationY() {
		return translationY*imageScale / getHeight();
	}
}
