/*
 * Holds what ScreenScaleUtil.calScale returns: the top-left offset of the scaled drawing, its
 * scale ratio and the screen orientation.
 */
package com.veltevex.appsolution.GPS;

//屏幕适配结果：左上角偏移、缩放比例与横竖屏
public class ScreenScaleResult {
	public int lucX;
	public int lucY;
	public float ratio;
	public ScreenOrien so;

	public ScreenScaleResult(int lucX, int lucY, float ratio, ScreenOrien so) {
		this.lucX = lucX;
		this.lucY = lucY;
		this.ratio = ratio;
		this.so = so;
	}
}
