package com.brivitra.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring showing a progress of 0 to 100: a full background ring, an arc over it for the progress
 * (starting at the right, clockwise; rotate the view by 270 to start at the top) and a text in
 * the middle.
 */
public class DonutProgress extends View {

	private static final int MAX = 100;

	private int progress = 0;
	private String text = "";

	/**
	 * Created once, so onDraw allocates nothing.
	 */
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();

	private float strokeWidth;
	private int defaultSize;

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are in dp and sp, so they scale with screen density.
		strokeWidth = dp(8);
		defaultSize = (int) dp(100);

		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(Color.rgb(204, 204, 204));

		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.rgb(66, 145, 241));

		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		// Clamping keeps the sweep within 0 to 360 degrees.
		this.progress = progress;
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gives a 100dp square; otherwise the given size is used.
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke is centred on the path, so one stroke width is taken off to keep the ring
		// inside. A 100dp view with an 8dp stroke gives a 92dp ring with a 46dp radius.
		float diameter = Math.min(width, height) - strokeWidth;
		// A view too small for the stroke draws nothing.
		if (diameter <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = diameter / 2f;
		ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

		canvas.drawOval(ringBounds, ringPaint);
		// Progress 0 draws only the background ring.
		if (progress > 0) {
			// Sweep = 360 * progress / 100, so 25 gives 90 degrees, from 3 o'clock to 6 o'clock.
			canvas.drawArc(ringBounds, 0, 360f * progress / MAX, false, progressPaint);
		}
		if (text.length() > 0) {
			// Baseline chosen so the text's middle sits on the centre.
			float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, cx, baseline, textPaint);
		}
	}
}
