/*
 * View that draws a small black marker of three concentric circles at centerX and centerY. The
 * coordinates are public fields. Ring sizes are converted from dp, so they scale with screen
 * density.
 */
package com.xh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPicker extends View {

    public float centerX;
    public float centerY;
    Context context;
    Paint paint;

    public ColorPicker(Context context, float centerX, float centerY) {
	super(context);
	this.context = context;
	this.centerX = centerX;
	this.centerY = centerY;
    }

    public static int dpToPx(Context context, float dp) {
	float density = context.getResources().getDisplayMetrics().density;
	// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
	// 2.75 gives 8.25 + 0.5, which becomes 8.
	return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	paint = new Paint();
	paint.setAntiAlias(true);
	paint.setStyle(Paint.Style.STROKE);
	int width = dpToPx(context, 3);
	int width2 = dpToPx(context, 1);
	paint.setARGB(255, 0, 0, 0);
	paint.setStrokeWidth(2);
	canvas.drawCircle(centerX, centerY, width, paint);
	paint.setARGB(255, 0, 0, 0);
	paint.setStrokeWidth(width2);
	// The thick middle ring's centre line sits half its stroke beyond the inner circle plus one
	// pixel, so the two strokes do not overlap.
	canvas.drawCircle(centerX, centerY, width + 1 + width2 / 2, paint);
	paint.setARGB(255, 0, 0, 0);
	paint.setStrokeWidth(2);
	canvas.drawCircle(centerX, centerY, width + width2, paint);
    }

}
