/*
 * Downloads a JSON array of air-quality forecast records from a public open-data endpoint and
 * shows them as a colored table, with a progress bar while loading. onCreate binds the views,
 * shows the bar and starts ActionJSON. ActionJSON fetches the text on a worker thread through
 * HTTPDataHandler, then on the UI thread stores it in the static aqdjson and calls ListAQData.
 * ListAQData reads aqdjson, so the field must be set before that call. It rebuilds the table as
 * one header row plus one row per record, each row colored by the upper bound of its FPMI range,
 * and tapping any data row opens FPMIRemarkActivity.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevex.appsolution.config.HTTPDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class AQDataActivity extends AppCompatActivity {
    /**
     * Holds the last downloaded response text. It is the only input ListAQData parses, and because
     * it is static it is shared by every instance of this activity.
     */
    public static String aqdjson;
    /**
     * The query asks for records starting at offset 0, at most 1000 of them, in JSON format.
     */
    private static String url_get_aqdata = "http://opendata.epa.gov.tw/ws/Data/AQFN/?$skip=0&$top=1000&format=json";
    private ProgressBar pgbAQD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqdata);
        // The table is bound here, before the download starts, because onPostExecute calls
        // ListAQData, which writes into it.
        tblAQData = (TableLayout) findViewById(R.id.tblAQData);
        pgbAQD = (ProgressBar) findViewById(R.id.pgbAQD);
        pgbAQD.setVisibility(View.VISIBLE);

        // The download runs asynchronously; the progress bar made visible above stays until the
        // table is filled or the load fails.
        new ActionJSON().execute(url_get_aqdata);
    }

    /**
     * The home (Up) item closes this screen; every other item id falls through unchanged, and the
     * return value comes from the superclass in all cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating anything, so the options menu is enabled but has no items of
     * its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The task takes the URL as its parameter and yields the response text as its result;
     * doInBackground runs off the UI thread and onPostExecute runs back on it.
     */
    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // Only the first argument is read, so execute must be given the URL as its first
            // value.
            String gurlString = args[0];
            HTTPDataHandler hh = new HTTPDataHandler();
            // Whatever the handler returns, including null, is handed to onPostExecute.
            return hh.GetHTTPData(gurlString);
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null result renders nothing, hides the progress bar and shows a failure notice.
            if (stream != null) {
                // Stored before ListAQData runs because that method reads the field rather than
                // taking a parameter.
                aqdjson = stream;
                ListAQData();
            }
            else {
                pgbAQD.setVisibility(View.GONE);
                Toast.makeText(AQDataActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    TableLayout tblAQData;
    /**
     * One listener is shared by every data row and ignores which row was tapped, so each row opens
     * the same remark screen. The header row never gets this listener.
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent ism = new Intent(AQDataActivity.this, FPMIRemarkActivity.class);
            startActivity(ism);
        }
    };
    /**
     * Clears the table, adds the header row, then parses aqdjson and appends one row per record.
     * Any exception in these steps lands in the catch at the end, including malformed JSON, a
     * missing key, or an FPMI value whose upper bound is not an integer. Rows appended before the
     * exception stay in the table.
     */
    private void ListAQData() {
        tblAQData.setStretchAllColumns(true);
        // Clearing first means a repeat call replaces the rows instead of adding a second copy.
        tblAQData.removeAllViews();
        // One row layout object is reused for the header and every data row.
        TableLayout.LayoutParams row_layout =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
        try {
            TableRow tt = new TableRow(AQDataActivity.this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);

            // The 1-pixel margins on each cell leave a thin strip of the row's semi-transparent
            // gray background visible around every cell, which draws the grid lines.
            TableRow.LayoutParams lptn = new TableRow.LayoutParams(5, ViewGroup.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lptn.setMargins(1, 1, 1, 1);
            lpt.setMargins(1, 1, 1, 1);

            // The six header cells share one style and appear in the same order as the six data
            // cells added per record: forecast date, air-quality zone, PSI, major pollutant, FPMI
            // range and forecast content.
            TextView aq_date = new TextView(AQDataActivity.this);
            aq_date.setText("預報日期");
            aq_date.setTextSize(16);
            aq_date.setTextColor(0xFF000096);
            aq_date.setBackgroundColor(0xEEEEEE00);
            aq_date.setLayoutParams(lpt);
            aq_date.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_area = new TextView(AQDataActivity.this);
            aq_area.setText("空品區");
            aq_area.setTextSize(16);
            aq_area.setTextColor(0xFF000096);
            aq_area.setBackgroundColor(0xEEEEEE00);
            aq_area.setLayoutParams(lpt);
            aq_area.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_apflag = new TextView(AQDataActivity.this);
            aq_apflag.setText("空污指標");
            aq_apflag.setTextSize(16);
            aq_apflag.setTextColor(0xFF000096);
            aq_apflag.setBackgroundColor(0xEEEEEE00);
            aq_apflag.setLayoutParams(lpt);
            aq_apflag.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_majorPollutant = new TextView(AQDataActivity.this);
            aq_majorPollutant.setText("指標污染物");
            aq_majorPollutant.setTextSize(16);
            aq_majorPollutant.setTextColor(0xFF000096);
            aq_majorPollutant.setBackgroundColor(0xEEEEEE00);
            aq_majorPollutant.setLayoutParams(lpt);
            aq_majorPollutant.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_fpmi = new TextView(AQDataActivity.this);
            aq_fpmi.setText("PMI預報範圍");
            aq_fpmi.setTextSize(16);
            aq_fpmi.setTextColor(0xFF000096);
            aq_fpmi.setBackgroundColor(0xEEEEEE00);
            aq_fpmi.setLayoutParams(lpt);
            aq_fpmi.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView aq_content = new TextView(AQDataActivity.this);
            aq_content.setText("預報內容");
            aq_content.setTextSize(16);
            aq_content.setTextColor(0xFF000096);
            aq_content.setBackgroundColor(0xEEEEEE00);
            aq_content.setLayoutParams(lpt);
            // The content column gets a fixed width of 1050 pixels, and its data cells get the
            // same width below.
            aq_content.setWidth(1050);
            aq_content.setGravity(Gravity.CENTER_HORIZONTAL);

            tt.addView(aq_date);
            tt.addView(aq_area);
            tt.addView(aq_apflag);
            tt.addView(aq_majorPollutant);
            tt.addView(aq_fpmi);
            tt.addView(aq_content);
            tblAQData.addView(tt);

            // If the text is not a JSON array, this throws and the catch hides the progress bar
            // and shows the failure notice.
            JSONArray iaqdarr = new JSONArray(aqdjson);
            // With an empty array only the header row exists; the screen shows a "no forecast
            // data" notice and closes itself, without hiding the progress bar.
            if (iaqdarr.length() == 0) {
                Toast.makeText(AQDataActivity.this, "目前暫無預報資料!!", Toast.LENGTH_LONG).show();
                AQDataActivity.this.finish();
            }
            else {
                for (int i = 0; i < iaqdarr.length(); i++) {
                    // The FPMI parse expects exactly one character between the hyphen and the
                    // number. For "2 - 4" the hyphen is at index 2, the substring starts at 4, and
                    // ff is 4. For "7", with no hyphen, the start is index 1, the substring is
                    // empty, and parseInt throws.
                    JSONObject jsonData = iaqdarr.getJSONObject(i);
                    // upper bound of the FPMI range, taken from the text after "- "
                    int ff = Integer.parseInt(jsonData.getString("FPMI").toString()
                            .substring((jsonData.getString("FPMI").toString().indexOf("-") + 2)
                                    , jsonData.getString("FPMI").toString().length()));

                    // Each data row is clickable and opens the remark screen through the shared
                    // listener.
                    TableRow tr = new TableRow(AQDataActivity.this);
                    tr.setClickable(true);
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(0x66666666);
                    tr.setLayoutParams(row_layout);
                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    // A fresh pair of layout params is built for each row, with the same 1-pixel
                    // margins as the header.
                    TableRow.LayoutParams lpn = new TableRow.LayoutParams(5, ViewGroup.LayoutParams.MATCH_PARENT);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lpn.setMargins(1, 1, 1, 1);
                    lp.setMargins(1, 1, 1, 1);

                    // Every cell in a row uses the same color chosen from ff, so the whole row
                    // shows one color. Values 1 to 10 each map to their own opaque color (for
                    // example, ff = 4 gives 0xFFFFFF00, yellow). Any other value, such as 0, 11 or
                    // a negative number, falls through to 0xFFC0FFFF.
                    TextView aql_date = new TextView(AQDataActivity.this);
                    aql_date.setText(jsonData.getString("ForecastDate"));
                    aql_date.setBackgroundColor(
                            (ff == 1 ? 0xFF99FF00
                                    : (ff == 2 ? 0xFF00FF00
                                    : (ff == 3 ? 0xFF00CC00
                                    : (ff == 4 ? 0xFFFFFF00
                                    : (ff == 5 ? 0xFFFFCC00
                                    : (ff == 6 ? 0xFFFF9900
                                    : (ff == 7 ? 0xFFFF3366
                                    : (ff == 8 ? 0xFFFF0000
                                    : (ff == 9 ? 0xFF990000
                                    : (ff == 10 ? 0xFF9900FF
                                    : 0xFFC0FFFF)))))))))));
                    aql_date.setTextColor(0xFF001EC8);
                    aql_date.setLayoutParams(lp);
                    aql_date.setGravity(Gravity.CENTER);

                    TextView aql_area = new TextView(AQDataActivity.this);
                    aql_area.setText(jsonData.getString("Area"));
                    aql_area.setBackgroundColor(
                            (ff == 1 ? 0xFF99FF00
                                    : (ff == 2 ? 0xFF00FF00
                                    : (ff == 3 ? 0xFF00CC00
                                    : (ff == 4 ? 0xFFFFFF00
                                    : (ff == 5 ? 0xFFFFCC00
                                    : (ff == 6 ? 0xFFFF9900
                                    : (ff == 7 ? 0xFFFF3366
                                    : (ff == 8 ? 0xFFFF0000
                                    : (ff == 9 ? 0xFF990000
                                    : (ff == 10 ? 0xFF9900FF
                                    : 0xFFC0FFFF)))))))))));
                    aql_area.setTextColor(0xFF001EC8);
                    aql_area.setLayoutParams(lp);
                    aql_area.setGravity(Gravity.CENTER);

                    TextView aql_apflag = new TextView(AQDataActivity.this);
                    // The third column shows the record's "PSI" value, matching the third header
                    // label.
                    aql_apflag.setText(jsonData.getString("PSI"));
                    aql_apflag.setBackgroundColor(
                            (ff == 1 ? 0xFF99FF00
                                    : (ff == 2 ? 0xFF00FF00
                                    : (ff == 3 ? 0xFF00CC00
                                    : (ff == 4 ? 0xFFFFFF00
                                    : (ff == 5 ? 0xFFFFCC00
                                    : (ff == 6 ? 0xFFFF9900
                                    : (ff == 7 ? 0xFFFF3366
                                    : (ff == 8 ? 0xFFFF0000
                                    : (ff == 9 ? 0xFF990000
                                    : (ff == 10 ? 0xFF9900FF
                                    : 0xFFC0FFFF)))))))))));
                    aql_apflag.setTextColor(0xFF001EC8);
                    aql_apflag.setLayoutParams(lp);
                    aql_apflag.setGravity(Gravity.CENTER);

                    TextView aql_majorPollutant = new TextView(AQDataActivity.this);
                    aql_majorPollutant.setText(jsonData.getString("MajorPollutant"));
                    aql_majorPollutant.setBackgroundColor(
                            (ff == 1 ? 0xFF99FF00
                                    : (ff == 2 ? 0xFF00FF00
                                    : (ff == 3 ? 0xFF00CC00
                                    : (ff == 4 ? 0xFFFFFF00
                                    : (ff == 5 ? 0xFFFFCC00
                                    : (ff == 6 ? 0xFFFF9900
                                    : (ff == 7 ? 0xFFFF3366
                                    : (ff == 8 ? 0xFFFF0000
                                    : (ff == 9 ? 0xFF990000
                                    : (ff == 10 ? 0xFF9900FF
                                    : 0xFFC0FFFF)))))))))));
                    aql_majorPollutant.setTextColor(0xFF001EC8);
                    aql_majorPollutant.setLayoutParams(lp);
                    aql_majorPollutant.setGravity(Gravity.CENTER);

                    TextView aql_fpmi = new TextView(AQDataActivity.this);
                    // This cell shows the raw FPMI range text; ff, taken from the same text, only
                    // drives the row color.
                    aql_fpmi.setText(jsonData.getString("FPMI"));
                    aql_fpmi.setBackgroundColor(
                            (ff == 1 ? 0xFF99FF00
                                    : (ff == 2 ? 0xFF00FF00
                                    : (ff == 3 ? 0xFF00CC00
                                    : (ff == 4 ? 0xFFFFFF00
                                    : (ff == 5 ? 0xFFFFCC00
                                    : (ff == 6 ? 0xFFFF9900
                                    : (ff == 7 ? 0xFFFF3366
                                    : (ff == 8 ? 0xFFFF0000
                                    : (ff == 9 ? 0xFF990000
                                    : (ff == 10 ? 0xFF9900FF
                                    : 0xFFC0FFFF)))))))))));
                    aql_fpmi.setTextColor(0xFF001EC8);
                    aql_fpmi.setLayoutParams(lp);
                    aql_fpmi.setGravity(Gravity.CENTER);

                    TextView aql_content = new TextView(AQDataActivity.this);
                    aql_content.setText(jsonData.getString("Content"));
                    aql_content.setBackgroundColor(
                            (ff == 1 ? 0xFF99FF00
                                    : (ff == 2 ? 0xFF00FF00
                                    : (ff == 3 ? 0xFF00CC00
                                    : (ff == 4 ? 0xFFFFFF00
                                    : (ff == 5 ? 0xFFFFCC00
                                    : (ff == 6 ? 0xFFFF9900
                                    : (ff == 7 ? 0xFFFF3366
                                    : (ff == 8 ? 0xFFFF0000
                                    : (ff == 9 ? 0xFF990000
                                    : (ff == 10 ? 0xFF9900FF
                                    : 0xFFC0FFFF)))))))))));
                    aql_content.setTextColor(0xFF001EC8);
                    aql_content.setLayoutParams(lp);
                    aql_content.setWidth(1050);
                    aql_content.setGravity(Gravity.CENTER);

                    tr.addView(aql_date);
                    tr.addView(aql_area);
                    tr.addView(aql_apflag);
                    tr.addView(aql_majorPollutant);
                    tr.addView(aql_fpmi);
                    tr.addView(aql_content);
                    // The row is appended only after all six cells are added, so a missing key on
                    // a later field leaves this record out entirely.
                    tblAQData.addView(tr);
                }
                // Hidden here when every row was added without an exception, else in the catch.
                pgbAQD.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // Reached on any exception from parsing, key lookup or the FPMI integer parse; the
            // same failure notice is used as for a null download.
            pgbAQD.setVisibility(View.GONE);
            Toast.makeText(AQDataActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }
}
