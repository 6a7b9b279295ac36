/*
 * Draws one tic-tac-toe cell: its right and bottom edges as grid lines, plus a red double circle
 * when ox is 0 or a blue cross when ox is 1, sized from the view's shorter side as recorded in
 * onSizeChanged.
 */
package com.veltevex.appsolution.Edu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyBlock extends ImageView {

	int w, h, min;
	int ox = -1;
	Paint paint = new Paint();

	public MyBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		canvas.drawLine(w, 0, w, h, paint);
		canvas.drawLine(0, h, w, h, paint);
		if (ox == 0) {
			paint.setColor(Color.RED);
			// Example: a 300×400 cell has min 300, giving radii 100 and 70.
			canvas.drawCircle(w / 2, h / 2, min / 3, paint);
			canvas.drawCircle(w / 2, h / 2, 0.7f * min / 3.0f, paint);
			// The shared paint is set back to black, so the next draw's grid lines keep the same
			// style.
			paint.setColor(Color.BLACK);
		} else if (ox == 1) {
			paint.setStrokeWidth(20);
			paint.setColor(Color.BLUE);
			canvas.drawLine(w / 2 - min / 3, h / 2 - min / 3, w / 2 + min / 3,
					h / 2 + min / 3, paint);
			canvas.drawLine(w / 2 - min / 3, h / 2 + min / 3, w / 2 + min / 3,
					h / 2 - min / 3, paint);
			paint.setStrokeWidth(3);
			paint.setColor(Color.BLACK);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.w = w;
		this.h = h;
		// min keeps both marks inside the cell whatever its shape.
		min = (w >= h) ? h : w;
		invalidate();
	}
}
