/*
 * Fetches a JSON array from a fixed open-data URL on a background AsyncTask, then on the main
 * thread rebuilds a TableLayout with a header row and one clickable row per array entry.
 * onPostExecute stores the raw response in the static field khccnews before calling ListKHCC,
 * which parses that field rather than taking a parameter. ListKHCC fills imageUrls in step with
 * the rows, and the click listener maps a tapped row back to its entry through a hidden 1-based
 * sequence cell. A null response or a parse error hides the progress bar and shows a failure
 * toast, while an empty array shows a notice and finishes the activity.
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
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevex.appsolution.config.HTTPDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class KHCCNewsActivity extends AppCompatActivity {
    /**
     * Endpoint passed to ActionJSON from onCreate, and read only there.
     */
    private static String url_get_khccnews = "http://opendata.khcc.gov.tw/public/OD_khcc_news.ashx"; //文化中心活動消息API
    /**
     * Holds the text of the last non-null response. It is written in onPostExecute just before
     * ListKHCC reads it, and being static it outlives any one activity instance.
     */
    public static String khccnews;
    TableLayout tblKHCCNews;
    /**
     * Image value for each data row, indexed by array position. It is reallocated on each ListKHCC
     * run and stays null until the first run reaches the parse step.
     */
    String [] imageUrls;
    private ProgressBar pgbKHCCNews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khccnews);

        // These lookups must follow setContentView, because findViewById searches the layout
        // inflated there.
        tblKHCCNews = (TableLayout) findViewById(R.id.tblKHCCNews);
        pgbKHCCNews = (ProgressBar)findViewById(R.id.pgbKHCCNews);
        pgbKHCCNews.setVisibility(View.VISIBLE);
        // The fetch runs off the main thread. The progress bar shown above stays until ListKHCC
        // has added every row or the load fails.
        new ActionJSON().execute(url_get_khccnews);
    }


    /**
     * The home (up) button closes the activity, but every item, home included, still goes on to
     * the superclass, whose result is returned.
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
            // doInBackground runs on a worker thread, so this blocking fetch does not stall the
            // UI. Its return value is delivered to onPostExecute on the main thread, which treats
            // null as failure.
            HTTPDataHandler hh = new HTTPDataHandler();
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
                khccnews = stream;
                ListKHCC();
            }
            else
            {
                pgbKHCCNews.setVisibility(View.GONE);
                Toast.makeText(KHCCNewsActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * One listener is shared by every data row. It relies on child 0 of the row being the hidden
     * cell that holds the row's 1-based position. For example, the third data row holds "3", which
     * gives rno 2 and reads imageUrls[2].
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            TableRow tr1 = (TableRow)v;
            TextView tv1 = (TextView)tr1.getChildAt(0);  //第一格是隱藏的序號
            // Converts the 1-based displayed number back to the 0-based index used when imageUrls
            // was filled.
            int rno = Integer.valueOf(tv1.getText().toString())-1;
            Intent iimg = new Intent(getApplicationContext(), ShowPhotoActivity.class);
            Bundle bimg = new Bundle();
            bimg.putString("photo",imageUrls[rno]);
            iimg.putExtras(bimg);
            // The intent is built for every tap, but ShowPhotoActivity is started only when the
            // row's image value is non-empty.
            if(!imageUrls[rno].equals(""))
                startActivityForResult(iimg, 0);
        }
    };

    /**
     * Rebuilds the whole table in a fixed order: column settings, clearing old rows, the header,
     * parsing khccnews, then one row per entry. It also handles the loading indicator and failure
     * notice for the parse step.
     */
    @SuppressWarnings("deprecation")
    private void ListKHCC() {

        // Stretching every column makes them share any width left over beyond their fixed or
        // content widths.
        tblKHCCNews.setStretchAllColumns(true);
        // Clearing first keeps a repeated call from stacking a second header and duplicate rows
        // under the old ones.
        tblKHCCNews.removeAllViews();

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
            // Every cell gets a 1-pixel margin, so the gray row background shows between cells and
            // draws the grid lines.
            lpt.setMargins( 1, 1, 1, 1);// 行 分格符
            //標題
            {
                TextView act_no = new TextView(this);
                act_no.setText("序");
                act_no.setTextColor(Color.argb(255, 0, 0, 150));
                // argb takes alpha first, so this is a mostly opaque yellow behind each header
                // cell.
                act_no.setBackgroundColor(Color.argb(238, 238, 238, 0));
                // This header cell is kept as child 0 but hidden, mirroring the hidden sequence
                // cell at the same position in every data row.
                act_no.setVisibility(View.GONE);
                act_no.setWidth(10);
                act_no.setTextSize(16);
                act_no.setLayoutParams(lpt);
                act_no.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_name = new TextView(this);
                act_name.setText("活動名稱");
                act_name.setTextSize(16);
                act_name.setTextColor(Color.argb(255, 0, 0, 150));
                act_name.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_name.setLayoutParams(lpt);
                // The fixed pixel widths on the title (500), website (800), ticket (200) and
                // description (1800) headers equal the widths set on the matching data cells.
                act_name.setWidth(500);
                act_name.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_acttop = new TextView(this);
                act_acttop.setText("開始日期");
                act_acttop.setTextSize(16);
                act_acttop.setTextColor(Color.argb(255, 0, 0, 150));
                act_acttop.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_acttop.setLayoutParams(lpt);
                act_acttop.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_actend= new TextView(this);
                act_actend.setText("結束日期");
                act_actend.setTextSize(16);
                act_actend.setTextColor(Color.argb(255, 0, 0, 150));
                act_actend.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_actend.setLayoutParams(lpt);
                act_actend.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView act_url = new TextView(this);
                act_url.setText("網站");
                act_url.setTextSize(16);
                act_url.setTextColor(Color.argb(255, 0, 0, 150));
                act_url.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_url.setLayoutParams(lpt);
                act_url.setWidth(800);
                act_url.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_uu = new TextView(this);
                act_uu.setText("參與單位");
                act_uu.setTextSize(16);
                act_uu.setTextColor(Color.argb(255, 0, 0, 150));
                act_uu.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_uu.setLayoutParams(lpt);
                act_uu.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_au = new TextView(this);
                act_au.setText("活動單位");
                act_au.setTextSize(16);
                act_au.setTextColor(Color.argb(255, 0, 0, 150));
                act_au.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_au.setLayoutParams(lpt);
                act_au.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_mu = new TextView(this);
                act_mu.setText("主辦單位");
                act_mu.setTextSize(16);
                act_mu.setTextColor(Color.argb(255, 0, 0, 150));
                act_mu.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_mu.setLayoutParams(lpt);
                act_mu.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_price = new TextView(this);
                act_price.setText("索/售票方式");
                act_price.setTextSize(16);
                act_price.setTextColor(Color.argb(255, 0, 0, 150));
                act_price.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_price.setLayoutParams(lpt);
                act_price.setWidth(200);
                act_price.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView act_content = new TextView(this);
                act_content.setText("活動簡介");
                act_content.setTextSize(16);
                act_content.setTextColor(Color.argb(255, 0, 0, 150));
                act_content.setBackgroundColor(Color.argb(238, 238, 238, 0));
                act_content.setLayoutParams(lpt);
                act_content.setWidth(1800);
                act_content.setGravity(Gravity.CENTER_HORIZONTAL);

                // The order of addView defines the column order, and the data rows add their cells
                // in this same order so that values sit under their headers.
                tt.addView(act_no);
                tt.addView(act_name);
                tt.addView(act_acttop);
                tt.addView(act_actend);
                tt.addView(act_url);
                tt.addView(act_uu);
                tt.addView(act_au);
                tt.addView(act_mu);
                tt.addView(act_price);
                tt.addView(act_content);

                tblKHCCNews.addView(tt);//新增一行
            }

            //**********結束標題列

            JSONArray ikhccnewsarr = new JSONArray(khccnews);
            // The array is sized to the entry count so that index i lines up with the data row
            // showing number i+1.
            imageUrls = new String[ikhccnewsarr.length()];

            // With no entries, only the header has been added. The notice is shown and the
            // activity is closed without hiding the progress bar.
            if(ikhccnewsarr.length() == 0){
                Toast.makeText(this, "目前暫無活動消息!!", Toast.LENGTH_LONG).show();
                finish();

            }

            else{
                for(int i=0;i<ikhccnewsarr.length();i++) {
                    // getJSONObject and getString throw when an entry or key is absent, and the
                    // catch below turns that into the failure toast.
                    JSONObject jsonData = ikhccnewsarr.getJSONObject(i);
                    TableRow tr = new TableRow(this);
                    // Together with the shared listener, this makes every data row, but not the
                    // header, react to taps.
                    tr.setClickable(true);		//可點選
                    tr.setOnClickListener(tablerowOnClickListener);
                    tr.setBackgroundColor(Color.argb(102, 102, 102, 102));//灰色
                    tr.setLayoutParams(row_layout);

                    tr.setGravity(Gravity.CENTER_HORIZONTAL);

                    TableRow.LayoutParams lpn = new TableRow.LayoutParams( 5,  TableRow.LayoutParams.MATCH_PARENT );
                    TableRow.LayoutParams lp = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT );


                    lpn.setMargins( 1, 1, 1, 1);// 欄 分格符 (左, 上, 右, 下)
                    lp.setMargins( 1, 1, 1, 1);// 行 分格符

                    // Stored before the cells are built, at the same index the hidden number will
                    // point to.
                    imageUrls[i] = jsonData.getString("NEWS_IMAGE");

                    // Accumulates the website cell text. Each NEWS_URL entry with a non-empty Url
                    // contributes "Name：\nUrl", separated by newlines. For example, (A, x), (B,
                    // "") and (C, y) give "A：\nx\nC：\ny".
                    String wl = "";
                    if(jsonData.getJSONArray("NEWS_URL").length()>0){
                        String weblinkarr[] = new String[jsonData.getJSONArray("NEWS_URL").length()];  //網站網址
                        String webnamearr[] = new String[jsonData.getJSONArray("NEWS_URL").length()];  //網站名稱
                        for(int j= 0;j<jsonData.getJSONArray("NEWS_URL").length();j++){
                            webnamearr[j] = jsonData.getJSONArray("NEWS_URL").getJSONObject(j).getString("Name");
                            weblinkarr[j] = jsonData.getJSONArray("NEWS_URL").getJSONObject(j).getString("Url");

                            // An entry with an empty Url still fills both arrays but adds nothing
                            // to the text.
                            if(!(jsonData.getJSONArray("NEWS_URL").getJSONObject(j).getString("Url").equals(""))){
                                wl = wl +
                                        (wl.equals("") ? "" : "\n") +   // a line break only between shown entries
                                        webnamearr[j] +       //網站名
                                        "：\n"+
                                        weblinkarr[j];  //網站url
                            }
                        }
                    }

                    TextView got_no = new TextView(this);
                    // Written as i+1 and read back by tablerowOnClickListener, which subtracts 1.
                    got_no.setText(Integer.toString(i+1));
                    got_no.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    // The cell is hidden so that it only carries the row index and takes no
                    // visible space.
                    got_no.setVisibility(View.GONE);
                    got_no.setLayoutParams(lp);
                    got_no.setWidth(10);
                    got_no.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_nt = new TextView(this);
                    actl_nt.setText(jsonData.getString("NEWS_TITLE"));
                    actl_nt.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_nt.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_nt.setLayoutParams(lp);
                    actl_nt.setWidth(500);
                    actl_nt.setGravity(Gravity.CENTER);  // 置中


                    TextView actl_acttop = new TextView(this);
                    actl_acttop.setText(jsonData.getString("NEWS_ACTTOP"));

                    actl_acttop.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_acttop.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_acttop.setLayoutParams(lp);
                    actl_acttop.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_actend = new TextView(this);
                    actl_actend.setText(jsonData.getString("NEWS_ACTEND"));


                    actl_actend.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_actend.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_actend.setLayoutParams(lp);
                    actl_actend.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_url = new TextView(this);
                    actl_url.setText(wl);
                    actl_url.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_url.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_url.setLayoutParams(lp);
                    actl_url.setWidth(800);
                    actl_url.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_uu = new TextView(this);
                    actl_uu.setText(jsonData.getString("NEWS_USERUNIT"));


                    actl_uu.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_uu.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_uu.setLayoutParams(lp);
                    actl_uu.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_au = new TextView(this);
                    actl_au.setText(jsonData.getString("NEWS_ACTUNIT"));
                    actl_au.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_au.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_au.setLayoutParams(lp);
                    actl_au.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_mu = new TextView(this);
                    actl_mu.setText(jsonData.getString("NEWS_MANAGEUNIT"));
                    actl_mu.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_mu.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_mu.setLayoutParams(lp);
                    actl_mu.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_price = new TextView(this);
                    actl_price.setText(jsonData.getString("NEWS_PRICE"));

                    actl_price.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_price.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_price.setWidth(200);
                    actl_price.setLayoutParams(lp);
                    actl_price.setGravity(Gravity.CENTER);  // 置中

                    TextView actl_content = new TextView(this);
                    actl_content.setText(jsonData.getString("NEWS_DESC"));


                    actl_content.setBackgroundColor(Color.argb(255, 192, 255, 255));  //淺青色
                    actl_content.setTextColor(Color.argb(255, 0, 30, 200)); //字顏色
                    actl_content.setWidth(1800);
                    actl_content.setLayoutParams(lp);
                    actl_content.setGravity(Gravity.CENTER);  // 置中

                    tr.addView(got_no);
                    tr.addView(actl_nt);
                    tr.addView(actl_acttop);
                    tr.addView(actl_actend);
                    tr.addView(actl_url);
                    tr.addView(actl_uu);
                    tr.addView(actl_au);
                    tr.addView(actl_mu);
                    tr.addView(actl_price);
                    tr.addView(actl_content);


                    // Rows are appended in array order beneath the header.
                    tblKHCCNews.addView(tr);//新增一行
                }

                // Hidden once every row has been added, or in the catch on a failure.
                pgbKHCCNews.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            // Reached on any exception inside the try, including a response that is not a JSON
            // array. Rows added before the failure remain visible.
            pgbKHCCNews.setVisibility(View.GONE);
            Toast.makeText(KHCCNewsActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
        }
    }

}
