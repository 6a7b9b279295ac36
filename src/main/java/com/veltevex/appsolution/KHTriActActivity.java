/*
 * Shows a table of entries from a JSON array that is downloaded from a fixed URL. onCreate starts
 * ActionJSON, which fetches the text off the main thread through HTTPDataHandler and stores it in
 * the static khtriactjson before calling ListKHTriAct. ListKHTriAct then builds a header row and
 * one clickable row per entry, coloured by distance from the position held in MainActivity's
 * static fields. It also fills sdb, which the row click listener reads to open ShowMapActivity, so
 * sdb must be built before any row can be tapped. The text must be stored before ListKHTriAct
 * runs, because that method parses only the static field.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.graphics.Color;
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

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class KHTriActActivity extends AppCompatActivity {

    /**
     * Holds the header row and one row per entry; ListKHTriAct clears it before each rebuild.
     */
    TableLayout tblKHTriAct;
    private ProgressBar pgbKHTriAct;
    /**
     * Indexed by row position minus one, as read from each row's hidden first cell; entry i is Px,
     * Py and the rounded distance text.
     */
    String[][] sdb;
    private static String url_get_khtriact = "http://data.kaohsiung.gov.tw/Opendata/DownLoad.aspx?Type=2&CaseNo1=AV&CaseNo2=3&FileType=1&Lang=C&FolderType=";
    /**
     * Static, so the last response is shared by every instance of this activity.
     */
    public static String khtriactjson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khtri_act);
        tblKHTriAct = (TableLayout)findViewById(R.id.tblKHTriAct);
        pgbKHTriAct = (ProgressBar)findViewById(R.id.pgbKHTriAct);
        // Stays visible until the table is fully built, the data is empty, or a failure notice is
        // shown.
        pgbKHTriAct.setVisibility(View.VISIBLE);
        // The request runs in doInBackground; onPostExecute then runs on the main thread, which is
        // where the views are touched.
        new ActionJSON().execute(url_get_khtriact);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the home item is handled. After finish() the call still falls through to the
            // superclass, whose result is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are added here; returning true still lets the options menu be shown.
        return true;
    }


    private class ActionJSON extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            String gurlString = strings[0];

            HTTPDataHandler hh = new HTTPDataHandler();

            // Whatever this returns goes straight to onPostExecute, which treats null as a failed
            // download.
            return hh.GetHTTPData(gurlString);
        }

        @Override
        protected void onPostExecute(String stream) {
            if(stream != null) {

                // Kept in a static field so ListKHTriAct can parse it. A null response leaves only
                // the empty table, with the progress bar hidden and a failure notice.
                khtriactjson = stream;
                ListKHTriAct();

            }
            else {
                pgbKHTriAct.setVisibility(View.GONE);
                Toast.makeText(KHTriActActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }

        }
    }


    private void ListKHTriAct(){

        // Each column stretches to share the spare width of the table.
        tblKHTriAct.setStretchAllColumns(true);
        // Clearing first means a repeated call replaces the header and rows instead of adding
        // duplicates.
        tblKHTriAct.removeAllViews();
        TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );

        try {
            // Header row. Its cells are in the same order as the data cells so the columns line
            // up.
            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);

            tt.setGravity(Gravity.CENTER_HORIZONTAL);

            TableRow.LayoutParams lptn = new TableRow.LayoutParams(5, LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lptn.setMargins(1, 1, 1, 1);
            lpt.setMargins(1, 1, 1, 1);

            TextView act_no = new TextView(this);
            act_no.setText("序");
            act_no.setTextColor(Color.rgb(0,0,150));
            act_no.setBackgroundColor(0xEEEEEE00);
            // Hidden, like each row's index cell, but it still takes up the first child slot.
            act_no.setVisibility(View.GONE);
            act_no.setWidth(10);
            act_no.setTextSize(16);
            act_no.setLayoutParams(lpt);
            act_no.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_name = new TextView(this);
            act_name.setText("活動名稱");
            act_name.setTextSize(16);
            act_name.setTextColor(Color.rgb(0,0,150));
            act_name.setBackgroundColor(0xEEEEEE00);
            act_name.setLayoutParams(lpt);
            act_name.setWidth(500);
            act_name.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView actb_date = new TextView(this);
            actb_date.setText("活動開始日期");
            actb_date.setTextSize(16);
            actb_date.setTextColor(Color.rgb(0,0,150));
            actb_date.setBackgroundColor(0xEEEEEE00);
            actb_date.setLayoutParams(lpt);
            actb_date.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView acte_date = new TextView(this);
            acte_date.setText("活動結束日期");
            acte_date.setTextSize(16);
            acte_date.setTextColor(Color.rgb(0,0,150));
            acte_date.setBackgroundColor(0xEEEEEE00);
            acte_date.setLayoutParams(lpt);
            acte_date.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_area = new TextView(this);
            act_area.setText("主要活動地點");
            act_area.setTextSize(16);
            act_area.setTextColor(Color.rgb(0,0,150));
            act_area.setBackgroundColor(0xEEEEEE00);
            act_area.setLayoutParams(lpt);
            act_area.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_address = new TextView(this);
            act_address.setText("活動地址");
            act_address.setTextSize(16);
            act_address.setTextColor(Color.rgb(0,0,150));
            act_address.setBackgroundColor(0xEEEEEE00);
            act_address.setLayoutParams(lpt);
            act_address.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView act_content = new TextView(this);
            act_content.setText("活動簡介");
            act_content.setTextSize(16);
            act_content.setTextColor(Color.rgb(0,0,150));
            act_content.setBackgroundColor(0xEEEEEE00);
            act_content.setLayoutParams(lpt);
            act_content.setWidth(2000);
            act_content.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_dis = new TextView(this);
            pbs_dis.setText("距離");
            pbs_dis.setTextSize(16);
            pbs_dis.setTextColor(Color.rgb(0,0,150));
            pbs_dis.setBackgroundColor(0xEEEEEE00);
            pbs_dis.setLayoutParams(lpt);
            pbs_dis.setGravity(Gravity.CENTER_HORIZONTAL);

            tt.addView(act_no);
            tt.addView(act_name);
            tt.addView(actb_date);
            tt.addView(acte_date);
            tt.addView(act_area);
            tt.addView(act_address);
            tt.addView(act_content);
            tt.addView(pbs_dis);

            tblKHTriAct.addView(tt);

            // Text that is not a JSON array throws here, after the header is already added, and
            // the catch shows the failure notice.
            JSONArray ikhtriactarr = new JSONArray(khtriactjson);
            // per row: longitude, latitude, distance text
            sdb = new String[ikhtriactarr.length()][3];
            // With an empty array the activity shows a notice and closes. The progress bar is not
            // hidden first.
            if(ikhtriactarr.length() == 0){
                Toast.makeText(this, "目前暫無活動消息!!", Toast.LENGTH_LONG).show();
                finish();
            }
            else{
                for(int i = 0 ; i < ikhtriactarr.length(); i++){

                    // A missing key in this object makes getString throw, which ends the loop
                    // through the catch with earlier rows kept.
                    final JSONObject jsonData = ikhtriactarr.getJSONObject(i);

                    TableRow tr = new TableRow(this);
                    tr.setClickable(true);
                    // Every data row shares one listener. The listener finds its row through the
                    // cell at child index 0.
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(0x66666666);
                    tr.setLayoutParams(row_layout);

                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    TableRow.LayoutParams lpn = new TableRow.LayoutParams(5, LayoutParams.MATCH_PARENT);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lpn.setMargins(1, 1, 1, 1);
                    lp.setMargins(1, 1, 1, 1);

                    sdb[i][0] = jsonData.getString("Px");
                    sdb[i][1] = jsonData.getString("Py");
                    // Stored position first, then Py and Px from the entry; non-numeric
                    // coordinates throw NumberFormatException into the catch.
                    double ffdis = MainActivity.GetDistance(MainActivity.glocation, MainActivity.glongitude, Double.parseDouble(jsonData.getString("Py")), Double.parseDouble(jsonData.getString("Px")));
                    // Rounds half up to two decimals, so 12.3456 becomes 12.35; the rounded value
                    // drives both the text and the colours.
                    double fdis = new BigDecimal(ffdis).setScale(2, BigDecimal.ROUND_HALF_UP)  .doubleValue();
                    sdb[i][2] = String.valueOf(fdis) + " KM";

                    TextView got_no = new TextView(this);
                    // One-based position used by the click listener to find this row in sdb; for
                    // example, text "3" leads to sdb[2].
                    got_no.setText(Integer.toString(i + 1));
                    got_no.setBackgroundColor(0xFFC0FFFF);
                    got_no.setVisibility(View.GONE);
                    got_no.setLayoutParams(lp);
                    got_no.setWidth(10);
                    got_no.setGravity(Gravity.CENTER );

                    TextView actl_name = new TextView(this);
                    actl_name.setText(jsonData.getString("Name"));
                    actl_name.setBackgroundColor(0xFFC0FFFF);
                    // Under 5 km is red and over 30 km is green; anything else is blue, so 4.99 is
                    // red, 30.0 is blue and 30.01 is green.
                    actl_name.setTextColor(fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)) );
                    actl_name.setLayoutParams(lp);
                    actl_name.setWidth(500);
                    actl_name.setGravity(Gravity.CENTER );

                    TextView actbl_date = new TextView(this);
                    // Only the first 10 characters of Start and End are shown; a shorter value
                    // throws, and the catch then stops the build with earlier rows kept, hides the
                    // progress bar and shows a failure notice.
                    actbl_date.setText(jsonData.getString("Start").substring(0,10));
                    actbl_date.setBackgroundColor(0xFFC0FFFF);
                    actbl_date.setTextColor(fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)) );
                    actbl_date.setLayoutParams(lp);
                    actbl_date.setGravity(Gravity.CENTER );

                    TextView actel_date = new TextView(this);
                    // Cut to the first 10 characters, as with Start above.
                    actel_date.setText(jsonData.getString("End").substring(0,10));
                    actel_date.setBackgroundColor(0xFFC0FFFF);
                    actel_date.setTextColor(fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)) );
                    actel_date.setLayoutParams(lp);
                    actel_date.setGravity(Gravity.CENTER );

                    TextView actl_area = new TextView(this);
                    actl_area.setText(jsonData.getString("Location"));
                    actl_area.setBackgroundColor(0xFFC0FFFF);
                    actl_area.setTextColor(fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)) );
                    actl_area.setLayoutParams(lp);
                    actl_area.setGravity(Gravity.CENTER );

                    TextView actl_address = new TextView(this);
                    actl_address.setText(jsonData.getString("Add"));
                    actl_address.setBackgroundColor(0xFFC0FFFF);
                    actl_address.setTextColor(fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)));
                    actl_address.setLayoutParams(lp);
                    actl_address.setGravity(Gravity.CENTER );

                    TextView actl_content = new TextView(this);
                    // Child index 6; the click listener reads this text as the description sent to
                    // the map.
                    actl_content.setText(jsonData.getString("Description"));
                    actl_content.setBackgroundColor(0xFFC0FFFF);
                    actl_content.setTextColor(fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)) );
                    actl_content.setLayoutParams(lp);
                    actl_content.setWidth(2000);
                    actl_content.setGravity(Gravity.CENTER );

                    TextView pbsl_dis = new TextView(this);
                    // When the stored position is 0.0 the cell shows "/" in blue, though the other
                    // cells are still coloured by the computed distance.
                    pbsl_dis.setText((MainActivity.glocation == 0.0 ? "/" : String.valueOf(fdis) + " KM"));
                    pbsl_dis.setBackgroundColor(0xFFC0FFFF);
                    pbsl_dis.setTextColor(MainActivity.glocation == 0.0 ? Color.rgb(0,30,200) : (fdis < 5 ? Color.RED : (fdis > 30 ? Color.rgb(0,150,0) : Color.rgb(0,30,200)) ) );
                    pbsl_dis.setLayoutParams(lp);
                    pbsl_dis.setGravity(Gravity.CENTER );

                    // The click listener relies on this order: index cell at 0 and description at
                    // 6. Reordering these calls breaks the lookup.
                    tr.addView(got_no);
                    tr.addView(actl_name);
                    tr.addView(actbl_date);
                    tr.addView(actel_date);
                    tr.addView(actl_area);
                    tr.addView(actl_address);
                    tr.addView(actl_content);
                    tr.addView(pbsl_dis);

                    tblKHTriAct.addView(tr);

                }
                // Reached only when every entry has been added without an exception.
                pgbKHTriAct.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            // Any exception in the build lands here. Rows added before it stay in the table.
            pgbKHTriAct.setVisibility(View.GONE);
            Toast.makeText(KHTriActActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }

    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TableRow tr1 = (TableRow)v;
            // Hidden index cell, from which the sdb row is found.
            TextView tv1 = (TextView)tr1.getChildAt(0);
            TextView tv2 = (TextView)tr1.getChildAt(6);
            int rno = Integer.valueOf(tv1.getText().toString()) - 1;
            String desc = tv2.getText().toString();
            Intent imap = new Intent(getApplicationContext(), ShowMapActivity.class);
            Bundle bmap = new Bundle();
            // Px goes under the glongitude key and Py under glocation, the same pairing used in
            // the GetDistance call.
            bmap.putDouble("glongitude",Double.parseDouble(sdb[rno][0]));
            bmap.putDouble("glocation", Double.parseDouble(sdb[rno][1]));
            // Accuracy, altitude, speed and bearing are always sent as zero.
            bmap.putDouble("gaccuracy",0);
            bmap.putDouble("galtitude", 0);
            bmap.putDouble("gspeed", 0);
            bmap.putDouble("gbearing", 0);
            // The distance line is added only when a stored position exists, for example
            // description plus a blank line and the label with "12.35 KM".
            bmap.putString("paddress",desc + (MainActivity.glocation == 0.0 ? "" : "\n\n距離：" + sdb[rno][2]));
            bmap.putString("fromtype", "KH");
            imap.putExtras(bmap);
            // Request code 0 and the fromtype value "KH" go with the map screen's start.
            startActivityForResult(imap, 0);
        }
    };
}
