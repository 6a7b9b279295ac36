/*
 * Loads a JSON news list over HTTPS and shows it as a table whose rows open ShowNewsActivity for
 * the chosen item. onCreate shows the progress bar and starts ActionJSON. Its onPostExecute stores
 * the response text in the static newsjson and calls ListNews, which parses it into the sdb array
 * and one table row per item. The row click listener maps a row back to sdb through the sequence
 * number in its first cell, so sdb and the row numbering must stay in step.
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
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevex.appsolution.config.HTTPsDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearlyNewsActivity extends AppCompatActivity {
    /**
     * Raw JSON text of the last successful response, kept static so ListNews can parse it; a later
     * load replaces it.
     */
    public static String newsjson;
    TableLayout tblItemTitle,tblList;
    /**
     * Per-item issue date at [i][0] and content at [i][1], indexed by table position; reallocated
     * on every ListNews call.
     */
    String[][] sdb;
    ProgressBar pgbNearlyNews;
    /**
     * Fixed endpoint passed to ActionJSON as its only parameter.
     */
    private static String url_get_news   = "https://iapp.newsportal.example/get_news.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearly_news);
        pgbNearlyNews = (ProgressBar) findViewById(R.id.pgbNearlyNews);
        tblItemTitle = (TableLayout) findViewById(R.id.tblItemTitle);
        tblList = (TableLayout) findViewById(R.id.tblList);
        // The bar stays visible until ListNews finishes building the table or the load fails.
        pgbNearlyNews.setVisibility(View.VISIBLE);
        // AsyncTask must be executed from the UI thread, and each instance can run only once, so a
        // new one is created here.
        new ActionJSON().execute(url_get_news);

    }
    /**
     * doInBackground performs the blocking GET on a worker thread, then onPostExecute runs on the
     * UI thread, where views may be changed.
     */
    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Only the first URL parameter is used.
            String gurlString = strings[0];
            HTTPsDataHandler sh = new HTTPsDataHandler();
            // Making a request to url and getting response
            return sh.makeWebServiceCall(gurlString, HTTPsDataHandler.GET);
        }

        @Override
        protected void onPostExecute(String stream) {
            // On a null response nothing is built, the progress bar is hidden and a failure
            // notice shown.
            if (stream != null) {
                // Stored before the call because ListNews reads the static field rather than
                // taking the text as an argument.
                newsjson=stream;
                ListNews();
            } else {
                pgbNearlyNews.setVisibility(View.GONE);
                Toast.makeText(NearlyNewsActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Shared by every data row; the header row gets no listener and is not made clickable.
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TableRow tr1 = (TableRow) v;
            TextView tv1 = (TextView) tr1.getChildAt(0);
            // The first cell holds the 1-based number written by ListNews, so row '3' maps to
            // sdb[2]; a non-numeric first cell would make valueOf throw.
            int rno=(Integer.valueOf(tv1.getText().toString())-1);
            Intent i = new Intent(getApplicationContext(), ShowNewsActivity.class);
            // Passes the stored date and content as the 'issuedate' and 'icontent' extras.
            i.putExtra("issuedate",sdb[rno][0]);
            i.putExtra("icontent",sdb[rno][1]);
            startActivity(i);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/Home finishes the screen; the item is still passed to the superclass, and its result
        // is returned.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the options menu be shown, though no items are added to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
    /**
     * Rebuilds the table from newsjson. It clears both tables, adds a header row, then adds one
     * clickable row per JSON object with its number, date and content.
     */
    private void ListNews() {
        tblItemTitle.setStretchAllColumns(true);
        tblList.setStretchAllColumns(true);
        // Removing earlier rows first stops a repeat call from stacking duplicate rows.
        tblItemTitle.removeAllViews();
        tblList.removeAllViews();
        TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        // Any failure, such as malformed JSON or a missing key, ends the build with a failure
        // notice. Rows already added remain, and the progress bar is hidden.
        try{
            // The header row is added to tblList as its first child, before any data row.
            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            // ARGB colour with alpha 0x66; with the 1-pixel cell margins set below, this row
            // background shows in the gaps between cells.
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);
            TableRow.LayoutParams lptn = new TableRow.LayoutParams(
                    5, TableRow.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            lptn.setMargins(1, 1, 1, 1);
            lpt.setMargins(1, 1, 1, 1);
            TextView nt_no = new TextView(this);
            nt_no.setText("序");
            nt_no.setTextColor(0xff000096);
            nt_no.setBackgroundColor(0xeeeeee00);
            nt_no.setTextSize(12);
            nt_no.setLayoutParams(lptn);
            nt_no.setWidth(50);
            nt_no.setGravity(android.view.Gravity.CENTER);

            TextView nt_date = new TextView(this);
            nt_date.setText("發行日期");
            nt_date.setTextSize(16);
            nt_date.setTextColor(0xff000096);
            nt_date.setBackgroundColor(0xeeeeee00);
            nt_date.setLayoutParams(lpt);
            nt_date.setGravity(android.view.Gravity.CENTER);

            TextView nt_content = new TextView(this);
            nt_content.setText("消息內容");
            nt_content.setTextSize(16);
            nt_content.setTextColor(0xff000096);
            nt_content.setBackgroundColor(0xeeeeee00);
            nt_content.setLayoutParams(lpt);
            nt_content.setWidth(500);
            nt_content.setGravity(android.view.Gravity.CENTER);

            tt.addView(nt_no);
            tt.addView(nt_date);
            tt.addView(nt_content);
            tblList.addView(tt);

            // Throws a JSONException when the text is not a JSON array, which the catch below
            // turns into the failure notice.
            JSONArray jsonArray = new JSONArray(newsjson);
            // Sized to the item count before any row is built, so the loop can fill it by index.
            sdb =new String[jsonArray.length()][2];
            // An empty array shows a notice and finishes the screen; the progress bar is still
            // hidden after this branch.
            if(jsonArray.length()==0){
                Toast.makeText( this, "目前暫無最新消息!!", Toast.LENGTH_LONG ).show();
                finish();
            } else{
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = jsonArray.getJSONObject(i);
                TableRow tr = new TableRow(this);
                tr.setClickable(true);
                tr.setOnClickListener(tablerowOnClickListener);
                tr.setBackgroundColor(0x66666666);
                tr.setLayoutParams(row_layout);
                tr.setGravity(Gravity.CENTER_HORIZONTAL);
                TableRow.LayoutParams lpn = new TableRow.LayoutParams(
                        5, TableRow.LayoutParams.MATCH_PARENT);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                lpn.setMargins(1, 1, 1, 1);
                lp.setMargins(1, 1, 1, 1);
                // Each item must have both 'issuedate' and 'icontent'; getString throws when a key
                // is missing, stopping the build at that item.
                sdb[i][0]=jsonData.getString("issuedate");
                sdb[i][1]=jsonData.getString("icontent");
                TextView got_no = new TextView(this);
                // The displayed number is i+1, which the click listener turns back into index i.
                got_no.setText(Integer.toString(i+1));
                got_no.setBackgroundColor(0xffc0ffff);
                got_no.setTextSize(12);
                got_no.setLayoutParams(lpn);
                got_no.setWidth(50);
                got_no.setGravity(android.view.Gravity.CENTER);

                TextView nl_date = new TextView(this);
                nl_date.setText(jsonData.getString("issuedate"));
                nl_date.setBackgroundColor(0xffc0ffff);
                nl_date.setLayoutParams(lp);
                nl_date.setGravity(android.view.Gravity.CENTER);

                TextView nl_content = new TextView(this);
                nl_content.setText(jsonData.getString("icontent"));
                nl_content.setBackgroundColor(0xffc0ffff);
                nl_content.setLayoutParams(lp);
                nl_content.setWidth(500);
                nl_content.setGravity(android.view.Gravity.CENTER);

                tr.addView(got_no);
                tr.addView(nl_date);
                tr.addView(nl_content);
                tblList.addView(tr);
            }
        }
            // Reached only when every item was parsed; else the catch hides it.
            pgbNearlyNews.setVisibility(View.GONE);
        } catch(Exception e){
            pgbNearlyNews.setVisibility(View.GONE);
            Toast.makeText(NearlyNewsActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }
}
