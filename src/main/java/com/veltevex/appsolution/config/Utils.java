package com.veltevex.appsolution.config;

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
	/**
	 * Returns null if the asset can't be opened, read or decoded.
	 */
	public static Bitmap getBitmap(Resources res, String fname) {
		Bitmap result = null;
		try {
			InputStream in = res.getAssets().open(fname);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch;
			while ((ch = in.read()) != -1) {
				baos.write(ch);
			}
			byte[] buff = baos.toByteArray();
			baos.close();
			in.close();
			result = BitmapFactory.decodeByteArray(buff, 0, buff.length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The corners are (x1, y1) and (x2, y2), truncated to int. For example, 5..235 gives a clip
	 * 230 px wide. The clip is redrawn into a new ARGB_8888 bitmap.
	 */
	private static Bitmap getClipOfBitmap(Bitmap srcBitmap, float x1, float y1,
			float x2, float y2) {
		Bitmap temp = Bitmap.createBitmap(srcBitmap, (int) x1, (int) y1,
				(int) (x2 - x1), (int) (y2 - y1));
		Bitmap result = Bitmap.createBitmap((int) (x2 - x1), (int) (y2 - y1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(temp, 0, 0, paint);
		return result;
	}

	/**
	 * The crop rectangles assume the pixel layout of each asset. A null from getBitmap for a
	 * cropped asset fails this whole call when it is clipped. The "bgcompass" key holds a crop,
	 * not the full image.
	 */
	public static Map<String, Bitmap> getBitmaps(Resources res) {
		Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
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

		bitmaps.put("bgon", bgon);
		bitmaps.put("bgoff", bgoff);
		bitmaps.put("compass", compass);

		bitmaps.put("yinying", yinying);
		bitmaps.put("gaodu", gaodu);

		bitmaps.put("topLON", getClipOfBitmap(bgon, 5, 5, 235, 140));
		bitmaps.put("topLOFF", getClipOfBitmap(bgoff, 1, 4, 235, 140));
		bitmaps.put("topR", getClipOfBitmap(bgon, 235, 5, 470, 140));

		bitmaps.put("btn1", getClipOfBitmap(bgon, 5, 610, 117, 750));
		bitmaps.put("btn2", getClipOfBitmap(bgon, 120, 610, 232, 750));
		bitmaps.put("btn3", getClipOfBitmap(bgon, 237, 610, 349, 750));
		bitmaps.put("btn4", getClipOfBitmap(bgon, 354, 610, 466, 750));

		bitmaps.put("zzt", getClipOfBitmap(bgon, 5, 143, 470, 513));
		bitmaps.put("snr", getClipOfBitmap(bgon, 5, 516, 470, 605));
		bitmaps.put("snrC", getClipOfBitmap(bgcompass, 4, 516, 470, 606));
		bitmaps.put("bgcompass", getClipOfBitmap(bgcompass, 2, 2, 466, 512));

		bitmaps.put("speed", getClipOfBitmap(bgspeed, 2, 2, 467, 420));
		bitmaps.put("degrees", getClipOfBitmap(bgspeed, 2, 423, 232, 606));
		bitmaps.put("altitude", getClipOfBitmap(bgspeed, 234, 424, 466, 606));
		bitmaps.put("time", getClipOfBitmap(bgtime, 2, 2, 466, 460));

		bitmaps.put("jwd", getClipOfBitmap(map, 2, 2, 470, 140));
		bitmaps.put("map", getClipOfBitmap(map, 2, 141, 467, 605));

		bitmaps.put("sun", sun);

		return bitmaps;
	}

	/**
	 * The rectangle has its top-left at (x, y) and is the size of the bitmap.
	 */
	public static RectF getArea(Bitmap bitmap, float x, float y) {
		return new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
	}

	/**
	 * The colors come in the order snr1 to snr5.
	 */
	public static int[] getSnrColors(Resources res) {
		int[] snr = { res.getColor(R.color.snr1), res.getColor(R.color.snr2),
				res.getColor(R.color.snr3), res.getColor(R.color.snr4),
				res.getColor(R.color.snr5) };
		return snr;
	}

	/**
	 * Returns today's sunrise for the default time zone, built on dayOfYear. A longitude of 120
	 * gives longitudeHour 8 and risingTime = dayOfYear - 2/24.
	 */
	public static Date getSunrise(double latitude, double longitude) {

		Date date = new Date();
		TimeZone tz = TimeZone.getDefault();
		double PiOver180 = Math.PI / 180; // Pi/180
		double One80OverPi = 180 / Math.PI; // 180/Pi

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(date);
		calendar.setTimeZone(tz);
		// 获取当前时间的年中天数

		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		int year = calendar.get(Calendar.YEAR);
		// Convert the longitude to hour value and calculate an approximate time
		double longitudeHour = longitude / 15.0;

		// 如果是计算日落，使用 r t = dayOfYear + ((18 - l h) / 24);
		double risingTime = (double) dayOfYear
				+ ((6.0 - longitudeHour) / 24.0);

		// Calculate the Sun's mean anomaly
		double sunMeanAnomaly = (0.9856 * risingTime) - 3.289; // M

		// Calculate the Sun's true longitude
		// 为了使角度范围位于0-360之间（含0度和360度），我们必须使用一些三角函数基本规则
		double sunTrueLongitude = sunMeanAnomaly + (1.916 * Math.sin(sunMeanAnomaly * PiOver180))
				+ (0.020 * Math.sin(2 * sunMeanAnomaly * PiOver180)) + 282.634; // L

		// A single add or subtract is enough only while the value is off by less than 360 degrees.
		if (sunTrueLongitude < 0) {
			sunTrueLongitude = sunTrueLongitude + 360;
		}
		if (sunTrueLongitude > 360) {
			sunTrueLongitude = sunTrueLongitude - 360;
		}

		// Calculate the Sun's right ascension
		double sunRightAscension = (One80OverPi * Math.atan(0.91764 * Math.tan(PiOver180 * sunTrueLongitude)));
		// RA

		double sunTrueLongitudeQuadrant = Math.floor((sunTrueLongitude / 90))
				* 90;
		// atan gives -90..90 degrees; this shift puts the right ascension in the same 90-degree
		// quadrant as sunTrueLongitude.
		double sunRightAscensionQuadrant = Math
				.floor((sunRightAscension / 90)) * 90;
		sunRightAscension = sunRightAscension
				+ (sunTrueLongitudeQuadrant - sunRightAscensionQuadrant);
		// Degrees to hours at 15 degrees per hour, e.g. 120 -> 8.
		sunRightAscension = sunRightAscension / 15;
		// Calculate the Sun's declination
		double sinDeclination = 0.39782 * Math.sin(PiOver180 * sunTrueLongitude);

		double cosDeclination = Math.cos(Math.asin(sinDeclination));

		// Calculate the Sun's local hour angle

		double cosHour = (-0.01454 - (Math.sin(PiOver180 * latitude) * sinDeclination))
				/ (Math.cos(PiOver180 * latitude) * cosDeclination);
		// cosHour above 1 means the sun does not rise at this latitude today, below -1 that it does
		// not set, so the caller gets null instead of a time.
		if (cosHour > 1 || cosHour < -1) {
			return null;
		}
		// Finish calculating H and convert into hour
		double localHourAngle = 360 - One80OverPi * Math.acos(cosHour);
		//计算日落的话localHourAngle 不用以 360 减
		localHourAngle = localHourAngle / 15;

		// Calculate local mean time of rising/setting
		double localMeanTime = localHourAngle + sunRightAscension
				- (0.06571 * risingTime) - 6.622;

		// Adjust to UTC
		double utcTime = localMeanTime - longitudeHour;

		// Chop of nondecimal intervals and necessary
		if (utcTime < 0) {
			utcTime = utcTime + 24;
		}

		// With utcTime kept within 0..24, the milliseconds stay below 86,400,000 and fit in an
		// int.
		if (utcTime > 24) {
			utcTime = utcTime - 24;
		}

		// Convert UTC hour to milliseconds
		int returnTime = (int) Math.floor(utcTime * 60 * 60 * 1000);
		// Clearing resets the calendar to the epoch in tz, so the two adds below leave a
		// wall-clock time of UTC hour plus today's offset, daylight saving included.
		calendar.clear();
		calendar.setTimeZone(tz);
		// Convert time to date
		calendar.add(Calendar.MILLISECOND, returnTime);
		
		/**
		 * 根据本地天时间获取
		 */
		 calendar.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));
		
		// Setting today's day and year keeps only the time of day, so a sum past midnight lands on
		// today. For example, 20.0 h UTC plus an 8 h offset gives 04:00 today.
		calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
		calendar.set(Calendar.YEAR, year);

		return calendar.getTime();

	}

	/*
	 * 
	 * 日落时间 costHour都要转化成小时 日出需要用360减去 日落不需要
	 */
	public static Date getSunset(double latitude, double longitude) {

		Date date = new Date();
		TimeZone tz = TimeZone.getDefault();
		double PiOver180 = Math.PI / 180; // Pi/180
		double One80OverPi = 180 / Math.PI; // 180/Pi

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeZone(tz);
		calendar.setTime(date);

		// 获取当前时间的年中天数
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		int year = calendar.get(Calendar.YEAR);
		// Convert the longitude to hour value and calculate an approximate time
		double longitudeHour = longitude / 15.0;

		// 如果是计算日落，使用 r t = dayOfYear + ((18 - l h) / 24);
		double risingTime = (double) dayOfYear
				+ ((18.0 - longitudeHour) / 24.0);

		// Calculate the Sun's mean anomaly
		double sunMeanAnomaly = (0.9856 * risingTime) - 3.289; // M

		// Calculate the Sun's true longitude
		// 为了使角度范围位于0-360之间（含0度和360度），我们必须使用一些三角函数基本规则
		double sunTrueLongitude = sunMeanAnomaly + (1.916 * Math.sin(sunMeanAnomaly * PiOver180))
				+ (0.020 * Math.sin(2 * sunMeanAnomaly * PiOver180)) + 282.634; // L

		if (sunTrueLongitude < 0) {
			sunTrueLongitude = sunTrueLongitude + 360;
		}
		if (sunTrueLongitude > 360) {
			sunTrueLongitude = sunTrueLongitude - 360;
		}

		// Calculate the Sun's right ascension
		double sunRightAscension = (One80OverPi * Math.atan(0.91764 * Math.tan(PiOver180 * sunTrueLongitude)));
		// RA

		double sunTrueLongitudeQuadrant = Math.floor((sunTrueLongitude / 90))
				* 90;
		double sunRightAscensionQuadrant = Math
				.floor((sunRightAscension / 90)) * 90;
		sunRightAscension = sunRightAscension
				+ (sunTrueLongitudeQuadrant - sunRightAscensionQuadrant);
		sunRightAscension = sunRightAscension / 15;
		// Calculate the Sun's declination
		double sinDeclination = 0.39782 * Math.sin(PiOver180 * sunTrueLongitude);

		double cosDeclination = Math.cos(Math.asin(sinDeclination));

		// Calculate the Sun's local hour angle

		double cosHour = (-0.01454 - (Math.sin(PiOver180 * latitude) * sinDeclination))
				/ (Math.cos(PiOver180 * latitude) * cosDeclination);
		// cosHour below -1 means the sun does not set today, above 1 that it does not rise, so null
		// is returned.
		if (cosHour < -1 || cosHour > 1) {
			return null;
		}
		// Finish calculating H and convert into hour
		double localHourAngle = One80OverPi * Math.acos(cosHour);
		//计算日落的话localHourAngle 不用以 360 减
		localHourAngle = localHourAngle / 15;

		// Calculate local mean time of rising/setting
		double localMeanTime = localHourAngle + sunRightAscension
				- (0.06571 * risingTime) - 6.622;

		// Adjust to UTC
		double utcTime = localMeanTime - longitudeHour;

		// Chop of nondecimal intervals and necessary
		if (utcTime < 0) {
			utcTime = utcTime + 24;
		}

		// Convert UTC hour to milliseconds
		int returnTime = (int) Math.floor(utcTime * 60 * 60 * 1000);

		calendar.clear();
		calendar.setTimeZone(tz);
		// Convert time to date
		calendar.add(Calendar.MILLISECOND, returnTime);
		/**
		 * 根据本地天时间获取
		 */
		 calendar.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));

		calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
		calendar.set(Calendar.YEAR, year);
		return calendar.getTime();

	}
}
