/*
 * Draws a GPS status screen on a SurfaceView from fields of the hosting GPSInfo activity, in one
 * of five layouts selected by the layout field. surfaceCreated and repaint each lock the holder's
 * canvas, call draw (which reaches onDraw) and post the result; this class redraws only at those
 * two points. onDraw works in a fixed design space that is translated and scaled by Constant.ssr,
 * while onTouchEvent tests raw touch coordinates against Constant.TOUCH_POINTS, which scaleCL has
 * already converted to screen pixels. Constant.ssr, bitmaps and snrColors are read on every draw,
 * so they must be filled before the surface is created.
 */
package com.veltevex.appsolution.GPS;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.location.GpsSatellite;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veltevex.appsolution.config.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SatelliteHistogramsView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * 0 is the default histogram page; the four bottom buttons switch to 1 to 4, and tapping the
	 * button of the active page returns to 0.
	 */
	int layout = 0;
	GPSInfo gpsActivity;
	SurfaceHolder holder;
	Paint paint;

	public SatelliteHistogramsView(Context context) {
		super(context);
		// The view can only be built with a GPSInfo context; any other Context makes this cast
		// throw ClassCastException.
		gpsActivity = (GPSInfo) context;
		holder = this.getHolder();
		holder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If lockCanvas returns null, draw throws inside the try, the exception is printed, and
		// finally skips the unlock.
		Canvas canvas = holder.lockCanvas();
		try {
			synchronized (holder) {
				draw(canvas);// 绘制
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Filled before the transform, so margins outside the scaled design area are covered as
		// well.
		canvas.drawARGB(255, 98, 98, 98); // 设置背景色
		
		// Paired with restore at the end of onDraw, which also undoes the clipRect set in layout
		// 2.
		canvas.save();
		canvas.translate(Constant.ssr.lucX, Constant.ssr.lucY);
		canvas.scale(Constant.ssr.ratio, Constant.ssr.ratio);
		// The bottom bar of four buttons is drawn in every layout.
		canvas.drawBitmap(Constant.bitmaps.get("btn1"), 10, 620, paint);
		canvas.drawBitmap(Constant.bitmaps.get("btn2"), 124, 620, paint);
		canvas.drawBitmap(Constant.bitmaps.get("btn3"), 239, 620, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(120f);
		canvas.drawText("0", 260, 730, paint);
		canvas.drawBitmap(Constant.bitmaps.get("btn4"), 356, 620, paint);
		paint.setTextSize(40f);
		canvas.drawText("00:00", 362f, 700, paint);
		
		switch (layout) {
		case 0:
			if(gpsActivity.isGPSOpen()){
				canvas.drawBitmap(Constant.bitmaps.get("topLON"), 10, 10, paint);
			}else{
				canvas.drawBitmap(Constant.bitmaps.get("topLOFF"), 8, 10, paint);
			}			
			canvas.drawBitmap(Constant.bitmaps.get("topR"), 240, 10, paint);
			canvas.drawBitmap(Constant.bitmaps.get("zzt"), 10, 148, paint);
			canvas.drawBitmap(Constant.bitmaps.get("snr"), 10, 525, paint);
			paint.setTextSize(50f);
			paint.setColor(Color.WHITE);
			canvas.drawText(gpsActivity.satelliteList.size() + "", 40, 230, paint);
			int infix = 0;
			for (int i = 0; i < gpsActivity.satelliteList.size(); i++) {
				// SNR is truncated to int and each unit adds 5 design units of height. Example: i
				// 2 and SNR 32 give an outline from x 107 to 146 and y 305 to 465, a fill 1 unit
				// inside it, and snrColors[3].
				int snr = (int) (gpsActivity.satelliteList.get(i).getSnr());
				int prn = gpsActivity.satelliteList.get(i).getPrn();
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				canvas.drawRect(17 + i * 45, 465 - snr * 5, 56 + i * 45, 465,
						paint);
				if (snr < 10) {
					paint.setColor(Constant.snrColors[0]);
				} else if (snr < 20) {
					paint.setColor(Constant.snrColors[1]);
				} else if (snr < 30) {
					paint.setColor(Constant.snrColors[2]);
				} else if (snr < 40) {
					paint.setColor(Constant.snrColors[3]);
				} else if (snr < 99) {
					paint.setColor(Constant.snrColors[4]);
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(18 + i * 45, 465 - snr * 5, 55 + i * 45, 465,
						paint);
				paint.setTextSize(25f);
				paint.setColor(Color.WHITE);
				canvas.drawText(prn + "", 25 + i * 45, 490, paint);
				canvas.drawText(snr + "", 25 + i * 45, 465 - snr * 5 - 10, paint);
				// Counts zero-SNR satellites, so the figure drawn at x 410 is how many have an SNR
				// of at least 1 after truncation.
				if (snr == 0) {
					infix += 1;
				}
			}
			paint.setTextSize(50f);
			paint.setColor(Color.WHITE);
			canvas.drawText((gpsActivity.satelliteList.size() - infix) + "", 410, 230, paint);
			paint.setTextSize(80f);
			// Right alignment makes the accuracy text end at x 446; alignment is set back to LEFT
			// because the paint is shared by all later text.
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(gpsActivity.accuracy+"", 446, 125, paint);
			paint.setTextAlign(Align.LEFT);
			break;
		case 1:
			canvas.drawBitmap(Constant.bitmaps.get("snrC"), 10, 525, paint);
			canvas.drawBitmap(Constant.bitmaps.get("bgcompass"), 10, 10, paint);
			paint.setAlpha(255);
			canvas.drawBitmap(Constant.bitmaps.get("compass"), 25, 40, paint);
			int inf = 0;
			for (int i = 0; i < gpsActivity.satelliteList.size(); i++) {
				int snr = (int) gpsActivity.satelliteList.get(i).getSnr();
				if (snr < 10) {
					paint.setColor(Constant.snrColors[0]);
				} else if (snr < 20) {
					paint.setColor(Constant.snrColors[1]);
				} else if (snr < 30) {
					paint.setColor(Constant.snrColors[2]);
				} else if (snr < 40) {
					paint.setColor(Constant.snrColors[3]);
				} else if (snr < 99) {
					paint.setColor(Constant.snrColors[4]);
				}
				paint.setStyle(Paint.Style.FILL);
				// Sky plot centred at (243, 250) with radius 200 and dots of radius 10, each dot
				// coloured by the SNR band chosen above.
				paintSmallS(gpsActivity.satelliteList.get(i), canvas, 243, 250,
						200, 10);
				if (snr == 0) {
					inf += 1;
				}
			}
			// 绘制文字
			paint.setTextSize(40f);
			paint.setColor(Color.WHITE);
			canvas.drawText(gpsActivity.satelliteList.size() + "", 30, 75, paint);
			canvas.drawText((gpsActivity.satelliteList.size() - inf) + "", 420, 75,
					paint);
			break;
			
		case 2:
			canvas.drawBitmap(Constant.bitmaps.get("jwd"), 8, 10, paint);
			paint.setTextSize(40f);
			paint.setColor(Color.WHITE);
			canvas.drawText(String.format("%.6f", gpsActivity.latitude), 100,65,paint);
			canvas.drawText(String.format("%.6f", gpsActivity.longitude), 100,125,paint);
			canvas.drawBitmap(Constant.bitmaps.get("map"),8,150,paint);
			paint.setColor(Color.RED);
			if(gpsActivity.timeNow.length()!=0){
				// Reads the hour from characters 11 to 13 of timeNow. Hours before 7 get 24 added,
				// so hours 7 to 30 map x from 445 down to 31; hour 12 gives 561 - 216 + 10 = 355.
				int ti = Integer.parseInt(gpsActivity.timeNow.substring(11, 13));
				if(ti<7){
					ti = ti+24;
				}
				float x = 561-ti*18+10;
				canvas.drawBitmap(Constant.bitmaps.get("sun"),x,370,paint);
				// Equirectangular placement: longitude -180..180 maps to x -10..470 and latitude
				// 90..-90 maps to y 288..514, so latitude 0, longitude 0 lands at (230, 401).
				float cx =(float)((gpsActivity.longitude+180)*480/360)-10;
				float cy =(float)((90-gpsActivity.latitude)*226/180+288);
				canvas.drawCircle(cx, cy, 8, paint);
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				canvas.drawCircle(cx, cy, 8, paint);
				// Set after the position dot, so it limits only what follows, starting with the
				// shadow bitmap, to the map area.
				canvas.clipRect(8, 150, 470, 600);
				canvas.drawBitmap(Constant.bitmaps.get("yinying"), x-1031, 270, paint);
			}
			break;
			
		case 3:
			canvas.drawBitmap(Constant.bitmaps.get("speed"), 10, 10, paint);
			canvas.drawBitmap(Constant.bitmaps.get("gaodu"), 10, 433, paint);
			// Example: a speed field of 10 is shown as 22.5.
			float speed = gpsActivity.speed*2.25f;
			int altitude =(int) gpsActivity.altitude;
			paint.setTextAlign(Align.LEFT);
			paint.setTextSize(200f);
			canvas.drawText(speed+"", 30, 315, paint);
			paint.setTextSize(120f);
			canvas.drawText(altitude+"", 35, 580, paint);
			break;
			
		case 4:
			canvas.drawBitmap(Constant.bitmaps.get("time"), 10, 10, paint);
			String localdate="0000-00-00";
			String localtime="00:00:00";
			if(gpsActivity.timeNow.length()!=0){
				// Both this and the UTC date take characters 0 to 11, which include the space that
				// separates date from time.
				localdate = gpsActivity.timeNow.substring(0, 11);
				localtime = gpsActivity.timeNow.substring(11, 19);
			}
			float[][] textXY = new float[6][];
			textXY[0] = new float[]{25f,100f};
			textXY[1] = new float[]{259f,100f};
			textXY[2] = new float[]{25f,250f};
			textXY[3] = new float[]{259f,250f};
			textXY[4] = new float[]{25f,410f};
			textXY[5] = new float[]{259f,410f};
			String[] text = new String[6];
			text[0]=getUTCTime().substring(0, 11);
			text[1]=getUTCTime().substring(11,19);
			text[2]=localdate;
			text[3]=localtime;
			// Where the sun neither rises nor sets today, both stay 00:00:00 as without a fix.
			Date sunrise = Utils.getSunrise(gpsActivity.latitude, gpsActivity.longitude);
			Date sunset = Utils.getSunset(gpsActivity.latitude, gpsActivity.longitude);
			// A latitude or longitude of exactly 0 is treated like no fix and also shows 00:00:00.
			if(gpsActivity.latitude!=0&&gpsActivity.longitude!=0&&sunrise!=null&&sunset!=null){
				// Date.toString puts HH:mm:ss at characters 11 to 19, in the default time zone.
				text[4]=sunrise.toString().substring(11,19);
				text[5]=sunset.toString().substring(11, 19);
			}else{
				text[4]="00:00:00";
				text[5]="00:00:00";
			}
			for (int i = 0; i < 6; i++) {
				canvas.drawText(text[i], textXY[i][0], textXY[i][1], paint);
			}
			break;
		}
		// Small sky plot drawn in every layout, centred at (65, 688) with radius 40 and dots of
		// radius 5.
		for (int i = 0; i < gpsActivity.satelliteList.size(); i++) {
			int snr = (int) gpsActivity.satelliteList.get(i).getSnr();
			if (snr < 10) {
				paint.setColor(Constant.snrColors[0]);
			} else if (snr < 20) {
				paint.setColor(Constant.snrColors[1]);
			} else if (snr < 30) {
				paint.setColor(Constant.snrColors[2]);
			} else if (snr < 40) {
				paint.setColor(Constant.snrColors[3]);
			} else if (snr < 99) {
				paint.setColor(Constant.snrColors[4]);
			}
			paint.setStyle(Paint.Style.FILL);
			paintSmallS(gpsActivity.satelliteList.get(i), canvas, 65, 688, 40, 5);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts, but every event returns true so the gesture stays with this view
		// and its UP is delivered.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			//判断点击了哪个按钮
			if(area(0).contains(x, y)) {
				if(layout!=1){
					layout = 1;
				}else{
					layout = 0;
				}
				repaint();
			}else if(area(1).contains(x, y)) {
				if(layout!=2){
					layout = 2;
				}else{
					layout = 0;
				}
				repaint();
			}else if(area(2).contains(x, y)) {
				if(layout!=3){
					layout = 3;
				}else{
					layout = 0;
				}
				repaint();
			}else if(area(3).contains(x, y)) {
				if(layout!=4){
					layout = 4;
				}else{
					layout = 0;
				}
				repaint();
			}else if(area(4).contains(x, y)&&layout==0) {
				gpsActivity.gotoGPSSetting();
			}else if(area(5).contains(x, y)&&layout==0) {
				gpsActivity.gotoGPSSetting();
			}else if(area(6).contains(x, y)) {
			}
		}
		return true;
	}

	// 按钮在屏幕上的范围: TOUCH_POINTS 的位置和宽高都已按屏幕缩放, 图片本身没有
	private RectF area(int i) {
		float[] p = Constant.TOUCH_POINTS[i];
		// Width and height are added to the corner; after scaleCL with ratio 2 and offset (0,
		// 300), index 0 covers x 10..234 and y 1520..1800.
		return new RectF(p[0], p[1], p[0] + p[2], p[1] + p[3]);
	}

	/**
	 * Draws synchronously on the calling thread, following the same lock, draw and post steps as
	 * surfaceCreated.
	 */
	public void repaint() {
		SurfaceHolder holder = this.getHolder();
		Canvas canvas = holder.lockCanvas();
		try {
			synchronized (holder) {
				draw(canvas);// 绘制
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/** 按仰角和方位角绘制卫星小圆点 */
	private void paintSmallS(GpsSatellite gpsSatellite, Canvas canvas,
			double dx, double dy, double r, int r2) {
		// 仰角
		float Elevation = gpsSatellite.getElevation();
		// 根据仰角计算小圆点相对于大圆点的位移
		Elevation = 90 - Elevation;
		// Elevation 90 puts the dot at the centre and 0 on the rim; with r 200, elevation 30 gives
		// 200 * 60 / 90 = 133.3.
		double ElevationR = r * (Elevation / 90);
		// 方位角
		double Azimuth = gpsSatellite.getAzimuth();
		double x1 = 360 - Azimuth;
		x1 = x1 + 90;
		x1 = Math.toRadians(x1);
		// Angle is 450 - azimuth, and screen y grows downwards. Azimuth 0 (north) offsets straight
		// up the screen (0,-R), and 90 offsets right (+R,0).
		double x = dx + ElevationR * Math.cos(x1);
		double y = dy - ElevationR * Math.sin(x1);
		// Example: azimuth 90 and elevation 30 around (243, 250) with r 200 give the angle 360
		// degrees, so the dot is at (376.3, 250).
		canvas.drawCircle((float) x, (float) y, r2, paint);// 绘制内容
	}

	/**
	 * 获得UTC时间
	 * 
	 * @return String
	 */
	private String getUTCTime() {
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		// Subtracting the zone and DST offsets leaves a time that the default-zone formatter
		// prints as UTC; at +8 hours, 20:00 local becomes 12:00.
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		Date utcdate = new Date(cal.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(utcdate);
	}
}
