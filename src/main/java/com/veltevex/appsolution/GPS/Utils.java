/*
 * Loads PNG assets into bitmaps, cuts fixed rectangles out of them into a name-keyed map, builds a
 * RectF from a bitmap's size, reads five snr colors, and computes today's sunrise and sunset from
 * latitude and longitude. getBitmaps calls getBitmap for each asset and then getClipOfBitmap with
 * pixel bounds whose sizes match the TOUCH_POINTS rows in Constant. getSunrise and getSunset run
 * the same chain of solar formulas. They differ in the starting hour, the hour-angle step and the
 * wrap of the UTC hour, and both use the current date and the device's default time zone.
 */
package com.veltevex.appsolution.GPS;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.veltevex.appsolution.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Utils {
    //调用getAssets()的open()打开输入流，把文件读到Bitmap中
    public static Bitmap getBitmap(Resources res, String fname) {
        // Returns null when opening, reading or decoding fails; the exception is only printed.
        Bitmap result = null;
        try {
            InputStream in = res.getAssets().open(fname);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;
            // Copies the asset one byte at a time until read() gives −1 at end of stream, so the
            // whole file sits in memory before decoding.
            do {
                ch=in.read();
                if(ch!=-1){
                    baos.write(ch);
                }
            } while (ch!=-1);

            byte[] buff = baos.toByteArray();
            baos.close();
            in.close();
            // decodeByteArray also returns null for bytes it cannot decode as an image, so callers
            // get null both for missing and for unreadable assets.
            result = BitmapFactory.decodeByteArray(buff, 0, buff.length);

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
        //把一张位图的一部分剪出来
    private static Bitmap getClipOfBitmap(Bitmap srcBitmap,float x1,float y1,float x2,float y2) {

        //x1,y1,x2,y2定义了要截取的区域

        Bitmap temp= Bitmap.createBitmap(srcBitmap, (int) x1, (int) y1, (int) (x2 - x1), (int) (y2 - y1));
        // temp already holds the region starting at (x1,y1) with size (x2−x1)×(y2−y1), float
        // bounds cut to int, and is drawn at 0,0 onto a new ARGB_8888 bitmap of that size. For
        // btn1, (5,610,117,750) gives 112×140. A region past the source's edges makes createBitmap
        // throw.
        Bitmap result = Bitmap.createBitmap((int)(x2 - x1),(int)( y2 - y1)
                , Bitmap.Config.ARGB_8888);
        //创建结果位图

        Canvas canvas = new Canvas(result);
        //获得画布
        Paint paint = new Paint();
        //创建画笔
        paint.setAntiAlias(true);
        //使画笔边缘平滑
        canvas.drawBitmap(temp, 0, 0, paint);
        //在结果位图上绘制
        return result;
    }

        //获得app中所有的图像并放在HashMap中，方便需要的时候去取
    public static Map<String, Bitmap> getBitmaps(Resources res) {
        // Only bgon, bgoff, compass, yinying, gaodu and sun are stored whole; the other assets
        // appear only as clips, and the key bgcompass holds a clip, not the full image. Every
        // clipped asset must load, since a null source cannot be clipped.
        Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
        //创建结果用HashMap

        Bitmap bgon = getBitmap(res, "bgon.png");
        Bitmap bgoff = getBitmap(res, "bgoff.png");
        Bitmap bgcompass = getBitmap(res, "bgcompass.png");
        Bitmap compass = getBitmap(res, "compass.png");
        Bitmap bgspeed = getBitmap(res, "bgspeed.png");
        Bitmap bgtime = getBitmap(res, "bgtime.png");
        Bitmap map = getBitmap(res, "map.png");
        Bitmap sun = getBitmap(res, "sun.png");
        Bitmap yinying = getBitmap(res, "yinying.png");
        Bitmap gaodu = getBitmap(res, "gaodu.png");
        bitmaps.put("bgon", bgon);    //创建全部大图
        bitmaps.put("bgoff", bgoff);
        bitmaps.put("compass", compass);
        bitmaps.put("yinying", yinying);
        bitmaps.put("gaodu", gaodu);
        // The clip sizes here and for topR and btn1–btn4 equal the width and height columns of
        // Constant.TOUCH_POINTS, e.g. topLON is 235−5=230 by 140−5=135, so touch areas line up
        // with the drawn pieces.
        bitmaps.put("topLON", getClipOfBitmap(bgon, 5, 5, 235,140));
        bitmaps.put("topLOFF", getClipOfBitmap(bgoff, 1, 4, 235,140));
        bitmaps.put("topR", getClipOfBitmap(bgon, 235, 5, 470,140));
        bitmaps.put("btn1", getClipOfBitmap(bgon, 5, 610, 117 ,750));
        bitmaps.put("btn2", getClipOfBitmap(bgon, 120,610, 232 ,750));
        bitmaps.put("btn3", getClipOfBitmap(bgon, 237, 610, 349 ,750));
        bitmaps.put("btn4", getClipOfBitmap(bgon, 354, 610, 466 ,750));
        bitmaps.put("zzt", getClipOfBitmap(bgon, 5, 143, 470,513));
        bitmaps.put("snr", getClipOfBitmap(bgon, 5, 516, 470,605));
        bitmaps.put("snrC", getClipOfBitmap(bgcompass, 4, 516, 470,606));
        bitmaps.put("bgcompass", getClipOfBitmap(bgcompass, 2, 2, 466,512));
        bitmaps.put("speed", getClipOfBitmap(bgspeed, 2,  2, 467,420));
        bitmaps.put("degrees", getClipOfBitmap(bgspeed, 2,  423, 232,606));
        bitmaps.put("altitude", getClipOfBitmap(bgspeed, 234,  424, 466,606));
        bitmaps.put("time",  getClipOfBitmap(bgtime, 2,  2, 466,460));
        bitmaps.put("jwd",  getClipOfBitmap(map, 2,  2, 470,140));
        bitmaps.put("map", getClipOfBitmap(map, 2,  141, 467,605));
        bitmaps.put("sun",  sun);
        return bitmaps;
    }
        //由一个位图生成它的RectF
    public static RectF getArea(Bitmap bitmap, float x, float y) {
        // A 112×140 bitmap at (10,20) gives left 10, top 20, right 122, bottom 160.
        return new RectF(x, y, bitmap.getWidth() + x, bitmap.getHeight() + y);
    }

    public static int[] getSnrColors(Resources res){
        // Colors come back in snr1 to snr5 order, so index 0 is snr1.
        return new int[] { res.getColor(R.color.snr1),
                res.getColor(R.color.snr2),
                res.getColor(R.color.snr3), res.getColor(R.color.snr4),
                res.getColor(R.color.snr5) };
    }

    //日出
    public static Date getSunrise(double latitude,  double longitude)
    {
        // Day of year and year come from the current time in the default zone, so the result is
        // always for today on this device.
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        double PiOver180 = Math.PI / 180;
        double One80OverPi = 180 / Math.PI;
        Calendar calendar = Calendar.getInstance();

        calendar.clear();
        calendar.setTime(date);
        calendar.setTimeZone(tz);

        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        // Dividing by 15 turns degrees into hours, as 360° is 24 hours. For longitude 120,
        // longitudeHour is 8 and risingTime is dayOfYear + (6−8)/24, about 0.083 day less.
        double longitudeHour = longitude / 15;
        double risingTime = dayOfYear + ((6 - longitudeHour) / 24);
        double sunMeanAnomaly = (0.9856 * risingTime) - 3.289;
        double sunTrueLongitude = sunMeanAnomaly + (1.916 * Math.sin(sunMeanAnomaly * PiOver180)) + (0.02*Math.sin(2*sunMeanAnomaly * PiOver180)) + 282.634;
        if (sunTrueLongitude < 0) sunTrueLongitude = sunTrueLongitude + 360;
        if (sunTrueLongitude > 360)sunTrueLongitude = sunTrueLongitude - 360;

        double sunRightAscension = One80OverPi * (Math.atan(0.91764 * Math.tan(PiOver180 * sunTrueLongitude)));
        // atan only returns −90..90°, so the ascension is moved into the same 90° quadrant as the
        // longitude. For a longitude of 200°, atan gives about 18.5°; the quadrants are 180 and 0,
        // so it becomes 198.5°, then about 13.23 hours after dividing by 15.
        double sunTrueLongitudeQuadrant = (Math.floor(sunTrueLongitude / 90)) * 90;
        double sunRightAscensionQuadrant = (Math.floor(sunRightAscension / 90)) * 90;
        sunRightAscension = sunRightAscension + (sunTrueLongitudeQuadrant - sunRightAscensionQuadrant);
        sunRightAscension = sunRightAscension / 15;

        double sinDeclination = 0.39782 * Math.sin(PiOver180 * sunTrueLongitude);
        double cosDeclination = Math.cos(Math.asin(sinDeclination));

        double cosHour = (-0.01454 - (sinDeclination * Math.sin(PiOver180 * latitude))) / (cosDeclination * Math.cos(PiOver180 * latitude));

        // acos needs a value of −1..1. Above 1 the sun does not rise on this date at this
        // latitude, below −1 it does not set, so there is no sunrise and null is returned.
        if (cosHour > 1 || cosHour < -1) return null;

        // Sunrise uses 360 minus the acos angle; getSunset uses the acos angle itself. With acos
        // 100°, this gives (360−100)/15 ≈ 17.33 hours.
        double localHourAngle = (360-(One80OverPi * Math.acos(cosHour))) / 15;
        double localMeanTime = localHourAngle + sunRightAscension - (0.06571 * risingTime) - 6.622;
        double utcTime = localMeanTime - longitudeHour;

        if (utcTime < 0) {
            utcTime = utcTime + 24;
        }
        if (utcTime > 24)  {
            utcTime = utcTime -24;
        }

        // Hours to milliseconds: 6.5 h gives 6.5 × 3,600,000 = 23,400,000 ms.
        int returnTime = (int)Math.floor((utcTime * 60) * 60 * 1000);

        // After clear() the calendar starts at 1970-01-01 00:00 in the default zone. Adding UTC
        // milliseconds plus today's offset, daylight saving included, gives the local clock time,
        // which is then moved onto today's day and year.
        calendar.clear();
        calendar.setTimeZone(tz);

        calendar.add(Calendar.MILLISECOND, returnTime);
        calendar.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.YEAR, year );
        return calendar.getTime();
    }

  //日落
public static Date getSunset(double latitude,  double longitude)
{
    Date date = new Date();
    TimeZone tz = TimeZone.getDefault();

    double PiOver180 = Math.PI / 180;
    double One80OverPi = 180 / Math.PI;

    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.setTimeZone(tz);
    calendar.setTime(date);

    int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    int year = calendar.get(Calendar.YEAR);

    double longitudeHour = longitude / 15;
    // Same steps as getSunrise but starting from 18 instead of 6; for longitude 120, settingTime
    // is dayOfYear + (18−8)/24 ≈ dayOfYear + 0.417.
    double settingTime = dayOfYear + ((18 - longitudeHour) / 24 );
    double sunMeanAnomaly = (0.9856 * settingTime) - 3.289;
    double sunTrueLongitude = sunMeanAnomaly + (1.916 * Math.sin(sunMeanAnomaly * PiOver180)) + (0.02*Math.sin(2*sunMeanAnomaly * PiOver180)) + 282.634;

    if (sunTrueLongitude < 0) sunTrueLongitude = sunTrueLongitude + 360;
    if (sunTrueLongitude > 360)  sunTrueLongitude = sunTrueLongitude - 360;

    double sunRightAscension = One80OverPi * (Math.atan(0.91764 * Math.tan(PiOver180 * sunTrueLongitude)));
    double sunTrueLongitudeQuadrant = (Math.floor(sunTrueLongitude / 90)) * 90;

    double sunRightAscensionQuadrant = (Math.floor(sunRightAscension / 90)) * 90;
    sunRightAscension = sunRightAscension + (sunTrueLongitudeQuadrant - sunRightAscensionQuadrant);
    sunRightAscension = sunRightAscension / 15;

    double sinDeclination = 0.39782 * Math.sin(PiOver180 * sunTrueLongitude);
    double cosDeclination = Math.cos(Math.asin(sinDeclination));
    double cosHour = (-0.01454 - (sinDeclination * Math.sin(PiOver180 * latitude))) / (cosDeclination * Math.cos(PiOver180 * latitude));

    // Below −1 the sun does not set on this date at this latitude, above 1 it does not rise, so
    // null is returned.
    if (cosHour < -1 || cosHour > 1) return null;

    // With acos 100°, the hour angle here is 100/15 ≈ 6.67 hours.
    double localHourAngle = (One80OverPi * Math.acos(cosHour)) / 15;
    double localMeanTime = localHourAngle + sunRightAscension - (0.06571 * settingTime) - 6.622;
    double utcTime = localMeanTime - longitudeHour;

    // Only negative values are shifted; an hour above 24 is kept as it is.
    if (utcTime < 0) {
        utcTime = utcTime + 24;
    }

    int returnTime = (int)Math.floor((utcTime * 60) * 60 * 1000);
    // As in getSunrise, UTC milliseconds plus today's zone offset are laid on a cleared calendar.
    // DAY_OF_YEAR is set last, so a time that rolled past midnight keeps only its clock time on
    // today's date.
    calendar.clear();
    calendar.setTimeZone(tz);
    calendar.add(Calendar.MILLISECOND, returnTime);
     calendar.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));
    calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
    calendar.set(Calendar.YEAR, year);
    return calendar.getTime();
}

}
