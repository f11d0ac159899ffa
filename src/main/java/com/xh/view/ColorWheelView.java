/*
 * View that draws a three-part ring in the colour (255, 255, blueValue), dimmed by lightLevel
 * through a colour matrix. The ring is centred in the view with a 147 dp radius. It is a thin
 * inner circle, an 8 dp band and a thin outer circle. The public fields can be changed and the
 * view redrawn to show a new colour.
 */
package com.xh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 *   圆环
 */
public class ColorWheelView extends View {

	public int lightLevel;
	public int alpha = 255;
	public int blueValue;
	Context context;
	Paint paint;

	public ColorWheelView(Context context, int blueValue, int lightLevel) {
		super(context);
		this.context = context;
		this.blueValue = blueValue;
		this.lightLevel = lightLevel;
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		int centerX = this.getWidth() / 2;
		int centerY = this.getHeight() / 2 - 1;
		int outerRadius = dpToPx(context, 147);
		int circleWidth = dpToPx(context, 8);
		ColorMatrix colorMatrix = new ColorMatrix();
		// Each of R, G and B is shifted by lightLevel - 255 and clamped at zero. For example,
		// lightLevel 127 turns (255, 255, 127) into (127, 127, 0). Alpha is left unchanged.
		colorMatrix.set(new float[] {
				1, 0, 0, 0, lightLevel - 255, 
				0, 1, 0, 0, lightLevel - 255,
				0, 0, 1, 0, lightLevel - 255, 
				0, 0, 0, 1, 0 });
		// 按亮度调暗三种颜色
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);

		paint.setARGB(alpha, 255, 255, blueValue);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, outerRadius, paint);

		paint.setARGB(alpha, 255, 255, blueValue);
		paint.setStrokeWidth(circleWidth);
		// The band's centre line is placed half its width plus one pixel beyond the inner circle,
		// so it fills the space between the two thin circles.
		canvas.drawCircle(centerX, centerY, outerRadius + 1 + circleWidth / 2,
				paint);

		paint.setARGB(alpha, 255, 255, blueValue);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, outerRadius + circleWidth, paint);
	}

}
