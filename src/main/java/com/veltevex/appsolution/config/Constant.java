/*
 * Holds screen size, the shared bitmap map, snr colors and touch rectangles as static state, and
 * turns the touch rectangles into screen coordinates once.
 */
package com.veltevex.appsolution.config;

import android.graphics.Bitmap;

import com.veltevex.appsolution.GPS.ScreenScaleResult;
import com.veltevex.appsolution.GPS.ScreenScaleUtil;

import java.util.Map;

public class Constant {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static boolean XSFLAG=false;
    public static ScreenScaleResult ssr;
    public static Map<String, Bitmap> bitmaps;
    //保存七个点击区域的坐标：四个按钮及顶部区域
    public static float[][] TOUCH_POINTS = {
            {5, 610, 112, 140},
            {120, 610, 112, 140},
            {237, 610, 112, 140},
            {354, 610, 112, 140},
            {5, 5, 230, 135},
            {1, 4, 234, 136},
            {235, 5, 235, 135}
    };

    //信噪比中颜色的变化
    public static int[] snrColors;

    //将对整体坐标系做缩放

    public static void scaleCL(){
        // SCREEN_WIDTH and SCREEN_HEIGHT must be set before the first call; later calls do
        // nothing, even if the size changes.
        if(!XSFLAG) { //只做一次

            ssr = ScreenScaleUtil.calScale(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
            for (int i = 0; i < TOUCH_POINTS.length; i++) {
                // Rows are {x, y, width, height}: x and y are shifted by lucX/lucY and then
                // scaled, sizes are only scaled. With ratio 2 and lucX 10, x 5 becomes 30.
                TOUCH_POINTS[i][0] = (TOUCH_POINTS[i][0]+ssr.lucX) * ssr.ratio ;
                TOUCH_POINTS[i][1] = (TOUCH_POINTS[i][1]+ssr.lucY) * ssr.ratio;
                TOUCH_POINTS[i][2] = TOUCH_POINTS[i][2] * ssr.ratio;
                TOUCH_POINTS[i][3] = TOUCH_POINTS[i][3] * ssr.ratio;
            }

            XSFLAG=true;
        }
    }


}
