/*
 * Shows a gallery of images for one item. onCreate reads the date, name, mode and id extras, fills
 * two read-only fields, and posts the id to the photo endpoint through Volley. The JSON reply
 * becomes the static table sdb, and the index pn walks through it: the up and down buttons and
 * horizontal or vertical flings each move pn by one, update which buttons are enabled and call
 * gotphoto for the new row. gotphoto downloads on a worker thread through ImageServer and shows
 * the bitmap on the UI thread, while shownUrl keeps only the latest request visible. A tap on the
 * image opens the current row's link when pk marks one as present.
 */
package com.veltevex.appsolution;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.veltevex.appsolution.config.getByteArr;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPerformanceActivity extends AppCompatActivity {

    Button btnPdown, btnPup;
    EditText edtIssuedate, edtProjectname;
    ImageView imgPhotoshow;
    ProgressBar pgbShowPerformance;

    private ProgressDialog progressDialog;

    /**
     * Empty until the gotpic response arrives. Each row holds the image URL at [0] and its
     * link at [1], both read from "picweb" and "weblink".
     */
    public static String[][] sdb;
    /**
     * pn is the index of the row currently shown in sdb, and pk is 1 when that row's link is
     * non-empty, else 0. Both are static, so every instance of this screen shares them; onCreate
     * resets them to 0 before the request is sent.
     */
    public static int pn, pk;

    /**
     * The "sm" extra; onResponse compares it with a fixed string to decide whether the navigation
     * buttons are shown.
     */
    public String sm;
    /**
     * URL passed to the most recent gotphoto call. It is written before a download starts and
     * compared on the UI thread when the download ends.
     */
    private String shownUrl;

    private static String url_get_pic = "https://app.example/getphoto.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_performance);

        btnPdown = (Button) findViewById(R.id.btnPdown);
        btnPup = (Button) findViewById(R.id.btnPup);

        edtIssuedate = (EditText) findViewById(R.id.edtIssuedate);
        edtProjectname = (EditText) findViewById(R.id.edtProjectname);

        imgPhotoshow = (ImageView) findViewById(R.id.imgPhotoshow);

        pgbShowPerformance = (ProgressBar) findViewById(R.id.pgbShowPerformance);

        // Created before any touch can reach onTouchEvent, which forwards events to it.
        gestureDetector = new GestureDetector(this, onGestureListener);

        pn = 0;
        pk = 0;
        // An empty table keeps sdb.length at 0 until the reply arrives, so a button press or fling
        // before then fails every bounds test in the handlers and does nothing.
        sdb = new String[0][2];

        Intent it = getIntent();
        String pgmdate = it.getStringExtra("pgmdate");
        String pgmname = it.getStringExtra("pgmname");
        sm = it.getStringExtra("sm");
        String pid = it.getStringExtra("pid");

        // The bar stays visible until onResponse or onErrorResponse hides it.
        pgbShowPerformance.setVisibility(ProgressBar.VISIBLE);
        // gotpic only queues the request, so the fields below are filled before the reply arrives.
        gotpic(pid);

        edtIssuedate.setText(pgmdate);
        edtProjectname.setText(pgmname);

        // The date and name are shown but cannot be edited.
        edtIssuedate.setEnabled(false);
        edtProjectname.setEnabled(false);

        btnPup.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves one row back. Example with three rows: from pn 1 this goes to 0 and
                // disables the up button, and the down button is enabled again because a next row
                // now exists.
                if (pn > 0) {

                    pn--;

                    if (pn > 0)
                        btnPup.setEnabled(true);
                    else
                        btnPup.setEnabled(false);

                    btnPdown.setEnabled(true);

                    // pk is recomputed for the new row before its download starts, so a tap on the
                    // image follows the link of the row being loaded.
                    if (sdb[pn][1].equals(""))
                        pk = 0;
                    else
                        pk = 1;

                    gotphoto(sdb[pn][0]);

                }

            }

        });

        btnPdown.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves one row forward. With three rows, pn 1 becomes 2, which equals sdb.length
                // - 1, so the down button is disabled.
                if (pn < (sdb.length - 1)) {

                    pn++;
                    if (pn < (sdb.length - 1))
                        btnPdown.setEnabled(true);
                    else
                        btnPdown.setEnabled(false);

                    btnPup.setEnabled(true);

                    if (sdb[pn][1].equals(""))
                        pk = 0;
                    else
                        pk = 1;

                    gotphoto(sdb[pn][0]);

                }

            }

        });

        imgPhotoshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Acts only when the current row has a link. The row's text goes to Uri.parse as
                // is and is opened with ACTION_VIEW.
                if (pk == 1) {

                    String strURL = sdb[pn][1];
                    Intent lk = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));

                    startActivity(lk);

                }

            }

        });

    }

    /**
     * The toolbar's home button closes this screen; the call still falls through to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            /* 直接執行finish()，回到啟動此Activity的 Activity */
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added keeps an options menu that has no entries.
        return true;
    }

    private GestureDetector gestureDetector;

    @Override     //觸控感應事件
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch on the activity goes to the gesture detector, which calls onFling when it
        // sees a fling.
        return gestureDetector.onTouchEvent(event);

    }

    /**
     * Scratch values for onFling: the angle in whole degrees, the x and y distances of the fling
     * and its length. The four constants are the directions passed to doResult.
     */
    int jiaodu;
    float x, y;
    double z;
    final int RIGHT = 0;
    final int LEFT = 1;
    final int UP = 2;
    final int DOWN = 3;

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Screen y grows downward, so a positive y means the finger moved down.
            x = e2.getX() - e1.getX();
            y = e2.getY() - e1.getY();

            z = Math.sqrt((x * x) + (y * y));

            // asin(y / z) gives the angle from the horizontal, between -90 and 90 degrees.
            // Example: x = 100 and y = 30 give z of about 104.4 and asin(0.287) of about 16.7
            // degrees, rounded to 17, so the fling counts as RIGHT. With x = 20 and y = -100 the
            // angle rounds to -79 and the fling counts as UP. If both distances are 0, y / z is
            // NaN and Math.round gives 0, but no distance test below passes.
            jiaodu = Math.round((float) (Math.asin(y / z) / Math.PI * 180));

            // The 10-pixel thresholds ignore small moves. An angle of exactly 45 or -45 counts as
            // horizontal.
            if (x > 10.0 && jiaodu <= 45 && jiaodu >= -45) {

                doResult(RIGHT);

            } else if (x < -10.0 && jiaodu <= 45 && jiaodu >= -45) {

                doResult(LEFT);

            } else if (y > 10.0 && jiaodu > 45) {

                doResult(DOWN);

            } else if (y < -10.0 && jiaodu < -45) {

                doResult(UP);

            }

            // The fling is reported as consumed whether or not a direction matched.
            return true;

        }

    };

    /**
     * Turns a swipe direction into a move. RIGHT and DOWN step forward like the down button, and
     * LEFT and UP step back like the up button, with the same bounds checks, button updates and pk
     * update. Any other value does nothing.
     */
    public void doResult(int action) {

        switch (action) {

            case RIGHT:

                if (pn < (sdb.length - 1)) {

                    pn++;

                    if (pn < (sdb.length - 1))
                        btnPdown.setEnabled(true);
                    else
                        btnPdown.setEnabled(false);

                    btnPup.setEnabled(true);

                    if (sdb[pn][1].equals(""))
                        pk = 0;
                    else
                        pk = 1;

                    gotphoto(sdb[pn][0]);

                }

                break;

            case LEFT:

                if (pn > 0) {

                    pn--;

                    if (pn > 0)
                        btnPup.setEnabled(true);
                    else
                        btnPup.setEnabled(false);

                    btnPdown.setEnabled(true);

                    if (sdb[pn][1].equals(""))
                        pk = 0;
                    else
                        pk = 1;

                    gotphoto(sdb[pn][0]);

                }

                break;

            case UP:

                if (pn > 0) {

                    pn--;

                    if (pn > 0)
                        btnPup.setEnabled(true);
                    else
                        btnPup.setEnabled(false);

                    btnPdown.setEnabled(true);

                    if (sdb[pn][1].equals(""))
                        pk = 0;
                    else
                        pk = 1;

                    gotphoto(sdb[pn][0]);

                }

                break;

            case DOWN:

                if (pn < (sdb.length - 1)) {

                    pn++;

                    if (pn < (sdb.length - 1))
                        btnPdown.setEnabled(true);
                    else
                        btnPdown.setEnabled(false);

                    btnPup.setEnabled(true);

                    if (sdb[pn][1].equals(""))
                        pk = 0;
                    else
                        pk = 1;

                    gotphoto(sdb[pn][0]);

                }

                break;

        }

    }

    /**
     * Set in gotpic, which onCreate calls. onDestroy stops it so no further queued requests are
     * dispatched once the screen is gone.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Posts the id as the "pid" form field to url_get_pic and expects a JSON array of objects with
     * "picweb" and "weblink" string fields. Volley runs both listeners on the main thread, so they
     * update views directly.
     */
    private void gotpic(final String ppid) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_get_pic,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            // The table is replaced with one row per array element before any row
                            // is filled, so the handlers' bounds tests use the new length.
                            sdb = new String[jsonArray.length()][2];

                            // An empty reply closes the screen after a toast.
                            if (jsonArray.length() == 0) {

                                //自動完結本Activity
                                btnPdown.setVisibility(Button.GONE);
                                btnPup.setVisibility(Button.GONE);
                                Toast.makeText(ShowPerformanceActivity.this, "目前暫無最新創作!!", Toast.LENGTH_LONG).show(); //錯誤訊息
                                finish();

                            } else {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    //一筆一筆讀出所有資料
                                    JSONObject jsonData = jsonArray.getJSONObject(i);

                                    // A missing key makes getString throw JSONException, which the
                                    // catch below handles.
                                    sdb[i][0] = jsonData.getString("picweb");
                                    sdb[i][1] = jsonData.getString("weblink");

                                }

                                // pn is still 0 from onCreate here, so row 0 is the first one
                                // shown.
                                if (sdb[0][1].equals(""))
                                    pk = 0;
                                else
                                    pk = 1;

                                //下載並呈現圖片
                                gotphoto(sdb[0][0]);

                                // Only the mode matching this literal shows the buttons. Down is
                                // enabled and up is disabled because the view starts at row 0.
                                // With a single row the down button stays enabled, but its
                                // handler's bounds test makes it do nothing.
                                if (sm.equals("多")) {

                                    btnPdown.setVisibility(Button.VISIBLE);
                                    btnPup.setVisibility(Button.VISIBLE);

                                    btnPdown.setEnabled(true);
                                    btnPup.setEnabled(false);

                                } else {

                                    btnPdown.setVisibility(Button.GONE);
                                    btnPup.setVisibility(Button.GONE);

                                }

                            }

                            pgbShowPerformance.setVisibility(ProgressBar.GONE);

                        } catch (JSONException e) {
                            // A malformed reply hides the bar and shows an error toast, leaving
                            // the screen open.
                            e.printStackTrace();
                            pgbShowPerformance.setVisibility(ProgressBar.GONE);
                            Toast.makeText(ShowPerformanceActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors end the same way as a malformed reply.
                        pgbShowPerformance.setVisibility(ProgressBar.GONE);
                        Toast.makeText(ShowPerformanceActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends these pairs as the form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();

                params.put("pid", ppid);

                return params;

            }

        };

        // One request queue for this screen, stopped when the screen is destroyed.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    //下載圖片
    public void gotphoto(String urlImg) {

        // Recorded before the download starts. A later call overwrites it, so when two downloads
        // overlap only the one for the latest URL reaches the view.
        shownUrl = urlImg;

        // The download runs on a worker thread because Android refuses network I/O on the main
        // thread. The view is then set through runOnUiThread, only if its row is still shown.
        new Thread(new Runnable() {

            // Written by the worker thread and read in the nested Runnable after runOnUiThread
            // posts it.
            byte[] data;

            @Override
            public void run() {

                //調用ImageServer.getImage方法獲得圖片的bytes[]
                data = ImageServer.getImage(urlImg);

                //使用runOnUIThread方法更新UI
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Example: moving quickly from row 0 to row 1 sets shownUrl to row 1's
                        // URL, so when row 0's slower download finishes this test fails and its
                        // bitmap is dropped.
                        if (urlImg.equals(shownUrl)) {

                            //把字節數組轉化成位圖
                            if (data != null) {

                                // decodeByteArray returns null for bytes it cannot decode, and
                                // that null clears the view.
                                Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                                //畫面上顯示它
                                imgPhotoshow.setImageBitmap(mBitmap);

                            } else {

                                // A null result means the download threw or the server did not
                                // answer 200. The view is cleared and a toast is shown.
                                imgPhotoshow.setImageBitmap(null);
                                Toast.makeText(getApplicationContext(), "照片網址不正確", Toast.LENGTH_LONG).show(); //錯誤訊息

                            }

                        }

                    }

                }

                );

            }

        }

        ).start();

    }

    /**
     * Sends a POST with no body to a fixed endpoint and returns the response text, read as UTF-8.
     */
    public static class DBConnector {

        public static String executeQuery(String query_string) {

            String result = "";

            try {

                //分析連接
                URL url = new URL("https://app.example/mydbConnect.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.connect();

                //接收
                con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));

                String line = null;
                StringBuilder sb = new StringBuilder();

                // Each line gets a trailing newline, so a body with lines a and b comes back as
                // "a\nb\n". Any exception leaves the result as the empty string.
                while ((line = reader.readLine()) != null)
                    sb.append(line + "\n");
                reader.close();
                con.disconnect();

                result = sb.toString();

            } catch (Exception e) {

            }

            return result;

        }

    }

    public static class ImageServer {

        /**
         * 根據圖片路徑，獲得圖片的字節數組
         */

        public static byte[] getImage(String urlString) {

            //返回數據
            byte[] data = null;

            // Returns null on any exception or on a status other than 200 OK. Otherwise it returns
            // the bytes that getByteArr.read produces from the response stream.
            try {

                //實例化URL對象
                URL url = new URL(urlString);

                //獲得連接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                //設置超時
                conn.setConnectTimeout(5 * 1000);
                // Both limits are 5000 ms. A timeout throws, and the catch turns that into a null
                // result.
                conn.setReadTimeout(5 * 1000);

                //設置請求方式
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    //獲得輸入流
                    InputStream inputStream = conn.getInputStream();
                    data = getByteArr.read(inputStream);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;

        }

    }

}
