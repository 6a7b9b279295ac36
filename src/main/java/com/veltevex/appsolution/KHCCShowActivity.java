/*
 * Fetches a JSON array of programmes from a fixed open-data URL on a background AsyncTask, then on
 * the main thread rebuilds a TableLayout with a nine-column header and one row per array entry.
 * onPostExecute stores the raw response in the static field khccshow before calling ListKHCC,
 * which parses that field. Unlike the news list, the rows are not clickable and no per-row state
 * is kept. A null response or a parse error hides the progress bar and shows a failure toast,
 * while an empty array shows a notice and finishes the activity.
 */
package com.veltevex.appsolution;

import android.graphics.Color;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class KHCCShowActivity extends AppCompatActivity {
    /**
     * Endpoint passed to ActionJSON from onCreate, and read only there.
     */
    private static String url_get_khccshow = "http://opendata.khcc.gov.tw/public/OD_art_program.ashx"; //文化中心節目API
    /**
     * Holds the text of the last non-null response. It is written in onPostExecute just before
     * ListKHCC reads it, and being static it outlives any one activity instance.
     */
    public static String khccshow;
	TableLayout tblKHCCShow;
    private ProgressBar pgbKHCCShow;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khccshow);

        // These lookups must follow setContentView, because findViewById searches the layout
        // inflated there.
        tblKHCCShow = (TableLayout) findViewById(R.id.tblKHCCShow);
        pgbKHCCShow = (ProgressBar)findViewById(R.id.pgbKHCCShow);
        
        pgbKHCCShow.setVisibility(View.VISIBLE);
    	// The fetch runs off the main thread. The progress bar shown above stays until ListKHCC
    	// has added every row or the load fails.
    	new ActionJSON().execute(url_get_khccshow);
    }


    /**
     * The home (up) button closes the activity, but every item, home included, is still passed on
     * to the superclass, whose result is returned.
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
	 * Returning true lets the options menu be shown, but nothing is inflated into it, so it stays
	 * empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	return true;   
	}

	//activity「無中生有」後執行ActionJSON的doInBackground ，處理完後回到onPostExecute，接著執行
    private class ActionJSON extends AsyncTask<String, Void, String> //三個參數String, Void, String 分別丟給 doInBackground(), onProgressUpdate()和 onPostExecute()
    {
        @Override
        protected String doInBackground(String... strings) {       //三個點表示不定參數，呼叫方法時把所有參數都放在後面即可
            // Only the first argument is used, since onCreate passes exactly one URL.
            String gurlString = strings[0];
            HTTPDataHandler hh = new HTTPDataHandler();
            // This blocking fetch runs on the worker thread. Its return value reaches
            // onPostExecute on the main thread, where null counts as failure.
            String stream = hh.GetHTTPData(gurlString);          // 把 JSON資訊放到 stream
            return stream;
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null result skips rendering and shows a failure notice.
            if(stream != null)	 //有接收到資訊
            {
                // This must be stored first, because ListKHCC parses the field rather than
                // receiving the text.
                khccshow = stream;
                ListKHCC();
            }
            else
            {
                pgbKHCCShow.setVisibility(View.GONE);
                Toast.makeText(KHCCShowActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds the whole table in a fixed order: column settings, clearing old rows, the header,
     * parsing khccshow, then one row per entry. It also hides the loading indicator on both
     * success and parse failure.
     */
    @SuppressWarnings("deprecation")
	private void ListKHCC() {  	

        tblKHCCShow.setStretchAllColumns(true);
        // Clearing first keeps a repeated call from stacking a second header and duplicate rows.
        tblKHCCShow.removeAllViews();

        // A single LayoutParams instance is shared by the header row and every data row.
        TableLayout.LayoutParams row_layout =
        	new TableLayout.LayoutParams
        	(
        		TableLayout.LayoutParams.WRAP_CONTENT,  
        		TableLayout.LayoutParams.WRAP_CONTENT
        	);

	    // A JSONException from parsing or from a missing key jumps to the catch, and any rows
	    // already added stay on screen.
	    try {
	        
	         //*********標題列
         
	        TableRow tt = new TableRow(this);//標題   	
	        tt.setLayoutParams(row_layout);  
	        tt.setBackgroundColor(Color.argb(102, 102, 102, 102));//灰色
            tt.setGravity(Gravity.CENTER_HORIZONTAL);


	        TableRow.LayoutParams lptn = new TableRow.LayoutParams( 5,  TableRow.LayoutParams.MATCH_PARENT );  
	        TableRow.LayoutParams lpt = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT );
	        
	        
	        lptn.setMargins( 1, 1, 1, 1);// 欄 分格符
	        // The 1-pixel cell margins let the gray row background show between cells as grid
	        // lines.
	        lpt.setMargins( 1, 1, 1, 1);// 行 分格符
	        //標題  
	        {	        					
	            TextView act_name = new TextView(this);
	            act_name.setText("活動名稱");
	            act_name.setTextSize(16);
	            act_name.setTextColor(Color.argb(255, 0, 0, 150));
	            // argb takes alpha first, so this is a mostly opaque yellow behind each header
	            // cell.
	            act_name.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_name.setLayoutParams(lpt);
                // The fixed pixel widths on the name (600), unit (300) and description (1200)
                // headers equal the widths set on the matching data cells.
                act_name.setWidth(600);
                act_name.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_userunit = new TextView(this);
	            act_userunit.setText("單位團體");
	            act_userunit.setTextSize(16);
	            act_userunit.setTextColor(Color.argb(255, 0, 0, 150));
	            act_userunit.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_userunit.setLayoutParams(lpt);
	            act_userunit.setWidth(300);
                act_userunit.setGravity(Gravity.CENTER_HORIZONTAL);

	            TextView act_date= new TextView(this);
	            act_date.setText("活動日期");
	            act_date.setTextSize(16);
	            act_date.setTextColor(Color.argb(255, 0, 0, 150));
	            act_date.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_date.setLayoutParams(lpt);
                act_date.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_btime = new TextView(this);
	            act_btime.setText("開始時間");
	            act_btime.setTextSize(16);
	            act_btime.setTextColor(Color.argb(255, 0, 0, 150));
	            act_btime.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_btime.setLayoutParams(lpt);
                act_btime.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_etime = new TextView(this);
	            act_etime.setText("結束時間");
	            act_etime.setTextSize(16);
	            act_etime.setTextColor(Color.argb(255, 0, 0, 150));
	            act_etime.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_etime.setLayoutParams(lpt);
                act_etime.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_orgname = new TextView(this);
	            act_orgname.setText("場地");
	            act_orgname.setTextSize(16);
	            act_orgname.setTextColor(Color.argb(255, 0, 0, 150));
	            act_orgname.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_orgname.setLayoutParams(lpt);
                act_orgname.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_place = new TextView(this);
	            act_place.setText("位置");
	            act_place.setTextSize(16);
	            act_place.setTextColor(Color.argb(255, 0, 0, 150));
	            act_place.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_place.setLayoutParams(lpt);
                act_place.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_picket = new TextView(this);
	            act_picket.setText("索售票");
	            act_picket.setTextSize(16);
	            act_picket.setTextColor(Color.argb(255, 0, 0, 150));
	            act_picket.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_picket.setLayoutParams(lpt);
                act_picket.setGravity(Gravity.CENTER_HORIZONTAL);



                TextView act_content= new TextView(this);
	            act_content.setText("活動簡介");
	            act_content.setTextSize(16);
	            act_content.setTextColor(Color.argb(255, 0, 0, 150));
	            act_content.setBackgroundColor(Color.argb(238, 238, 238, 0));
	            act_content.setLayoutParams(lpt);
	            act_content.setWidth(1200);
                act_content.setGravity(Gravity.CENTER_HORIZONTAL);

	            // The order of addView sets the column order, and the data rows add their cells in
	            // this same order.
	            tt.addView(act_name);
	            tt.addView(act_userunit);
	            tt.addView(act_date);
	            tt.addView(act_btime);
                tt.addView(act_etime);
                tt.addView(act_orgname);
                tt.addView(act_place);
                tt.addView(act_picket);
                tt.addView(act_content);

	            tblKHCCShow.addView(tt);//新增一行
	        }
	        
	        //**********結束標題列
	
	        JSONArray ikhccshowarr = new JSONArray(khccshow);

            // With no entries, only the header has been added. The notice is shown and the
            // activity is closed without hiding the progress bar.
            if(ikhccshowarr.length() == 0){
                Toast.makeText(this, "目前暫無活動消息!!", Toast.LENGTH_LONG).show();
                finish();

            }
                else{
	            for(int i=0;i<ikhccshowarr.length();i++) {
                    // getJSONObject and getString throw when an entry or key is absent, and the
                    // catch below turns that into the failure toast.
                    JSONObject jsonData = ikhccshowarr.getJSONObject(i);
                    // No click listener is set, so these rows ignore taps.
                    TableRow tr = new TableRow(this);                  
                    tr.setBackgroundColor(Color.argb(102, 102, 102, 102));//灰色
                    tr.setLayoutParams(row_layout);

                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    TableRow.LayoutParams lpn = new TableRow.LayoutParams( 5,  TableRow.LayoutParams.MATCH_PARENT );
		            TableRow.LayoutParams lp = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT );
                    

		            lpn.setMargins( 1, 1, 1, 1);// 欄 分格符 (左, 上, 右, 下)
		            lp.setMargins( 1, 1, 1, 1);// 行 分格符

                    TextView actl_name = new TextView(this);
		            actl_name.setText(jsonData.getString("PRGNAME"));
		            actl_name.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_name.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_name.setLayoutParams(lp);
		            actl_name.setWidth(600);
                    actl_name.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_userunit = new TextView(this);
		            // Each JSON key is tied to a header by its position in the addView sequence.
		            // For example, PRGACT fills the second column, headed 單位團體, and ORGNAME fills
		            // the sixth, headed 場地.
		            actl_userunit.setText(jsonData.getString("PRGACT"));

		            actl_userunit.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_userunit.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_userunit.setLayoutParams(lp);
		            actl_userunit.setWidth(300);
                    actl_userunit.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_date = new TextView(this);
		            actl_date.setText(jsonData.getString("PRGDATE"));
		            actl_date.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_date.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_date.setLayoutParams(lp);
                    actl_date.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_btime = new TextView(this);
		            actl_btime.setText(jsonData.getString("PRGSTIME"));                        
		            actl_btime.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_btime.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_btime.setLayoutParams(lp);
                    actl_btime.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_etime = new TextView(this);
		            actl_etime.setText(jsonData.getString("PRGETIME"));
		            actl_etime.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_etime.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_etime.setLayoutParams(lp);
                    actl_etime.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_orgname = new TextView(this);
		            actl_orgname.setText(jsonData.getString("ORGNAME"));
		            actl_orgname.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_orgname.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_orgname.setLayoutParams(lp);
                    actl_orgname.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_place = new TextView(this);
		            actl_place.setText(jsonData.getString("PRGPLACE"));
		            actl_place.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_place.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_place.setLayoutParams(lp);
                    actl_place.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_picket = new TextView(this);
		            actl_picket.setText(jsonData.getString("PRGTICKET"));

		            actl_picket.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_picket.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_picket.setLayoutParams(lp);
                    actl_picket.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_content = new TextView(this);
		            actl_content.setText(jsonData.getString("ITEMDESC"));
		            actl_content.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
		            actl_content.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
		            actl_content.setWidth(1200);
		            actl_content.setLayoutParams(lp);
                    actl_content.setGravity(Gravity.CENTER);  // 置中


                    tr.addView(actl_name);
		            tr.addView(actl_userunit);
		            tr.addView(actl_date);
		            tr.addView(actl_btime);
		            tr.addView(actl_etime);
                    tr.addView(actl_orgname);
                    tr.addView(actl_place);
		            tr.addView(actl_picket);
		            tr.addView(actl_content);

		            // Rows are appended in array order beneath the header.
		            tblKHCCShow.addView(tr);//新增一行
	            }
                // Hidden once every row has been added, or in the catch on a failure.
                pgbKHCCShow.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            // Reached on any exception inside the try, including a response that is not a JSON
            // array. Rows added before the failure remain visible.
            pgbKHCCShow.setVisibility(View.GONE);
            Toast.makeText(KHCCShowActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
		}
    }

}
