/*
 * Fetches a JSON array from a fixed web address on a background task, then builds a table with a
 * header row and one clickable row per entry showing a number, date, name and picture.
 * onPostExecute stores the raw text in performancejson before ListPerformance parses it.
 * ListPerformance fills sdb with four fields per entry, in the same order as the rows. Tapping a
 * row uses its displayed number to find its sdb entry and opens ShowPerformanceActivity with those
 * fields. Pictures load on one thread per row through ImageServer and are set on the UI thread.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevex.appsolution.config.HTTPsDataHandler;
import com.veltevex.appsolution.config.getByteArr;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceActivity extends AppCompatActivity {
    ProgressBar pgbPerformance;
    TableLayout tblItemPerformance, tblPerformance;
    /**
     * Raw JSON text of the last successful fetch; being static, it is shared by every instance of
     * this activity.
     */
    public static String performancejson;
    /**
     * One entry per JSON element, holding pgmdate, pgmname, sm and pid at indexes 0 to 3; data row
     * i of the table maps to sdb[i].
     */
    String[][] sdb;

    private static String url_get_pic = "https://iapp.example/get_pic.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        pgbPerformance = (ProgressBar) findViewById(R.id.pgbPerformance);
        tblItemPerformance = (TableLayout)findViewById(R.id.tblItemPerformance);
        tblPerformance = (TableLayout)findViewById(R.id.tblPerformance);

        // Hidden again once the table is built, or with a toast when the feed cannot be read.
        pgbPerformance.setVisibility(View.VISIBLE);
        new ActionJSON().execute(url_get_pic);
    }

    /**
     * The up/home item finishes the activity; every item, home included, is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates nothing and returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Runs the GET off the UI thread and hands the text back to onPostExecute, which runs on the
     * UI thread.
     */
    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String gurlString = strings[0];
            return new HTTPsDataHandler().makeWebServiceCall(gurlString, HTTPsDataHandler.GET);
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null result leaves the table as it was, hides the progress bar and says so.
            if (stream != null) {
                performancejson = stream;
                ListPerformance();
            } else {
                pgbPerformance.setVisibility(View.GONE);
                Toast.makeText(PerformanceActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared by every data row. The first child of each row holds the 1-based number set in
     * ListPerformance, so the third row reads "3" and maps to sdb[2]. Keep the number column
     * first, or this lookup reads another cell and the integer parse fails.
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TableRow tr1 = (TableRow)v;
            TextView tv1 =(TextView)tr1.getChildAt(0);
            int rno = Integer.valueOf(tv1.getText().toString()).intValue() - 1;
            Intent i = new Intent(getApplicationContext(), ShowPerformanceActivity.class);
            i.putExtra("pgmdate", sdb[rno][0]);
            i.putExtra("pgmname", sdb[rno][1]);
            i.putExtra("sm", sdb[rno][2]);
            i.putExtra("pid", sdb[rno][3]);

            startActivity(i);
        }
    };

    /**
     * Rebuilds both tables from performancejson; the removeAllViews calls below keep a repeated
     * call from appending rows after the old ones.
     */
    private void ListPerformance() {
        tblItemPerformance.setStretchAllColumns(true);
        tblPerformance.setStretchAllColumns(true);
        TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        tblItemPerformance.removeAllViews();
        tblPerformance.removeAllViews();

        try {
            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);

            TableRow.LayoutParams lptn = new TableRow.LayoutParams(5, TableRow.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            lptn.setMargins(1,1,1,1);
            lpt.setMargins(1,1,1,1);

            TextView pt_no = new TextView(this);
            pt_no.setText("序");
            pt_no.setTextColor(0xFF000096);
            pt_no.setBackgroundColor(0xEEEEEE00);
            pt_no.setTextSize(12);
            pt_no.setLayoutParams(lptn);
            pt_no.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pt_date = new TextView(this);
            pt_date.setText("發佈");
            pt_date.setTextColor(0xFF000096);
            pt_date.setBackgroundColor(0xEEEEEE00);
            pt_date.setTextSize(12);
            pt_date.setLayoutParams(lpt);
            pt_date.setWidth(80);
            pt_date.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pt_content = new TextView(this);
            pt_content.setText("應用程式名稱");
            pt_content.setTextColor(0xFF000096);
            pt_content.setBackgroundColor(0xEEEEEE00);
            pt_content.setTextSize(12);
            pt_content.setLayoutParams(lpt);
            pt_content.setWidth(250);
            pt_content.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pt_picture = new TextView(this);
            pt_picture.setText("應用程式寫真");
            pt_picture.setTextColor(0xFF000096);
            pt_picture.setBackgroundColor(0xEEEEEE00);
            pt_picture.setTextSize(12);
            pt_picture.setLayoutParams(lpt);
            pt_picture.setGravity(Gravity.CENTER_HORIZONTAL);

            tt.addView(pt_no);
            tt.addView(pt_date);
            tt.addView(pt_content);
            tt.addView(pt_picture);

            tblPerformance.addView(tt);

            JSONArray jsonArray = new JSONArray(performancejson);
            // Sized before the empty check, so an empty array yields a zero-length sdb.
            sdb = new String[jsonArray.length()][4];
            // An empty array shows a toast and closes the activity instead of leaving only the
            // header row on screen.
            if (jsonArray.length() == 0) {
                Toast.makeText(this, "目前暫無最新創作!!", Toast.LENGTH_LONG).show();
                finish();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    TableRow tr = new TableRow(this);
                    tr.setClickable(true);
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(0x66666666);
                    tr.setLayoutParams(row_layout);
                    tr.setGravity(Gravity.CENTER);

                    TableRow.LayoutParams lpn = new TableRow.LayoutParams(5, TableRow.LayoutParams.MATCH_PARENT);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    lpn.setMargins(1,1,1,1);
                    lp.setMargins(1,1,1,1);

                    TextView pl_date = new TextView(this);
                    pl_date.setText(jsonData.getString("pgmdate"));
                    pl_date.setBackgroundColor(0xFFC0FFFF);
                    pl_date.setTextSize(12);
                    pl_date.setLayoutParams(lp);
                    pl_date.setWidth(80);
                    pl_date.setGravity(Gravity.CENTER);
                    // Stored in the order the row listener reads back: 0 date, 1 name, 2 sm, 3
                    // pid. A missing key makes getString throw, which ends the loop in the catch
                    // block.
                    sdb[i][0] = jsonData.getString("pgmdate");
                    sdb[i][1] = jsonData.getString("pgmname");
                    sdb[i][2] = jsonData.getString("sm");
                    sdb[i][3] = jsonData.getString("pid");

                    TextView got_no = new TextView(this);
                    // Shown 1-based; the row listener subtracts 1 to get back to i.
                    got_no.setText(Integer.toString(i + 1));
                    got_no.setBackgroundColor(0xFFC0FFFF);
                    got_no.setTextSize(12);
                    got_no.setLayoutParams(lpn);
                    got_no.setWidth(250);
                    got_no.setGravity(Gravity.CENTER);

                    TextView pl_content = new TextView(this);
                    pl_content.setText(jsonData.getString("pgmname"));
                    pl_content.setBackgroundColor(0xFFC0FFFF);
                    pl_content.setTextSize(12);
                    pl_content.setLayoutParams(lp);
                    pl_content.setWidth(250);
                    pl_content.setGravity(Gravity.CENTER);

                    ImageView pf_photo = new ImageView(this);
                    // Starts this row's image load before the row is added; the bitmap arrives
                    // later, posted to the UI thread.
                    gotphoto(pf_photo, jsonData.getString("picweb"));
                    pf_photo.setBackgroundColor(0xFFC0FFFF);
                    pf_photo.setLayoutParams(lp);

                    // The number cell must stay at index 0 for tablerowOnClickListener to read it.
                    tr.addView(got_no);
                    tr.addView(pl_date);
                    tr.addView(pl_content);
                    tr.addView(pf_photo);
                    tblPerformance.addView(tr);
                }
            }
            // Reached only when nothing threw; on any JSON error the rows added so far stay, the
            // progress bar is hidden and a toast says so.
            pgbPerformance.setVisibility(View.GONE);
        } catch (Exception e) {
            pgbPerformance.setVisibility(View.GONE);
            Toast.makeText(PerformanceActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches urlImg on a new thread and posts the result to the UI thread, since views may only
     * be changed there. A null result clears the image and shows a toast, so each failing row
     * shows its own toast. Bytes that BitmapFactory cannot decode give a null bitmap, which also
     * leaves the view empty.
     */
    public void gotphoto(final ImageView imgPut, final String urlImg) {
        //將 url load 成 byte[]
        new Thread(new Runnable() {
            byte[] data; //接收 byte[]

            @Override
            public void run() {
                data = ImageServer.getImage(urlImg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() { //將 byte[] load 到 ImageView 上
                        if (data != null) {
                            Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            imgPut.setImageBitmap(mBitmap);
                        } else {
                            imgPut.setImageBitmap(null);
                            Toast.makeText(getApplicationContext(), "照片網址不正確", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();

    }

    //******讀圖utility begin*****//
    public static class ImageServer {
        /**
         * Returns the response body as bytes only when the server answers 200 and reading
         * succeeds; any other status or any exception gives null. Connect and read each time out
         * after 5 seconds (5 * 1000 ms).
         */
        public static byte[] getImage(String urlString) {
            byte[] data = null;//回傳的值,如果沒有改變就是null
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection(); // 得到conn
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET"); // 設置method
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 如果連接成功
                    //取得輸入串流
                    InputStream inStream = conn.getInputStream();
                    data = getByteArr.read(inStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    public static class ImgUtils {
        /**
         * Opens the URL and decodes the body straight into a Bitmap, with no timeouts set, unlike
         * ImageServer. Returns null on an IOException and also when the stream cannot be decoded.
         */
        public static Bitmap getBitmapFromURL(String imageUrl) {
            Bitmap bitmap = null;

            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection(); // 得到conn

                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
