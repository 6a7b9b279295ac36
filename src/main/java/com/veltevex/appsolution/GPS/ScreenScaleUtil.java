/*
 * Turns a screen size into the scale and centring offset for the fixed design size.
 */
package com.veltevex.appsolution.GPS;

/**
 * The drawing is designed on 480x800. The design is scaled by the smaller ratio of the two sides
 * and centred on the screen.
 */
public class ScreenScaleUtil {
	static final float BASE_WIDTH = 480;
	static final float BASE_HEIGHT = 800;

	public static ScreenScaleResult calScale(int width, int height) {
		// For 1080x1920 the ratios are 2.25 and 2.4, so ratio=2.25, lucX=0, lucY=(1920-1800)/2=60,
		// and the orientation is SP. A square screen also counts as SP.
		float ratio = Math.min(width / BASE_WIDTH, height / BASE_HEIGHT);
		int lucX = (int) ((width - BASE_WIDTH * ratio) / 2);
		int lucY = (int) ((height - BASE_HEIGHT * ratio) / 2);
		return new ScreenScaleResult(lucX, lucY, ratio, width > height ? ScreenOrien.HP : ScreenOrien.SP);
	}
}
