/*
 * Fetches a JSON document from a fixed URL on a background task and turns its "result" array into
 * a table with a header row and one clickable row per item. The downloaded text passes through the
 * static pbsjson field into ListPBSRoad. That method also fills sdb with each item's coordinates
 * and formatted distance. Distance is computed from MainActivity's static position fields and sets
 * each row's text colour. Clicking a row reads its hidden position number and its comment cell,
 * then opens ShowMapActivity with the matching sdb entry. The click listener therefore depends on
 * ListPBSRoad having filled sdb first.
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

import com.veltevex.appsolution.config.HTTPDataHandler;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class PBSRoadActivity extends AppCompatActivity {
    TableLayout tblPBSRoad;
    private int value = 0;
    private ProgressBar pgbPBS;
    /**
     * Passed as the task's only parameter in onCreate.
     */
    private static String url_get_pbs        = "http://203.0.113.10/data/api/pbs";
    /**
     * ListPBSRoad parses only this field, so it must be assigned before that method runs.
     */
    public static  String pbsjson;
    /**
     * One entry per "result" item, in table order: x1 text, y1 text, then the rounded distance
     * with a " KM" suffix. It is rebuilt on every ListPBSRoad call and read by the row click
     * listener.
     */
    String[][] sdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbsroad);
        pgbPBS = (ProgressBar) findViewById(R.id.pgbPBS);
        tblPBSRoad = (TableLayout) findViewById(R.id.tblPBSRoad);
        // Shown before the request starts. It is hidden on a null result, after all rows are
        // built, or in ListPBSRoad's catch.
        pgbPBS.setVisibility(View.VISIBLE);
        // AsyncTask runs doInBackground off the UI thread and delivers its return value to
        // onPostExecute on the UI thread, where the table views may be touched.
        new ActionJSON().execute(url_get_pbs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The activity is closed, but control still falls through to the superclass call,
                // whose result is returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the menu be displayed.
        return true;
    }
    private class ActionJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used; any further arguments are ignored.
            String urlString=urls[0]; // URL to call
            HTTPDataHandler hh = new HTTPDataHandler();
            // Whatever GetHTTPData returns goes straight to onPostExecute, where null takes the
            // failure branch.
            return hh.GetHTTPData(urlString);
        }
        @Override
        protected void onPostExecute(String result) {
            // A null result leaves the table empty, hides the progress bar and shows a failure
            // notice. The text is kept in the static pbsjson, which every instance of this
            // activity shares.
            if (result!=null){
                PBSRoadActivity.pbsjson = result;
                ListPBSRoad();
            }
            else
            {
                pgbPBS.setVisibility(View.GONE);
                Toast.makeText(PBSRoadActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a header row and one clickable row per item of the "result" array in pbsjson, filling
     * sdb alongside. Any exception stops building with a failure notice.
     */
    private void ListPBSRoad()
    {
        tblPBSRoad.setStretchAllColumns(true);
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // header and set of items.
        tblPBSRoad.removeAllViews();
        /*** Creating Row View */
        TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
                android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
                android.widget.TableLayout.LayoutParams.WRAP_CONTENT);

        try {
            TableRow tt = new TableRow(this);
            tt.setLayoutParams(row_layout);
            tt.setBackgroundColor(0x66666666);
            tt.setGravity(Gravity.CENTER_HORIZONTAL);
            TableRow.LayoutParams lptn = new TableRow.LayoutParams(5,
                    TableRow.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams lpt = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);

            lptn.setMargins(1, 1, 1, 1);
            lpt.setMargins(1, 1, 1, 1);

            /** Creating a TextView to add to the row **/
            TextView pbs_no = new TextView(this);
            pbs_no.setText("序");  //Number
            pbs_no.setTextColor(0xff000096);
            pbs_no.setBackgroundColor(0xeeeeee00);
            // The header number cell is hidden, like each data row's number cell, but it keeps
            // column 0 aligned with the rows.
            pbs_no.setVisibility(View.GONE);
            pbs_no.setWidth(10);
            pbs_no.setTextSize(16);
            pbs_no.setLayoutParams(lpt);
            pbs_no.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_happendate = new TextView(this);
            pbs_happendate.setText("發生日期");  //Happendate
            pbs_happendate.setTextSize(16);
            pbs_happendate.setTextColor(0xff000096);
            pbs_happendate.setBackgroundColor(0xeeeeee00);
            pbs_happendate.setLayoutParams(lpt);
            pbs_happendate.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_happentime = new TextView(this);
            pbs_happentime.setText("發生時間");  //Happentime
            pbs_happentime.setTextSize(16);
            pbs_happentime.setTextColor(0xff000096);
            pbs_happentime.setBackgroundColor(0xeeeeee00);
            pbs_happentime.setLayoutParams(lpt);
            pbs_happentime.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_region = new TextView(this);
            pbs_region.setText("地區");  //Region
            pbs_region.setTextSize(16);
            pbs_region.setTextColor(0xff000096);
            pbs_region.setBackgroundColor(0xeeeeee00);
            pbs_region.setLayoutParams(lpt);
            pbs_region.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_areaNm = new TextView(this);
            pbs_areaNm.setText("區域");  //areaNm
            pbs_areaNm.setTextSize(16);
            pbs_areaNm.setTextColor(0xff000096);
            pbs_areaNm.setBackgroundColor(0xeeeeee00);
            pbs_areaNm.setLayoutParams(lpt);
            pbs_areaNm.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_direction = new TextView(this);
            pbs_direction.setText("方向");  //Direction
            pbs_direction.setTextSize(16);
            pbs_direction.setTextColor(0xff000096);
            pbs_direction.setBackgroundColor(0xeeeeee00);
            pbs_direction.setLayoutParams(lpt);
            pbs_direction.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_roadtype = new TextView(this);
            pbs_roadtype.setText("路況");  //Roadtype
            pbs_roadtype.setTextSize(16);
            pbs_roadtype.setTextColor(0xff000096);
            pbs_roadtype.setBackgroundColor(0xeeeeee00);
            pbs_roadtype.setLayoutParams(lpt);
            pbs_roadtype.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_road = new TextView(this);
            pbs_road.setText("道路");  //Road
            pbs_road.setTextSize(16);
            pbs_road.setTextColor(0xff000096);
            pbs_road.setBackgroundColor(0xeeeeee00);
            pbs_road.setLayoutParams(lpt);
            // Widths here are set in pixels. The data rows give the road, comment and provider
            // cells the same 500, 1200 and 500, so header and data columns stay the same width.
            pbs_road.setWidth(500);
            pbs_road.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_comment = new TextView(this);
            pbs_comment.setText("詳細內容");  //Comment
            pbs_comment.setTextSize(16);
            pbs_comment.setTextColor(0xff000096);
            pbs_comment.setBackgroundColor(0xeeeeee00);
            pbs_comment.setLayoutParams(lpt);
            pbs_comment.setWidth(1200);
            pbs_comment.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_srcdetail = new TextView(this);
            pbs_srcdetail.setText("提供者");  //Srcdetail
            pbs_srcdetail.setTextSize(16);
            pbs_srcdetail.setTextColor(0xff000096);
            pbs_srcdetail.setBackgroundColor(0xeeeeee00);
            pbs_srcdetail.setLayoutParams(lpt);
            pbs_srcdetail.setWidth(500);
            pbs_srcdetail.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_x1 = new TextView(this);
            pbs_x1.setText("經度");  //Longitude
            pbs_x1.setTextSize(16);
            pbs_x1.setTextColor(0xff000096);
            pbs_x1.setBackgroundColor(0xeeeeee00);
            pbs_x1.setLayoutParams(lpt);
            pbs_x1.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_y1 = new TextView(this);
            pbs_y1.setText("緯度");  //Latitude
            pbs_y1.setTextSize(16);
            pbs_y1.setTextColor(0xff000096);
            pbs_y1.setBackgroundColor(0xeeeeee00);
            pbs_y1.setLayoutParams(lpt);
            pbs_y1.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView pbs_dis = new TextView(this);
            pbs_dis.setText("距離");  //Distance
            pbs_dis.setTextSize(16);
            pbs_dis.setTextColor(0xff000096);
            pbs_dis.setBackgroundColor(0xeeeeee00);
            pbs_dis.setLayoutParams(lpt);
            pbs_dis.setGravity(Gravity.CENTER_HORIZONTAL);

            // This add order fixes the child indexes used by the click listener: number at 0,
            // comment at 8. Each data row is added in the same order, so reordering either list
            // breaks the lookup.
            tt.addView(pbs_no);
            tt.addView(pbs_happendate);
            tt.addView(pbs_happentime);
            tt.addView(pbs_region);
            tt.addView(pbs_areaNm);
            tt.addView(pbs_direction);
            tt.addView(pbs_roadtype);
            tt.addView(pbs_road);
            tt.addView(pbs_comment);
            tt.addView(pbs_srcdetail);
            tt.addView(pbs_x1);
            tt.addView(pbs_y1);
            tt.addView(pbs_dis);
            tblPBSRoad.addView(tt);

            // Malformed text, or a missing or non-array "result", throws here and ends in the
            // catch with only the header row shown.
            JSONObject iaqdobj = new JSONObject(pbsjson);
            JSONArray jsonArray = iaqdobj.getJSONArray("result");
            // Sized to the item count so each row index i can be looked up by the click listener.
            sdb = new String[jsonArray.length()][3]; //longitude, latitude, distance
            if (jsonArray.length()==0)
            {
                Toast.makeText(this, "目前暫無預報資料!!", Toast.LENGTH_LONG).show();
                // An empty array closes the screen instead of showing a header-only table; the
                // notice is still displayed.
                finish();
            }
            else
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);

                    TableRow tr = new TableRow(this);
                    tr.setClickable(true);
                    // All rows share one listener, which tells rows apart by the hidden number
                    // cell rather than by position in the table.
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(0x66666666);
                    tr.setLayoutParams(row_layout);
                    tr.setGravity(Gravity.CENTER_HORIZONTAL);
                    TableRow.LayoutParams lpn = new TableRow.LayoutParams(5,
                            TableRow.LayoutParams.MATCH_PARENT);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT);

                    lpn.setMargins(1, 1, 1, 1);
                    lp.setMargins(1, 1, 1, 1);

                    /*** Creating a TextView to add to the row */
                    /* kept for use when a row in the table is clicked */
                    sdb[i][0] = jsonData.getString("x1"); //經度
                    sdb[i][1] = jsonData.getString("y1"); //緯度
                    //分別為x1:經度、y1:緯度
                    double ffdis=MainActivity.GetDistance(MainActivity.glocation,MainActivity.glongitude,Double.parseDouble(jsonData.getString("y1")),Double.parseDouble(jsonData.getString("x1")));
                    BigDecimal bgdis=new BigDecimal(ffdis);
                    // The double is rounded half-up to two decimals, e.g. 3.14159 becomes 3.14 and
                    // 2.718 becomes 2.72. The same fdis drives both the displayed text and the
                    // colour thresholds.
                    double fdis = bgdis.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  //小數點二位
                    sdb[i][2] = String.valueOf(fdis) + " KM";
                    TextView got_no = new TextView(this);
                    // The text stores i+1 and the listener subtracts one. The third item (i = 2)
                    // shows "3" and maps back to sdb[2].
                    got_no.setText(Integer.toString(i+1));
                    got_no.setBackgroundColor(0xffc0ffff);
                    got_no.setVisibility(View.GONE);
                    got_no.setLayoutParams(lp);
                    got_no.setWidth(10);
                    got_no.setGravity(Gravity.CENTER);

                    TextView pbsl_happendate = new TextView(this);
                    pbsl_happendate.setText(jsonData.getString("happendate"));
                    pbsl_happendate.setBackgroundColor(0xffc0ffff);
                    // Red for fdis under 10, green for over 100, blue otherwise. For example, 5.3
                    // is red, 57.12 is blue and 150.0 is green; exactly 10 or 100 is blue.
                    pbsl_happendate.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_happendate.setLayoutParams(lp);
                    pbsl_happendate.setGravity(Gravity.CENTER);

                    TextView pbsl_happentime = new TextView(this);
                    // Only the first five characters are shown. A value shorter than five throws
                    // StringIndexOutOfBoundsException, which the catch turns into the failure
                    // notice.
                    pbsl_happentime.setText(jsonData.getString("happentime").substring(0, 5));
                    pbsl_happentime.setBackgroundColor(0xffc0ffff);
                    pbsl_happentime.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_happentime.setLayoutParams(lp);
                    pbsl_happentime.setGravity(Gravity.CENTER);

                    TextView pbsl_region = new TextView(this);
                    pbsl_region.setText(jsonData.getString("region"));
                    pbsl_region.setBackgroundColor(0xffc0ffff);
                    pbsl_region.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_region.setLayoutParams(lp);
                    pbsl_region.setGravity(Gravity.CENTER);

                    TextView pbsl_areaNm = new TextView(this);
                    pbsl_areaNm.setText(jsonData.getString("areaNm"));
                    pbsl_areaNm.setBackgroundColor(0xffc0ffff);
                    pbsl_areaNm.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_areaNm.setLayoutParams(lp);
                    pbsl_areaNm.setGravity(Gravity.CENTER);

                    TextView pbsl_direction = new TextView(this);
                    pbsl_direction.setText(jsonData.getString("direction"));
                    pbsl_direction.setBackgroundColor(0xffc0ffff);
                    pbsl_direction.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_direction.setLayoutParams(lp);
                    pbsl_direction.setGravity(Gravity.CENTER);

                    TextView pbsl_roadtype = new TextView(this);
                    pbsl_roadtype.setText(jsonData.getString("roadtype"));
                    pbsl_roadtype.setBackgroundColor(0xffc0ffff);
                    pbsl_roadtype.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_roadtype.setLayoutParams(lp);
                    pbsl_roadtype.setGravity(Gravity.CENTER);

                    TextView pbsl_road = new TextView(this);
                    pbsl_road.setText(jsonData.getString("road"));
                    pbsl_road.setBackgroundColor(0xffc0ffff);
                    pbsl_road.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_road.setLayoutParams(lp);
                    pbsl_road.setWidth(500);
                    pbsl_road.setGravity(Gravity.CENTER);

                    TextView pbsl_comment = new TextView(this);
                    pbsl_comment.setText(jsonData.getString("comment"));
                    pbsl_comment.setBackgroundColor(0xffc0ffff);
                    pbsl_comment.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_comment.setLayoutParams(lp);
                    pbsl_comment.setWidth(1200);
                    pbsl_comment.setGravity(Gravity.CENTER);

                    TextView pbsl_srcdetail = new TextView(this);
                    pbsl_srcdetail.setText(jsonData.getString("srcdetail"));
                    pbsl_srcdetail.setBackgroundColor(0xffc0ffff);
                    pbsl_srcdetail.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_srcdetail.setLayoutParams(lp);
                    pbsl_srcdetail.setWidth(500);
                    pbsl_srcdetail.setGravity(Gravity.CENTER);

                    TextView pbsl_x1 = new TextView(this);
                    pbsl_x1.setText(jsonData.getString("x1"));
                    pbsl_x1.setBackgroundColor(0xffc0ffff);
                    pbsl_x1.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_x1.setLayoutParams(lp);
                    pbsl_x1.setGravity(Gravity.CENTER);

                    TextView pbsl_y1 = new TextView(this);
                    pbsl_y1.setText(jsonData.getString("y1"));
                    pbsl_y1.setBackgroundColor(0xffc0ffff);
                    pbsl_y1.setTextColor(fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8)));
                    pbsl_y1.setLayoutParams(lp);
                    pbsl_y1.setGravity(Gravity.CENTER);

                    TextView pbsl_dis = new TextView(this);
                    // When MainActivity.glocation is 0 the cell shows "/" in the fixed blue colour
                    // instead of a distance. sdb still stores the computed distance either way.
                    pbsl_dis.setText(MainActivity.glocation == 0 ? "/" : (String.valueOf(fdis) + " KM"));
                    pbsl_dis.setBackgroundColor(0xffc0ffff);
                    pbsl_dis.setTextColor(MainActivity.glocation == 0 ? (0xff001ec8) : (fdis < 10 ? (0xffff0000) : (fdis > 100 ? (0xff009600) : (0xff001ec8))));
                    pbsl_dis.setLayoutParams(lp);
                    pbsl_dis.setGravity(Gravity.CENTER);

                    tr.addView( got_no );
                    tr.addView( pbsl_happendate );
                    tr.addView( pbsl_happentime );
                    tr.addView( pbsl_region );
                    tr.addView( pbsl_areaNm );
                    tr.addView( pbsl_direction );
                    tr.addView( pbsl_roadtype );
                    tr.addView( pbsl_road );
                    tr.addView( pbsl_comment );
                    tr.addView( pbsl_srcdetail );
                    tr.addView( pbsl_x1 );
                    tr.addView( pbsl_y1 );
                    tr.addView( pbsl_dis );
                    // Rows appear in the same order as the array, keeping table position, hidden
                    // number and sdb index in step.
                    tblPBSRoad.addView(tr);
                }
                // Reached only after every item is added. If any item throws, the rows built so
                // far remain and the catch hides the progress bar.
                pgbPBS.setVisibility(View.GONE);
            }
        }
        catch(Exception ex)
        {
            // Rows added before the failing item stay in the table.
            pgbPBS.setVisibility(View.GONE);
            Toast.makeText(PBSRoadActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects the clicked view to be a data row built by ListPBSRoad. The header row has no
     * listener, so it never arrives here.
     */
    private View.OnClickListener tablerowOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TableRow tr1=(TableRow) v;
            // Child 0 is the hidden number cell and child 8 the comment cell, matching the addView
            // order in ListPBSRoad.
            TextView tv1=(TextView)tr1.getChildAt(0); //Number
            TextView tv2=(TextView)tr1.getChildAt(8); //Comment
            // Converts the one-based display number back to the sdb index.
            int rno=Integer.valueOf(tv1.getText().toString()).intValue()-1;
            String desc=tv2.getText().toString();
            Intent imap = new Intent(getApplicationContext(), ShowMapActivity.class);
            Bundle bmap = new Bundle();
            // x1 is sent under "glongitude" and y1 under "glocation", the same pairing as the
            // comments on sdb's columns.
            bmap.putDouble("glongitude",Double.parseDouble(sdb[rno][0])); //經度
            bmap.putDouble("glocation",Double.parseDouble(sdb[rno][1])); //緯度
            // The map screen receives zero for accuracy, altitude, speed and bearing, since an
            // item carries only a position.
            bmap.putDouble("gaccuracy",0);
            bmap.putDouble("galtitude",0);
            bmap.putDouble("gspeed",0);
            bmap.putDouble("gbearing",0);
            // The comment text is always sent. The stored distance is appended after a blank line
            // only when MainActivity.glocation is non-zero, mirroring the "/" shown in the
            // distance cell.
            bmap.putString("paddress",desc+(MainActivity.glocation==0?"":("\n\n距離："+sdb[rno][2])));
            bmap.putString("fromtype","PBS");
            imap.putExtras(bmap);
            // Started with request code 0, tagged "PBS" through the fromtype extra.
            startActivityForResult(imap,0);
        }
    };

}
