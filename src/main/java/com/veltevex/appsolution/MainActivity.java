/*
 * Entry screen that wires six buttons to other screens and keeps shared state in public static
 * fields. onCreate loads the saved login name and reads the last known location. It asks for fine
 * location if that is missing and starts RegisterTask, which later writes the push token into
 * txvMapMsg. The map button refreshes the location and passes the coordinates, fix details and a
 * looked-up address to ShowMapActivity. GetDistance is an independent great-circle helper.
 */
package com.veltevex.appsolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltevex.appsolution.GCM.RegisterTask;
import com.veltevex.appsolution.GPS.GPSInfo;
import com.veltevex.appsolution.config.Config;

import java.util.List;
import java.util.Locale;

/**
 * Launcher hub: keeps the member's name, the last position and the push token for the other
 * screens, and opens the screens that nothing else starts.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so other screens can read them without a reference to this activity; they keep the
     * last value set and stay 0 until any fix is read.
     */
    public static double glocation, glongitude;
    /**
     * loginname is set here from preferences and by LoginActivity after a successful login.
     */
    public static String mytokenid, ctokenid, loginname;
    /**
     * Static and rebound on each onCreate, so it refers to the view of the most recently created
     * MainActivity.
     */
    public static TextView txvMapMsg;
    Button btnMember, btnNearlyNews, btnPerformance, btnEmail, btnGPS, btnShowMap;
    private Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txvMapMsg = (TextView) findViewById(R.id.txvMapMsg);
        btnMember = (Button) findViewById(R.id.btnMember);
        btnNearlyNews = (Button) findViewById(R.id.btnNearlyNews);
        btnPerformance = (Button) findViewById(R.id.btnPerformance);
        btnEmail = (Button) findViewById(R.id.btnEmail);
        btnGPS = (Button) findViewById(R.id.btnGPS);
        btnShowMap = (Button) findViewById(R.id.btnShowMap);

        SharedPreferences sp = getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to an empty string when no name has been saved.
        loginname = sp.getString(Config.USERNAME_SHARED_PREF, "");

        // Called before the permission check; without permission it reads nothing, and
        // onRequestPermissionsResult calls it again once access is granted.
        getLocation();
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // 取得推播 token, 顯示於 txvMapMsg
        new RegisterTask(this, txvMapMsg).execute();

        btnMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MemberActivity.class));
            }
        });
        btnNearlyNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NearlyNewsActivity.class));
            }
        });
        btnPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PerformanceActivity.class));
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EmailActivity.class));
            }
        });
        btnGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GPSInfo.class));
            }
        });
        btnShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is read again on each press, so the map gets the newest last known
                // fix.
                getLocation();
                Intent imap = new Intent(MainActivity.this, ShowMapActivity.class);
                Bundle bmap = new Bundle();
                bmap.putDouble("glocation", glocation);
                bmap.putDouble("glongitude", glongitude);
                // Fix details are added only after a Location has been read; otherwise
                // ShowMapActivity gets only the coordinates, which are still 0, 0 if no fix was
                // ever read.
                if (lastLocation != null) {
                    bmap.putDouble("gaccuracy", lastLocation.getAccuracy());
                    bmap.putDouble("galtitude", lastLocation.getAltitude());
                    bmap.putDouble("gspeed", lastLocation.getSpeed());
                    bmap.putDouble("gbearing", lastLocation.getBearing());
                }
                // The address is looked up here, before the map screen starts, and is an empty
                // string when none is found.
                bmap.putString("paddress", getAddress());
                bmap.putString("fromtype", "main");
                imap.putExtras(bmap);
                startActivity(imap);
            }
        });
    }

    // 取得定位權限後再讀一次最後位置
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result array is empty when the request is cancelled, so its length is checked before
        // the first entry is read.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    // 取得最後位置, 存入 glocation/glongitude
    private void getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // true limits the choice to enabled providers, so provider is null when location is
        // switched off.
        String provider = locationManager.getBestProvider(criteria, true);
        // Either fine or coarse permission is enough for getLastKnownLocation.
        if (provider != null && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // A null last fix leaves the earlier values unchanged.
            if (location != null) {
                lastLocation = location;
                glocation = location.getLatitude();
                glongitude = location.getLongitude();
            }
        }
    }

    // 最後位置的地址, 查不到時為空字串
    private String getAddress() {
        try {
            // Looks up at most one address for the stored coordinates; any exception, such as a
            // network error, is printed and leads to the empty string.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(glocation, glongitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Great-circle distance in km between two latitude/longitude points.
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine form with an earth radius of 6378.137 km. From (0,0) to (0,1), b≈0.017453 rad,
        // s≈0.017453, about 111.32 km.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378.137;
    }
}
