/*
 * Fetches air-quality readings as JSON text on a background thread and shows them as a color-coded
 * table with one row per station record. onCreate shows the progress bar and starts ActionJSON.
 * Its worker step downloads the text through HTTPDataHandler. Its UI-thread step either stores the
 * text in the static aqiptjson and calls ListAQData, or reports failure. ListAQData rebuilds the
 * table: a header row, then one clickable row per array element, each tinted by that element's
 * integer FPMI and ending in the wind drawable rotated by WindDirec. Every path through this
 * sequence ends with the progress bar hidden.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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

import com.veltevex.appsolution.config.HTTPDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class AQIPTActivity extends AppCompatActivity {
    /**
     * Request address passed as the only argument to ActionJSON. The query string asks for records
     * ordered by SiteName, skipping none, at most 1000, as JSON. The table keeps whatever order
     * the array arrives in.
     */
    private static String url_get_aqdata = "http://opendata.epa.gov.tw/ws/Data/REWXQA/?$orderby=SiteName&$skip=0&$top=1000&format=json";
    /**
     * Shown in onCreate and hidden on every ending path: a null response, an empty array, a
     * finished loop, or any exception in ListAQData.
     */
    private ProgressBar pgbAQIPT;
    /**
     * Target table that ListAQData empties and refills. It is bound from the layout in onCreate
     * before the task starts, so it is set by the time rows are added.
     */
    TableLayout tblAQIPT;
    /**
     * Raw response text, written by onPostExecute just before ListAQData parses it. It is static,
     * so every instance of this activity shares it and it holds the latest non-null response.
     */
    public static String aqiptjson;

    /**
     * Both views must be looked up after setContentView and before the task starts, because
     * onPostExecute and ListAQData use them. Each creation of the activity starts its own
     * download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqipt);
        tblAQIPT = (TableLayout)findViewById(R.id.tblAQIPT);
        pgbAQIPT = (ProgressBar)findViewById(R.id.pgbAQIPT);
        pgbAQIPT.setVisibility(View.VISIBLE);
        // Returns at once; the result arrives later through onPostExecute on the UI thread.
        new ActionJSON().execute(url_get_aqdata);
    }

    /**
     * The home (up) button closes this screen. Every item, home included, still falls through to
     * super, whose return value is reported.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true without adding items, so the menu counts as created but stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The URL string goes in and doInBackground runs the request off the UI thread. Its returned
     * text is handed to onPostExecute on the UI thread, where views may be changed; no progress is
     * published.
     */
    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used; extra URLs passed to execute are ignored.
            String gurlString = strings[0];
            HTTPDataHandler hh = new HTTPDataHandler();
            // Whatever GetHTTPData returns, including null, reaches onPostExecute unchanged.
            return hh.GetHTTPData (gurlString);
        }

        @Override
        protected void onPostExecute(String stream)
        {
            // When GetHTTPData returns null, no table is built: the progress bar is hidden and a
            // failure notice shown.
            if( stream != null )
            {//有json資料列表
                // Must be stored before ListAQData runs, because ListAQData reads this field
                // instead of taking a parameter.
                aqiptjson = stream;
                ListAQData();
            }
            else
            {
                pgbAQIPT.setVisibility(View.GONE);
                Toast.makeText(AQIPTActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * One listener shared by every data row. It ignores which row was tapped and starts
     * FPMIRemarkActivity with no extras, so every row opens the same screen. The header row gets
     * no listener and is not clickable.
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent ism = new Intent(AQIPTActivity.this,FPMIRemarkActivity.class);
            startActivity(ism);
        }
    };
    /**
     * Builds the whole table from aqiptjson on the UI thread. The header row is added before the
     * JSON is parsed, so it stays visible even when parsing fails or the array is empty. An
     * exception from parsing, a missing key, or a non-numeric FPMI or WindDirec jumps to the
     * catch. Rows already added stay in place.
     */
    private void ListAQData() {
        // Lets every column widen into spare width, so the 17 columns fill the table's width
        // instead of shrinking to their text.
        tblAQIPT.setStretchAllColumns(true);
        // Clears earlier rows so a repeat call rebuilds the table rather than appending a second
        // header and duplicate rows.
        tblAQIPT.removeAllViews();
        // One instance is set on the header row and on every data row.
        TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
        try {
            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);
            TableRow.LayoutParams lptn = new  TableRow.LayoutParams(5,TableRow.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new  TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
            lptn.setMargins(1,1,1,1);
            // lpt is shared by all 17 header cells. Its 1-unit margins leave gaps where the row's
            // background color shows, drawing lines between cells.
            lpt.setMargins(1,1,1,1);

            // Each header cell gets the same size, colors and centering. The order they are added
            // to tt must match the order of the data cells added to tr, since TableLayout aligns
            // columns by position.
            TextView aq_PublishTime = new TextView(this);
            aq_PublishTime.setText("發布時間");
            aq_PublishTime.setTextSize(16f);
            aq_PublishTime.setTextColor(0xFF000096);
            aq_PublishTime.setBackgroundColor(0xEEEEEE00);
            aq_PublishTime.setLayoutParams(lpt);
            aq_PublishTime.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_SiteName = new TextView(this);
            aq_SiteName.setText("測站名稱");
            aq_SiteName.setTextSize(16f);
            aq_SiteName.setTextColor(0xFF000096);
            aq_SiteName.setBackgroundColor(0xEEEEEE00);
            aq_SiteName.setLayoutParams(lpt);
            aq_SiteName.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_County = new TextView(this);
            aq_County.setText("縣市");
            aq_County.setTextSize(16f);
            aq_County.setTextColor(0xFF000096);
            aq_County.setBackgroundColor(0xEEEEEE00);
            aq_County.setLayoutParams(lpt);
            aq_County.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_majorPollutant= new TextView(this);
            aq_majorPollutant.setText("指標污染物");
            aq_majorPollutant.setTextSize(16f);
            aq_majorPollutant.setTextColor(0xFF000096);
            aq_majorPollutant.setBackgroundColor(0xEEEEEE00);
            aq_majorPollutant.setLayoutParams(lpt);
            aq_majorPollutant.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_status = new TextView(this);
            aq_status.setText("狀態");
            aq_status.setTextSize(16f);
            aq_status.setTextColor(0xFF000096);
            aq_status.setBackgroundColor(0xEEEEEE00);
            aq_status.setLayoutParams(lpt);
            aq_status.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_apflag = new TextView(this);
            aq_apflag.setText("空污指標");
            aq_apflag.setTextSize(16f);
            aq_apflag.setTextColor(0xFF000096);
            aq_apflag.setBackgroundColor(0xEEEEEE00);
            aq_apflag.setLayoutParams(lpt);
            aq_apflag.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_so2 = new TextView(this);
            aq_so2.setText("二氧化硫濃度");
            aq_so2.setTextSize(16f);
            aq_so2.setTextColor(0xFF000096);
            aq_so2.setBackgroundColor(0xEEEEEE00);
            aq_so2.setLayoutParams(lpt);
            aq_so2.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_co = new TextView(this);
            aq_co.setText("一氧化碳濃度");
            aq_co.setTextSize(16f);
            aq_co.setTextColor(0xFF000096);
            aq_co.setBackgroundColor(0xEEEEEE00);
            aq_co.setLayoutParams(lpt);
            aq_co.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_o3 = new TextView(this);
            aq_o3.setText("臭氧濃度");
            aq_o3.setTextSize(16f);
            aq_o3.setTextColor(0xFF000096);
            aq_o3.setBackgroundColor(0xEEEEEE00);
            aq_o3.setLayoutParams(lpt);
            aq_o3.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_pm10 = new TextView(this);
            aq_pm10.setText("懸浮微粒濃度");
            aq_pm10.setTextSize(16f);
            aq_pm10.setTextColor(0xFF000096);
            aq_pm10.setBackgroundColor(0xEEEEEE00);
            aq_pm10.setLayoutParams(lpt);
            aq_pm10.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_pm25 = new TextView(this);
            aq_pm25.setText("細懸浮微粒濃度");
            aq_pm25.setTextSize(16f);
            aq_pm25.setTextColor(0xFF000096);
            aq_pm25.setBackgroundColor(0xEEEEEE00);
            aq_pm25.setLayoutParams(lpt);
            aq_pm25.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_no2 = new TextView(this);
            aq_no2.setText("二氧化氮濃度");
            aq_no2.setTextSize(16f);
            aq_no2.setTextColor(0xFF000096);
            aq_no2.setBackgroundColor(0xEEEEEE00);
            aq_no2.setLayoutParams(lpt);

            aq_no2.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_fpmi = new TextView(this);
            aq_fpmi.setText("細懸浮微粒指標");
            aq_fpmi.setTextSize(16f);
            aq_fpmi.setTextColor(0xFF000096);
            aq_fpmi.setBackgroundColor(0xEEEEEE00);
            aq_fpmi.setLayoutParams(lpt);
            aq_fpmi.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_nox = new TextView(this);
            aq_nox.setText("氮氧化物");
            aq_nox.setTextSize(16f);
            aq_nox.setTextColor(0xFF000096);
            aq_nox.setBackgroundColor(0xEEEEEE00);
            aq_nox.setLayoutParams(lpt);
            aq_nox.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_no = new TextView(this);
            aq_no.setText("一氧化氮");
            aq_no.setTextSize(16f);
            aq_no.setTextColor(0xFF000096);
            aq_no.setBackgroundColor(0xEEEEEE00);
            aq_no.setLayoutParams(lpt);
            aq_no.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView aq_windSpeed = new TextView(this);
            aq_windSpeed.setText("風速");
            aq_windSpeed.setTextSize(16f);
            aq_windSpeed.setTextColor(0xFF000096);
            aq_windSpeed.setBackgroundColor(0xEEEEEE00);
            aq_windSpeed.setLayoutParams(lpt);
            aq_windSpeed.setGravity(Gravity.CENTER_HORIZONTAL);
            // Header for the last column; its data cell is an ImageView rather than text.
            TextView aq_picture = new TextView(this);
            aq_picture.setText("風向");
            aq_picture.setTextColor(0xFF000096);
            aq_picture.setBackgroundColor(0xEEEEEE00);
            aq_picture.setTextSize(16f);
            aq_picture.setLayoutParams(lpt);
            aq_picture.setGravity(Gravity.CENTER_HORIZONTAL);

            tt.addView(aq_PublishTime);
            tt.addView(aq_SiteName);
            tt.addView(aq_County);
            tt.addView(aq_majorPollutant);
            tt.addView(aq_status);
            tt.addView(aq_apflag);
            tt.addView(aq_so2);
            tt.addView(aq_co);
            tt.addView(aq_o3);
            tt.addView(aq_pm10);
            tt.addView(aq_pm25);
            tt.addView(aq_no2);
            tt.addView(aq_fpmi);
            tt.addView(aq_nox);
            tt.addView(aq_no);
            tt.addView(aq_windSpeed);
            tt.addView(aq_picture);
            tblAQIPT.addView(tt);
            // Throws JSONException if the stored text is not a JSON array; the catch turns that
            // into the failure toast with only the header showing.
            JSONArray iaqdarr = new JSONArray(aqiptjson);

            // On an empty array the progress bar is hidden and only the toast appears.
            if(iaqdarr.length() == 0)
            {
                pgbAQIPT.setVisibility(View.GONE);
                Toast.makeText(this,"目前暫無即時資料!!",Toast.LENGTH_LONG).show();
            }
            else {
                // One row per element, added in array order below the header, which stays first.
                for (int i = 0; i < iaqdarr.length(); i++) {
                    JSONObject jsonData = iaqdarr.getJSONObject(i);

                    // FPMI as an integer, used only to pick the row color. An empty string gives
                    // 0, so "" yields ff = 0 and "7" yields 7. Other non-numeric text, such as
                    // "7.5", makes parseInt throw and ends the build in the catch.
                    int ff = (jsonData.getString("FPMI").toString().equals("")) ? 0 : Integer.parseInt(jsonData.getString("FPMI").toString()); //FPMI
                    //使用TableRow TextView作為資料表的行和列
                    TableRow tr = new TableRow(this);
                    // Clickable so taps reach tablerowOnClickListener.
                    tr.setClickable(true);
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(0x66666666);
                    tr.setLayoutParams(row_layout);
                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    TableRow.LayoutParams lpn = new  TableRow.LayoutParams(5,TableRow.LayoutParams.MATCH_PARENT);
                    // Each row gets its own lp, shared by that row's 17 cells, with the same
                    // 1-unit margins as the header so cells and gaps line up.
                    TableRow.LayoutParams lp = new  TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
                    lpn.setMargins(1,1,1,1);
                    lp.setMargins(1,1,1,1);
                    TextView aql_PublishTime = new TextView(this);
                    aql_PublishTime.setText((jsonData.getString("PublishTime")));
                    // Color picked by ff through a chain of equality tests: each of 1 to 10 maps
                    // to its own value. Anything else, including 0 from an empty FPMI, 11 or a
                    // negative number, falls to the last value, 0xFFC0FFFF. For example, ff = 4
                    // fails three tests and matches the fourth, giving 0xFFFFFF00. The same chain
                    // is repeated for every cell, the ImageView included, so a color change must
                    // be made in each copy.
                    aql_PublishTime.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_PublishTime.setTextColor(0xFF001EC8);
                    aql_PublishTime.setLayoutParams(lp);
                    aql_PublishTime.setGravity(Gravity.CENTER);

                    TextView aql_SiteName = new TextView(this);
                    aql_SiteName.setText((jsonData.getString("SiteName")));
                    aql_SiteName.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_SiteName.setTextColor(0xFF001EC8);
                    aql_SiteName.setLayoutParams(lp);
                    aql_SiteName.setGravity(Gravity.CENTER);
                    TextView aql_County = new TextView(this);
                    aql_County.setText((jsonData.getString("County")));
                    aql_County.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_County.setTextColor(0xFF001EC8);
                    aql_County.setLayoutParams(lp);
                    aql_County.setGravity(Gravity.CENTER);
                    TextView aql_majorPollutant = new TextView(this);
                    aql_majorPollutant.setText((jsonData.getString("MajorPollutant")));
                    aql_majorPollutant.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_majorPollutant.setTextColor(0xFF001EC8);
                    aql_majorPollutant.setLayoutParams(lp);
                    aql_majorPollutant.setGravity(Gravity.CENTER);
                    TextView aql_Status = new TextView(this);
                    aql_Status.setText((jsonData.getString("Status")));
                    aql_Status.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_Status.setTextColor(0xFF001EC8);
                    aql_Status.setLayoutParams(lp);
                    aql_Status.setGravity(Gravity.CENTER);
                    TextView aql_apflag = new TextView(this);
                    // The sixth column reads the PSI key and sits under the sixth header label.
                    aql_apflag.setText((jsonData.getString("PSI")));
                    aql_apflag.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_apflag.setTextColor(0xFF001EC8);
                    aql_apflag.setLayoutParams(lp);
                    aql_apflag.setGravity(Gravity.CENTER);
                    TextView aql_SO2 = new TextView(this);
                    aql_SO2.setText((jsonData.getString("SO2")));
                    aql_SO2.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_SO2.setTextColor(0xFF001EC8);
                    aql_SO2.setLayoutParams(lp);
                    aql_SO2.setGravity(Gravity.CENTER);
                    TextView  aql_CO = new TextView(this);
                    aql_CO.setText((jsonData.getString("CO")));
                    aql_CO.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_CO.setTextColor(0xFF001EC8);
                    aql_CO.setLayoutParams(lp);
                    aql_CO.setGravity(Gravity.CENTER);
                    TextView aql_O3 = new TextView(this);
                    aql_O3.setText((jsonData.getString("O3")));
                    aql_O3.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_O3.setTextColor(0xFF001EC8);
                    aql_O3.setLayoutParams(lp);
                    aql_O3.setGravity(Gravity.CENTER);
                    TextView  aql_pm10 = new TextView(this);
                    aql_pm10.setText((jsonData.getString("PM10")));
                    aql_pm10.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_pm10.setTextColor(0xFF001EC8);
                    aql_pm10.setLayoutParams(lp);
                    aql_pm10.setGravity(Gravity.CENTER);
                    TextView   aql_pm25 = new TextView(this);
                    // The key contains a dot and is looked up as a literal name, not a nested
                    // path.
                    aql_pm25.setText((jsonData.getString("PM2.5")));
                    aql_pm25.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_pm25.setTextColor(0xFF001EC8);
                    aql_pm25.setLayoutParams(lp);
                    aql_pm25.setGravity(Gravity.CENTER);

                    TextView   aql_no2 = new TextView(this);
                    aql_no2.setText((jsonData.getString("NO2")));
                    aql_no2.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_no2.setTextColor(0xFF001EC8);
                    aql_no2.setLayoutParams(lp);
                    aql_no2.setGravity(Gravity.CENTER);
                    TextView   aql_fpmi = new TextView(this);
                    // Shows the raw FPMI text, so an empty value gives a blank cell while ff used
                    // 0.
                    aql_fpmi.setText((jsonData.getString("FPMI")));
                    aql_fpmi.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_fpmi.setTextColor(0xFF001EC8);
                    aql_fpmi.setLayoutParams(lp);
                    aql_fpmi.setGravity(Gravity.CENTER);
                    TextView    aql_nox= new TextView(this);
                    aql_nox.setText((jsonData.getString("NOx")));
                    aql_nox.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_nox.setTextColor(0xFF001EC8);
                    aql_nox.setLayoutParams(lp);
                    aql_nox.setGravity(Gravity.CENTER);
                    TextView    aql_no= new TextView(this);
                    aql_no.setText((jsonData.getString("NO")));
                    aql_no.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_no.setTextColor(0xFF001EC8);
                    aql_no.setLayoutParams(lp);
                    aql_no.setGravity(Gravity.CENTER);
                    TextView   aql_windSpeed= new TextView(this);
                    aql_windSpeed.setText((jsonData.getString("WindSpeed")));
                    aql_windSpeed.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    aql_windSpeed.setTextColor(0xFF001EC8);
                    aql_windSpeed.setLayoutParams(lp);
                    aql_windSpeed.setGravity(Gravity.CENTER);
                    // Always added as the last cell, even when no image is set, so each row keeps
                    // 17 columns.
                    ImageView w_photo = new ImageView(this);

                    //檢查風向資訊以旋轉圖像
                    if(  !(  jsonData.getString("WindDirec").equals("")  )  )
                    {
                        // Builds a rotated copy of the wind drawable's bitmap for this row only;
                        // the drawable's own bitmap is left as it was.
                        Matrix matrix = new Matrix();
                        BitmapDrawable bitmapdr  = (BitmapDrawable)getResources().getDrawable(R.drawable.wind);
                        Bitmap anImage = bitmapdr.getBitmap();
                        // Rotation in degrees, parsed as an int: "90" gives a quarter turn, while
                        // "45.5" throws NumberFormatException and ends the build in the catch.
                        matrix.setRotate(Integer.parseInt(jsonData.getString("WindDirec")));
                        // The filter flag smooths the rotated pixels. The result's size comes from
                        // the rotated bounds, so at 90 degrees a w by h bitmap becomes h by w.
                        anImage = Bitmap.createBitmap(anImage, 0, 0, anImage.getWidth(), anImage.getHeight(), matrix, true);
                        w_photo.setImageBitmap(anImage);
                    }
                    // Set whether or not an image was, so an empty WindDirec still gives a cell in
                    // the row's color with no arrow image.
                    w_photo.setBackgroundColor(ff==1?0xFF99FF00:ff==2?0xFF00FF00:ff==3?0xFF00CC00:ff==4?0xFFFFFF00:ff==5?0xFFFFCC00:ff==6?0xFFFF9900:ff==7?0xFFFF3366:ff==8?0xFFFF0000:ff==9?0xFF990000:ff==10?0xFF9900FF:0xFFC0FFFF);
                    w_photo.setLayoutParams(lp);
                    // Cells are added in the same order as the header cells, so each value lands
                    // under its label.
                    tr.addView(aql_PublishTime);
                    tr.addView(aql_SiteName);
                    tr.addView(aql_County);
                    tr.addView(aql_majorPollutant);
                    tr.addView(aql_Status);
                    tr.addView(aql_apflag);
                    tr.addView(aql_SO2);
                    tr.addView(aql_CO);
                    tr.addView(aql_O3);
                    tr.addView(aql_pm10);
                    tr.addView(aql_pm25);
                    tr.addView(aql_no2);
                    tr.addView(aql_fpmi);
                    tr.addView(aql_nox);
                    tr.addView(aql_no);
                    tr.addView(aql_windSpeed);
                    tr.addView(w_photo);
                    tblAQIPT.addView(tr);
                }
                // Only reached after every row is added. A failure part-way through hides it in the
                // catch below.
                pgbAQIPT.setVisibility(View.GONE);
            }
        }catch(Exception ex)
        {
            // Reached by any exception thrown in ListAQData. It shows the same notice as a null
            // response and leaves the header and any rows already built in the table.
            pgbAQIPT.setVisibility(View.GONE);
            Toast.makeText(AQIPTActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }

}
