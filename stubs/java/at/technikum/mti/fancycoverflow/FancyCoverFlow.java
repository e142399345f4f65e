// Stand-in for the FancyCoverFlow library's FancyCoverFlow: a Gallery whose children are drawn
// smaller, turned (around their vertical axis, in perspective), more transparent and less saturated the farther
// their centre is from the gallery's centre, reaching the "unselected" values at the action
// distance (ACTION_DISTANCE_AUTO: half the gallery plus half the child).
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

	private final Matrix matrix = new Matrix();
	private final ColorMatrix colorMatrix = new ColorMatrix();
	private final Paint saturationPaint = new Paint();
	private float unselectedAlpha = 1.0f;
	private float unselectedSaturation = 1.0f;
	private float unselectedScale = 1.0f;
	private int maxRotation;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = ACTION_DISTANCE_AUTO;
	private final float viewerDistance;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewerDistance = 576 * context.getResources().getDisplayMetrics().density;
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
		invalidate();
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
		invalidate();
	}

	// -1 (a full action distance to the left) .. 0 (centred) .. 1 (to the right).
	private float offsetOf(View child) {
		float galleryCentre = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float childCentre = child.getLeft() + child.getWidth() / 2f;
		float distance = actionDistance == ACTION_DISTANCE_AUTO
				? getWidth() / 2f + child.getWidth() / 2f : actionDistance;
		if (distance <= 0) {
			return 0;
		}
		return Math.max(-1f, Math.min(1f, (childCentre - galleryCentre) / distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float offset = offsetOf(child);
		float effect = Math.abs(offset);
		int width = child.getWidth();
		int height = child.getHeight();

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - unselectedAlpha) * effect);

		// Rotation around the child's vertical axis, seen in perspective from the viewer
		// distance: the edge turned away from the viewer shrinks.
		double angle = Math.toRadians(offset * maxRotation);
		matrix.setValues(new float[] { (float) Math.cos(angle), 0, 0, 0, 1, 0,
				(float) (Math.sin(angle) / viewerDistance), 0, 1 });
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		float scale = 1f - (1f - unselectedScale) * effect;
		matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
		t.getMatrix().set(matrix);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float saturation = 1f - (1f - unselectedSaturation) * Math.abs(offsetOf(child));
		if (saturation >= 0.999f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(saturation);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), saturationPaint);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saved);
		return more;
	}
}
