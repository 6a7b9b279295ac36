/*
 * Downloads a list of parking sites and shows each site as a row of an eleven-column table.
 * onCreate shows a progress bar and starts ActionJSON, whose background step fetches the response
 * body through HTTPDataHandler. Its onPostExecute runs back on the main thread, stores the body in
 * the static khparkingjson and calls ListKHPacking, which reads that field, parses it as a JSON
 * array and builds the rows. A null body or a parse error hides the progress bar and shows a
 * failure toast instead. Separately, executeQuery and parse read the same address as XML with a
 * pull parser and turn each Data element into a map of up to ten fields; both block on the
 * network, so they need a background thread.
 */
package com.veltevex.appsolution;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevex.appsolution.config.HTTPDataHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KHParkingActivity extends AppCompatActivity {

    /**
     * The last response body from ActionJSON. ListKHPacking parses this field rather than taking a
     * parameter, so it must be assigned before that call, as onPostExecute does. Being static, it
     * is shared by every instance of the activity.
     */
    public static String khparkingjson;
    /**
     * Cleared and refilled by each ListKHPacking call with a header row plus one row per JSON
     * object.
     */
    TableLayout tblKHParking;
    private ProgressBar pgbKHParking;
    ListView lvwKHParking;
    String[][] pdb;
    /**
     * The number of pull-parser events the last parse call stepped past. It is reset to zero at
     * the start of each parse and, being static, is shared across instances.
     */
    public static int eventCount;

    /**
     * The source address used both by the JSON fetch started in onCreate and by the XML query in
     * parse.
     */
    private static String url_get_khparking = "http://data.kaohsiung.gov.tw/Opendata/DownLoad.aspx?Type=2&CaseNo1=AP&CaseNo2=13&FileType=2&Lang=C&FolderType=O";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_khparking);

        // These lookups need the layout set just above. The views they return are used later from
        // onPostExecute and ListKHPacking.
        tblKHParking = (TableLayout) findViewById(R.id.tblKHParking);
        lvwKHParking = (ListView) findViewById(R.id.lvwKHParking);
        pgbKHParking = (ProgressBar) findViewById(R.id.pgbKHParking);
        // Shown before the fetch starts. ListKHPacking hides it after all rows are built, or on a
        // failure.
        pgbKHParking.setVisibility(View.VISIBLE);

        // The task runs doInBackground off the main thread and then onPostExecute on it, so the
        // table is built on the UI thread once the body arrives. A new task starts on every
        // onCreate, including after a configuration change recreates the activity.
        new ActionJSON().execute(url_get_khparking);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button closes this screen. The call still falls through to the
            // superclass below.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this activity puts no entries of its own in
        // the options menu.
        return true;
    }

    /**
     * Blocks on the network, so it must not run on the main thread. Every failure is printed and
     * yields null, so callers must expect a null stream. The caller owns the returned stream and
     * must close it.
     */
    public static InputStream executeQuery(String xurl)throws URISyntaxException,IOException {
        URL url;
        HttpURLConnection connection;
        InputStream is = null;

        try{
            url = new URL(xurl);
            connection = (HttpURLConnection)url.openConnection();
            // Sends a POST with no request body. For an error status, getInputStream throws; the
            // catch handles that and leaves is null.
            connection.setRequestMethod("POST");

            connection.connect();

            is = connection.getInputStream();

        }catch(Exception e){	e.printStackTrace();	}

        return is;
    }

    /**
     * Reads the XML from url_get_khparking and returns one map per Data element. Each map holds
     * the text of whichever of AREA, NAME, ADDR, PRICE, CAR_NUM, CONSTRU, FREESPACE, TELEPHONE, E
     * and N appear, keyed by those tag names. An XML or I/O error is printed and the records
     * finished so far are returned. A record cut off part way is dropped, since a record is added
     * only at its end tag.
     */
    public ArrayList<HashMap<String, Object>> parse() throws URISyntaxException{
        ArrayList<HashMap<String, Object>> Data = new ArrayList<>();
        // The record being filled. At each closing Data tag it is added to Data and replaced by a
        // new map, so no two records share a map.
        HashMap<String, Object> item = new HashMap<>();
        // The name of the most recent start tag. TEXT events are attributed to it, including the
        // whitespace that follows its end tag.
        String tagName = null;
        // Set to 1 at the first Data start tag and back to 0 at each Data end tag.
        int findCount =0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            InputStream is = executeQuery(url_get_khparking);
            // A failed query gives null: no records, as for an I/O error.
            if (is == null) {
                return Data;
            }
            parser.setInput(new InputStreamReader(is));

            //取得解析事件的型態
            int eventType = parser.getEventType();

            // eventCount counts every parser event (tags, text, whitespace), not records.
            eventCount = 0;
            pdb = new String[2][10];

            // Steps through the document one event at a time until its end. The parser.next call
            // at the bottom advances the parser for every case, including the cases that do
            // nothing.
            while ( eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();

                        if (findCount == 0 && tagName.equals("Data")) {
                            findCount++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing Data tag ends a record. Setting tagName to Data here
                        // means the whitespace between records matches no field and is ignored.
                        if (parser.getName().equals("Data")){
                            tagName = parser.getName();

                            findCount = 0;
                            Data.add(item);

                            item = new HashMap<String, Object>();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // The containsKey guard keeps only the first text per field in a record.
                        // Example: for <NAME>A</NAME> followed by a newline, the text A is stored.
                        // The newline arrives after the end tag with tagName still NAME, and it is
                        // skipped because NAME is already set.
                        if(tagName.equals("AREA") && !item.containsKey("AREA")) {
                            item.put("AREA", parser.getText());
                        }else if(tagName.equals("NAME") && !item.containsKey("NAME")) {
                            item.put("NAME", parser.getText());
                        }else if(tagName.equals("ADDR") && !item.containsKey("ADDR")) {
                            item.put("ADDR", parser.getText());
                        }else if(tagName.equals("PRICE") && !item.containsKey("PRICE")) {
                            item.put("PRICE", parser.getText());
                        }else if(tagName.equals("CAR_NUM") && !item.containsKey("CAR_NUM")) {
                            item.put("CAR_NUM", parser.getText());
                        }else if(tagName.equals("CONSTRU") && !item.containsKey("CONSTRU")) {
                            item.put("CONSTRU", parser.getText());
                        }else if(tagName.equals("FREESPACE") && !item.containsKey("FREESPACE")) {
                            item.put("FREESPACE", parser.getText());
                        }else if(tagName.equals("TELEPHONE") && !item.containsKey("TELEPHONE")) {
                            item.put("TELEPHONE", parser.getText());
                        }else if(tagName.equals("E") && !item.containsKey("E")) {
                            item.put("E", parser.getText());
                        }else if(tagName.equals("N") && !item.containsKey("N")) {
                            item.put("N", parser.getText());
                        }
                        break;
                }

                eventType = parser.next();
                eventCount += 1;

            }
            // Reached only when parsing finishes without an exception.
            is.close();
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Data;
    }

    /**
     * Rebuilds the whole table from khparkingjson on the main thread. It adds a fixed header row
     * of eleven labels, then one row per array element with the same eleven columns in the same
     * order. An empty array shows a notice and closes the screen instead of adding rows.
     */
    private void ListKHPacking() {
        tblKHParking.setStretchAllColumns(true);
        // Clearing the table first means a second call replaces it instead of adding a second
        // header.
        tblKHParking.removeAllViews();

        TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        try {

            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);

            TableRow.LayoutParams lptn = new TableRow.LayoutParams(5, LinearLayout.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Each cell has a 1-pixel margin on every side, so the row's background shows between
            // the cells as grid lines.
            lptn.setMargins(1, 1, 1, 1);
            lpt.setMargins(1, 1, 1, 1);

            TextView pk_area = new TextView(this);
            pk_area.setText("行政區");
            pk_area.setTextSize(16);
            pk_area.setTextColor(0xff000096);
            pk_area.setBackgroundColor(0xeeeeee00);
            pk_area.setLayoutParams(lpt);
            pk_area.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_type = new TextView(this);
            pk_type.setText("型式");
            pk_type.setTextSize(16);
            pk_type.setTextColor(0xff000096);
            pk_type.setBackgroundColor(0xeeeeee00);
            pk_type.setLayoutParams(lpt);
            pk_type.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_name = new TextView(this);
            pk_name.setText("停車場名稱");
            pk_name.setTextSize(16);
            pk_name.setTextColor(0xff000096);
            pk_name.setBackgroundColor(0xeeeeee00);
            pk_name.setLayoutParams(lpt);
            pk_name.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_point = new TextView(this);
            pk_point.setText("地點");
            pk_point.setTextSize(16);
            pk_point.setTextColor(0xff000096);
            pk_point.setBackgroundColor(0xeeeeee00);
            pk_point.setLayoutParams(lpt);
            pk_point.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_bigcar = new TextView(this);
            pk_bigcar.setText("大型車");
            pk_bigcar.setTextSize(16);
            pk_bigcar.setTextColor(0xff000096);
            pk_bigcar.setBackgroundColor(0xeeeeee00);
            pk_bigcar.setLayoutParams(lpt);
            pk_bigcar.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_smallcar = new TextView(this);
            pk_smallcar.setText("小型車");
            pk_smallcar.setTextSize(16);
            pk_smallcar.setTextColor(0xff000096);
            pk_smallcar.setBackgroundColor(0xeeeeee00);
            pk_smallcar.setLayoutParams(lpt);
            pk_smallcar.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_motocar = new TextView(this);
            pk_motocar.setText("機車");
            pk_motocar.setTextSize(16);
            pk_motocar.setTextColor(0xff000096);
            pk_motocar.setBackgroundColor(0xeeeeee00);
            pk_motocar.setLayoutParams(lpt);
            pk_motocar.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_bike = new TextView(this);
            pk_bike.setText("腳踏車");
            pk_bike.setTextSize(16);
            pk_bike.setTextColor(0xff000096);
            pk_bike.setBackgroundColor(0xeeeeee00);
            pk_bike.setLayoutParams(lpt);
            pk_bike.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_std = new TextView(this);
            pk_std.setText("收費標準(收費時間)");
            pk_std.setTextSize(16);
            pk_std.setTextColor(0xff000096);
            pk_std.setBackgroundColor(0xeeeeee00);
            pk_std.setLayoutParams(lpt);
            // setWidth gives this column a fixed pixel width. The fee column (800) and the remark
            // column (1200) get wider than the rest, and the data cells repeat these widths so the
            // columns line up.
            pk_std.setWidth(800);
            pk_std.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_bztime = new TextView(this);
            pk_bztime.setText("營業時間");
            pk_bztime.setTextSize(16);
            pk_bztime.setTextColor(0xff000096);
            pk_bztime.setBackgroundColor(0xeeeeee00);
            pk_bztime.setLayoutParams(lpt);
            pk_bztime.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pk_remark = new TextView(this);
            pk_remark.setText("備 註");
            pk_remark.setTextSize(16);
            pk_remark.setTextColor(0xff000096);
            pk_remark.setBackgroundColor(0xeeeeee00);
            pk_remark.setLayoutParams(lpt);
            pk_remark.setWidth(1200);
            pk_remark.setGravity(Gravity.CENTER_HORIZONTAL);

            // The order in which cells are added sets the column order. The data rows below add
            // their cells in the same order so that each value sits under its label.
            tt.addView(pk_area);
            tt.addView(pk_type);
            tt.addView(pk_name);
            tt.addView(pk_point);
            tt.addView(pk_bigcar);
            tt.addView(pk_smallcar);
            tt.addView(pk_motocar);
            tt.addView(pk_bike);
            tt.addView(pk_std);
            tt.addView(pk_bztime);
            tt.addView(pk_remark);

            tblKHParking.addView(tt);

            // The body must be a JSON array of objects. A parse failure, a non-object element or a
            // missing key (getString throws) jumps to the catch. The header and any rows already
            // added stay on screen, the progress bar is hidden and a failure notice shown.
            JSONArray ikhparkarr = new JSONArray(khparkingjson);
            // An empty array finishes the activity. The progress bar is left as it is, because the
            // screen is closing.
            if (ikhparkarr.length() == 0) {
                Toast.makeText(KHParkingActivity.this, "目前暫無活動消息!!", Toast.LENGTH_LONG).show();
                finish();
            } else {

                for (int i = 0; i < ikhparkarr.length(); i++) {
                    final JSONObject jsonData = ikhparkarr.getJSONObject(i);

                    TableRow tr = new TableRow(this);
                    tr.setBackgroundColor(0x66666666);

                    tr.setLayoutParams(row_layout);
                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    TableRow.LayoutParams lpn = new TableRow.LayoutParams(5, LinearLayout.LayoutParams.MATCH_PARENT);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lpn.setMargins(1, 1, 1, 1);
                    lp.setMargins(1, 1, 1, 1);

                    final TextView pkl_area = new TextView(this);
                    // Each cell reads its value by a literal key, which must match the JSON
                    // exactly as written, including the two spaces in the remark key below.
                    // Changing the header text does not change these keys.
                    pkl_area.setText(jsonData.getString("行政區"));
                    pkl_area.setBackgroundColor(0xffc0ffff);
                    pkl_area.setTextColor(0xff001ec8);
                    pkl_area.setLayoutParams(lp);
                    pkl_area.setGravity(Gravity.CENTER);

                    final TextView pkl_type = new TextView(this);
                    pkl_type.setText(jsonData.getString("型式"));
                    pkl_type.setBackgroundColor(0xffc0ffff);
                    pkl_type.setTextColor(0xff001ec8);
                    pkl_type.setLayoutParams(lp);
                    pkl_type.setGravity(Gravity.CENTER);

                    final TextView pkl_name = new TextView(this);
                    pkl_name.setText(jsonData.getString("停車場名稱"));
                    pkl_name.setBackgroundColor(0xffc0ffff);
                    pkl_name.setTextColor(0xff001ec8);
                    pkl_name.setLayoutParams(lp);
                    pkl_name.setGravity(Gravity.CENTER);

                    final TextView pkl_point = new TextView(this);
                    pkl_point.setText(jsonData.getString("停車場位置"));
                    pkl_point.setBackgroundColor(0xffc0ffff);
                    pkl_point.setTextColor(0xff001ec8);
                    pkl_point.setLayoutParams(lp);
                    pkl_point.setGravity(Gravity.CENTER);

                    final TextView pkl_bigcar = new TextView(this);
                    pkl_bigcar.setText(jsonData.getString("大型車"));
                    pkl_bigcar.setBackgroundColor(0xffc0ffff);
                    pkl_bigcar.setTextColor(0xff001ec8);
                    pkl_bigcar.setLayoutParams(lp);
                    pkl_bigcar.setGravity(Gravity.CENTER);

                    final TextView pkl_smallcar = new TextView(this);
                    pkl_smallcar.setText(jsonData.getString("小型車"));
                    pkl_smallcar.setBackgroundColor(0xffc0ffff);
                    pkl_smallcar.setTextColor(0xff001ec8);
                    pkl_smallcar.setLayoutParams(lp);
                    pkl_smallcar.setGravity(Gravity.CENTER);

                    final TextView pkl_motocar = new TextView(this);
                    pkl_motocar.setText(jsonData.getString("機車"));
                    pkl_motocar.setBackgroundColor(0xffc0ffff);
                    pkl_motocar.setTextColor(0xff001ec8);
                    pkl_motocar.setLayoutParams(lp);
                    pkl_motocar.setGravity(Gravity.CENTER);

                    final TextView pkl_bike = new TextView(this);
                    pkl_bike.setText(jsonData.getString("腳踏車"));
                    pkl_bike.setBackgroundColor(0xffc0ffff);
                    pkl_bike.setTextColor(0xff001ec8);
                    pkl_bike.setLayoutParams(lp);
                    pkl_bike.setGravity(Gravity.CENTER);

                    final TextView pkl_std = new TextView(this);
                    pkl_std.setText(jsonData.getString("收費標準(收費時間)"));
                    pkl_std.setBackgroundColor(0xffc0ffff);
                    pkl_std.setTextColor(0xff001ec8);
                    pkl_std.setLayoutParams(lp);
                    pkl_std.setWidth(800);
                    pkl_std.setGravity(Gravity.CENTER);

                    final TextView pkl_bztime = new TextView(this);
                    pkl_bztime.setText(jsonData.getString("營業時間"));
                    pkl_bztime.setBackgroundColor(0xffc0ffff);
                    pkl_bztime.setTextColor(0xff001ec8);
                    pkl_bztime.setLayoutParams(lp);
                    pkl_bztime.setGravity(Gravity.CENTER);

                    final TextView pkl_remark = new TextView(this);
                    pkl_remark.setText(jsonData.getString("備  註"));
                    pkl_remark.setBackgroundColor(0xffc0ffff);
                    pkl_remark.setTextColor(0xff001ec8);
                    pkl_remark.setLayoutParams(lp);
                    pkl_remark.setWidth(1200);
                    pkl_remark.setGravity(Gravity.CENTER);

                    tr.addView(pkl_area);
                    tr.addView(pkl_type);
                    tr.addView(pkl_name);
                    tr.addView(pkl_point);
                    tr.addView(pkl_bigcar);
                    tr.addView(pkl_smallcar);
                    tr.addView(pkl_motocar);
                    tr.addView(pkl_bike);
                    tr.addView(pkl_std);
                    tr.addView(pkl_bztime);
                    tr.addView(pkl_remark);

                    tblKHParking.addView(tr);
                }

                // Hidden here once every row is in place. An exception part way through skips this
                // line and hides it in the catch.
                pgbKHParking.setVisibility(View.GONE);
            }

        }catch (Exception e) {
                pgbKHParking.setVisibility(View.GONE);
                Toast.makeText(KHParkingActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }

    /**
     * Fetches the body in the background and hands it to the table builder on the main thread. It
     * takes the URL string in, publishes no progress values and returns the body string.
     */
    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used; onCreate passes exactly one URL.
            String gurlString = strings[0];
            HTTPDataHandler hh = new HTTPDataHandler();
            // Whatever GetHTTPData returns, null included, is passed straight to onPostExecute.
            return hh.GetHTTPData(gurlString);
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null result from the handler builds no table: the progress bar is hidden and a
            // failure notice shown.
            if(stream != null) {
                khparkingjson=stream;
                ListKHPacking();
           }
           else {
                pgbKHParking.setVisibility(View.GONE);
                Toast.makeText(KHParkingActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
           }
        }
    }

}
