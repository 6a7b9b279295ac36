package com.veltevex.appsolution.GPS;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * SCREEN_WIDTH and SCREEN_HEIGHT must be set before scaleCL, which also fills ssr for drawing.
 */
public class Constant {
	//屏幕宽度
	public static int SCREEN_WIDTH;
	//屏幕高度
	public static int SCREEN_HEIGHT;
	//SNR强度对应的颜色数组
	public static int[] snrColors;
    //横竖屏标识
	public static boolean XSFLAG = false;
	//缓存图片列表
	public static Map<String, Bitmap> bitmaps;
	//屏幕适配信息
	public static ScreenScaleResult ssr;
	//各按钮位置
	public static float[][] TOUCH_POINTS = {
		//底部四个按钮
		{5,610,112,140},{120,610,112,140},{237,610,112,140},{354,610,112,140},
		//顶部三个按钮
		{5,5,230,135},{1,4,234,136},{235,5,235,135}
	};
	
	/**
	 * Rewrites TOUCH_POINTS in place, keeping no unscaled copy. x and y are scaled and then get the
	 * offset, as onDraw places them; width and height are only scaled. For example, with lucX 0,
	 * lucY 300 and ratio 2, {5,610,112,140} becomes {10,1520,224,280}.
	 */
	public static void scaleCL(){
		if(!XSFLAG){
			ssr =  ScreenScaleUtil.calScale(SCREEN_WIDTH,SCREEN_HEIGHT);
			for (int i = 0; i < TOUCH_POINTS.length; i++) {
				TOUCH_POINTS[i][0] = TOUCH_POINTS[i][0]*ssr.ratio+ssr.lucX;
				TOUCH_POINTS[i][1] = TOUCH_POINTS[i][1]*ssr.ratio+ssr.lucY;
				TOUCH_POINTS[i][2] = TOUCH_POINTS[i][2]*ssr.ratio;
				TOUCH_POINTS[i][3] = TOUCH_POINTS[i][3]*ssr.ratio;
			}
			XSFLAG = true;
		}
	}
}
