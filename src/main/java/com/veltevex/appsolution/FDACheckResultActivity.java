/*
 * Downloads a JSON feed of inspection results on a background thread and renders it as a table
 * built entirely in code: one header row, then one tappable row per record. ActionJSON fetches the
 * text through HTTPDataHandler, stores it in the static fdacheckresult, and only then calls
 * ListFDACheckResult, which parses that field on the UI thread. Tapping a data row opens
 * ShowMapActivity with that row's last column as its address text. The progress bar shown in
 * onCreate is hidden once all rows are added, or when fetching or parsing fails.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevex.appsolution.config.HTTPDataHandler;

import org.json.JSONArray;

public class FDACheckResultActivity extends AppCompatActivity {

    TableLayout tblFDACheckResult;
    private ProgressBar pgbFDACheck;

    private static String url_get_fdacheckresult = "http://data.fda.gov.tw/cacheData/147_3.json";

    /**
     * Because it is static, this field is shared by every instance and outlives the activity. It
     * holds the raw JSON text of the latest successful fetch and must be set before
     * ListFDACheckResult runs.
     */
    public static String fdacheckresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdacheck_result);

        tblFDACheckResult = (TableLayout) findViewById(R.id.tblFDACheckResult);
        pgbFDACheck = (ProgressBar) findViewById(R.id.pgbFDACheck);

        // The bar is hidden after every data row has been added, or when the load fails.
        pgbFDACheck.setVisibility(View.VISIBLE);

        // The task runs doInBackground off the UI thread with the URL as its only argument, and
        // its result comes back through onPostExecute on the UI thread.
        new ActionJSON().execute(url_get_fdacheckresult);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String gurlString = strings[0];
            HTTPDataHandler hh = new HTTPDataHandler();
            // Whatever HTTPDataHandler returns is passed straight on; onPostExecute treats null as
            // a failed fetch.
            return hh.GetHTTPData(gurlString);
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null result leaves the table untouched and shows a failure notice.
            if (stream != null) {
                // The field is assigned before listing because ListFDACheckResult reads this
                // static field rather than taking the text as a parameter.
                fdacheckresult = stream;
                ListFDACheckResult();
            } else {
                pgbFDACheck.setVisibility(View.GONE);
                Toast.makeText(FDACheckResultActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void ListFDACheckResult() {

        tblFDACheckResult.setStretchAllColumns(true);
        // Clearing first means a repeated call rebuilds the table instead of stacking a second
        // header and duplicate rows.
        tblFDACheckResult.removeAllViews();

        final TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        try {

            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);

            TableRow.LayoutParams lptn = new TableRow.LayoutParams(5, LayoutParams.FILL_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            lptn.setMargins(1, 1, 1, 1);
            lpt.setMargins(1, 1, 1, 1);

            // This header cell matches the hidden index cell of the data rows. Being GONE, it
            // takes no space, but it keeps header and data children at the same positions.
            TextView act_no = new TextView(this);
            act_no.setText("序");
            act_no.setTextColor(0xFF000096);
            act_no.setBackgroundColor(0xEEEEEE00);
            act_no.setVisibility(View.GONE);
            act_no.setWidth(10);
            act_no.setTextSize(16);
            act_no.setLayoutParams(lpt);
            act_no.setGravity(Gravity.CENTER_HORIZONTAL);


            TextView act_ym = new TextView(this);
            act_ym.setText("年度月份");
            act_ym.setTextSize(16);
            act_ym.setTextColor(0xFF000096);
            act_ym.setBackgroundColor(0xEEEEEE00);
            act_ym.setLayoutParams(lpt);
            act_ym.setGravity(Gravity.CENTER_HORIZONTAL);


            TextView act_hbt = new TextView(this);
            act_hbt.setText("抽樣衛生局");
            act_hbt.setTextSize(16);
            act_hbt.setTextColor(0xFF000096);
            act_hbt.setBackgroundColor(0xEEEEEE00);
            act_hbt.setLayoutParams(lpt);
            act_hbt.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_checknm = new TextView(this);
            act_checknm.setText("檢體名稱");
            act_checknm.setTextSize(16);
            act_checknm.setTextColor(0xFF000096);
            act_checknm.setBackgroundColor(0xEEEEEE00);
            act_checknm.setLayoutParams(lpt);
            act_checknm.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_supplier = new TextView(this);
            act_supplier.setText("抽驗廠商");
            act_supplier.setTextSize(16);
            act_supplier.setTextColor(0xFF000096);
            act_supplier.setBackgroundColor(0xEEEEEE00);
            act_supplier.setLayoutParams(lpt);
            // setWidth is in pixels, so the 500 and 800 values make the supplier and detected-item
            // columns wider than the others.
            act_supplier.setWidth(500);
            act_supplier.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_citem = new TextView(this);
            act_citem.setText("檢出項目及殘留容許量");
            act_citem.setTextSize(16);
            act_citem.setTextColor(0xFF000096);
            act_citem.setBackgroundColor(0xEEEEEE00);
            act_citem.setLayoutParams(lpt);
            act_citem.setWidth(800);
            act_citem.setGravity(Gravity.CENTER_HORIZONTAL);

            tt.addView(act_no);
            tt.addView(act_ym);
            tt.addView(act_hbt);
            tt.addView(act_checknm);
            tt.addView(act_supplier);
            tt.addView(act_citem);

            tblFDACheckResult.addView(tt);


            // The feed must be an array of records. Each record is itself an array whose elements
            // 0 to 4 are objects, each holding one field keyed exactly as the matching header
            // text; e.g. record element 2 must carry the key shown in the third visible header. A
            // top level that is not an array throws here and goes to the catch.
            JSONArray ifdacheckarr = new JSONArray(fdacheckresult);

            // An empty array ends the screen with a notice. The progress bar is left visible, but
            // the activity is finishing anyway.
            if (ifdacheckarr.length() == 0) {
                Toast.makeText(this, "目前暫無檢測資料!!", Toast.LENGTH_LONG).show();
                finish();
            } else {

                for (int i = 0; i < ifdacheckarr.length(); i++) {

                    // getJSONArray throws if an element is not an array, which aborts the loop;
                    // rows already added stay in the table.
                    JSONArray ifdaresultarr = ifdacheckarr.getJSONArray(i);

                    TableRow tr = new TableRow(this);
                    tr.setClickable(true);
                    // Only data rows get the listener, so the header row cannot be tapped.
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(0x66666666);
                    tr.setLayoutParams(row_layout);
                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    TableRow.LayoutParams lpn = new TableRow.LayoutParams(5, LayoutParams.FILL_PARENT);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    lpn.setMargins(1, 1, 1, 1);
                    lp.setMargins(1, 1, 1, 1);

                    TextView got_no = new TextView(this);
                    // The hidden cell holds a 1-based index, e.g. "1" for the first record, which
                    // the click listener reads back from child 0.
                    got_no.setText(Integer.toString(i + 1));
                    got_no.setBackgroundColor(0xFFC0FFFF);
                    got_no.setVisibility(View.GONE);
                    got_no.setLayoutParams(lp);
                    got_no.setWidth(10);
                    got_no.setGravity(Gravity.CENTER);


                    TextView actl_ym = new TextView(this);
                    // getString throws JSONException if the object at that index lacks the key,
                    // sending control to the catch with the table partly built.
                    actl_ym.setText(ifdaresultarr.getJSONObject(0).getString("年度月份"));
                    actl_ym.setBackgroundColor(0xFFC0FFFF);
                    actl_ym.setTextColor(0xFF001EC8);
                    actl_ym.setLayoutParams(lp);
                    actl_ym.setGravity(Gravity.CENTER);

                    TextView actl_hb = new TextView(this);
                    actl_hb.setText(ifdaresultarr.getJSONObject(1).getString("抽樣衛生局"));
                    actl_hb.setBackgroundColor(0xFFC0FFFF);
                    actl_hb.setTextColor(0xFF001EC8);
                    actl_hb.setLayoutParams(lp);
                    actl_hb.setGravity(Gravity.CENTER);

                    TextView actl_checknm = new TextView(this);
                    actl_checknm.setText(ifdaresultarr.getJSONObject(2).getString("檢體名稱"));
                    actl_checknm.setBackgroundColor(0xFFC0FFFF);
                    actl_checknm.setTextColor(0xFF001EC8);
                    actl_checknm.setLayoutParams(lp);
                    actl_checknm.setGravity(Gravity.CENTER);

                    TextView actl_supplier = new TextView(this);
                    actl_supplier.setText(ifdaresultarr.getJSONObject(3).getString("抽驗廠商"));
                    actl_supplier.setBackgroundColor(0xFFC0FFFF);
                    actl_supplier.setTextColor(0xFF001EC8);
                    actl_supplier.setLayoutParams(lp);
                    actl_supplier.setWidth(500);
                    actl_supplier.setGravity(Gravity.CENTER);

                    TextView actl_citem = new TextView(this);
                    actl_citem.setText(ifdaresultarr.getJSONObject(4).getString("檢出項目及殘留容許量"));
                    actl_citem.setBackgroundColor(0xFFC0FFFF);
                    actl_citem.setTextColor(0xFF001EC8);
                    actl_citem.setLayoutParams(lp);
                    actl_citem.setWidth(800);
                    actl_citem.setGravity(Gravity.CENTER);

                    // The order in which children are added matters: the listener reads child 0 as
                    // the index and child 5 as the detected-item text.
                    tr.addView(got_no);
                    tr.addView(actl_ym);
                    tr.addView(actl_hb);
                    tr.addView(actl_checknm);
                    tr.addView(actl_supplier);
                    tr.addView(actl_citem);

                    tblFDACheckResult.addView(tr);

                }

                // The bar is hidden only after the loop finishes for every record.
                pgbFDACheck.setVisibility(View.GONE);

            }


        }
        catch (Exception ex)
        {
            // Any exception from parsing or building views lands here. Rows added before the
            // failure stay visible under the notice.
            pgbFDACheck.setVisibility(View.GONE);
            Toast.makeText(FDACheckResultActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * One listener instance serves every data row; v is the tapped TableRow itself.
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            TableRow tr1 = ((TableRow) v);

            TextView tv1 = ((TextView) tr1.getChildAt(0));
            TextView tv2 = ((TextView) tr1.getChildAt(5));

            // The hidden text was written by Integer.toString(i + 1), so for data rows it parses
            // back to the zero-based position.
            int i = Integer.valueOf(tv1.getText().toString()) - 1;
            String desc = tv2.getText().toString();

            Intent imap = new Intent(getApplicationContext(), ShowMapActivity.class);
            Bundle bmap = new Bundle();
            // The location extras are fixed at zero, the detected-item text goes in as paddress,
            // and fromtype is set to "KH". ShowMapActivity is started with request code 0.
            bmap.putDouble("gaccuracy", 0);
            bmap.putDouble("galtitude", 0);
            bmap.putDouble("gspeed", 0);
            bmap.putDouble("gbearing", 0);
            bmap.putString("paddress", desc);
            bmap.putString("fromtype", "KH");
            imap.putExtras(bmap);
            startActivityForResult(imap, 0);


        }
    };

}
