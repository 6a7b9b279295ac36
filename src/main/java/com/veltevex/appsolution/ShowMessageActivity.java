/*
 * Shows a table of messages for the logged-in user and sends new messages, using POST requests
 * that all go through one Volley RequestQueue. On create, it fetches a token into
 * MainActivity.ctokenid, loads the message list and, if a counterpart name is already held,
 * fetches that counterpart's token into gottokenid. Tapping a row stores that row's sender name in
 * cusername and fetches its token again. The send button posts the typed text, and whether the
 * login name is "Admin" decides who receives it. Every callback runs later and writes shared
 * static fields, so a send uses whatever values the latest responses left there.
 */
package com.veltevex.appsolution;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.veltevex.appsolution.GCM.RegisterTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMessageActivity extends AppCompatActivity {

	/**
	 * These fields are static, so they outlive the activity instance. cusername keeps the last
	 * tapped sender when the screen is reopened, which lets onCreate and onResume fetch its token
	 * again without a new tap. Until a row is tapped, cusername stays empty and the equals checks
	 * skip that fetch.
	 */
	public static String mytokenid, gottokenid, customer, rqmsg, cusername = "",
			admintokenid;
	ProgressBar pgbShowMessage;
	public EditText edtSendMsg;
	Button btnSendMsg;

	// server endpoints
	private static String url_get_token = "https://server.example/get_token.php";
	private static String url_get_ctoken = "https://server.example/get_ctoken.php";
	private static String url_require = "https://server.example/transrequire.php";
	private static String url_get_msg = "https://server.example/get_message.php";
	TableLayout tblListMsg;
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_message);
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		edtSendMsg = (EditText) findViewById(R.id.edtSendMsg);
		pgbShowMessage = (ProgressBar) findViewById(R.id.pgbShowMessage);
		tblListMsg = (TableLayout) findViewById(R.id.tblListMsg);
		// execute() starts the task and returns at once. mytokenid is copied from the view's text
		// at this moment and is later sent as fromtokenid.
		new RegisterTask(this, MainActivity.txvMapMsg).execute();
		mytokenid = MainActivity.txvMapMsg.getText().toString();

		// ListMsg's callbacks are the only place that hides this bar, on success, on a parse
		// failure and on a network error.
		pgbShowMessage.setVisibility(View.VISIBLE);
		// This one queue is shared by all four request methods and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);

		gottoken();

		// Get Message
		ListMsg();

		if(!cusername.equals(""))
		{
			gotctoken();
		}
		
		


		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			/*
			 * fromtokenid fromname totokenid toname message
			 */

			@Override
			public void onClick(View arg0) {
				// getParams runs when Volley builds the request body, and it reads these static
				// fields then.
				customer = MainActivity.loginname;
				rqmsg = edtSendMsg.getText().toString();
				ShowMessageActivity.admintokenid = MainActivity.ctokenid;
				transrequire();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onCreate, so on first start ListMsg is queued twice and
		// whichever response arrives last rebuilds the table.
		ListMsg();
		
		if(!cusername.equals(""))
		{
			gotctoken();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no queued request is run after the activity is
		// destroyed.
		requestQueue.stop();
	}

	// 點選訊息列時記下第一欄的名稱
	private View.OnClickListener tablerowOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

        	// Only the data rows built in ListMsg get this listener, so v is a TableRow whose
        	// child 0 is the fromname TextView. The header row is not clickable.
        	TableRow tr_row = (TableRow) v;

            // pick up text field #1
            TextView tv1 = (TextView) tr_row.getChildAt(0);
            // For example, tapping a row whose first column reads "userA" sets cusername to
            // "userA", and gotctoken then asks for the token under that username.
            cusername = tv1.getText().toString();
            gotctoken();

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button closes the screen, and every item still reaches the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without inflating anything, so the menu is empty.
		return true;
	}

	/**
	 * Posts an empty pid, then reads tokenid from each element of the "itoken" array into
	 * MainActivity.ctokenid. An empty array leaves ctokenid unchanged. A parse error is only
	 * printed and a network error is ignored.
	 */
	private void gottoken() {
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url_get_token, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray itoken = json.getJSONArray("itoken");

							if (itoken.length() != 0) {

								// Each pass overwrites ctokenid, so with three elements the third
								// element's tokenid is kept.
								for (int i = 0; i < itoken.length(); i++) {
									JSONObject jsonData = itoken
											.getJSONObject(i);

									MainActivity.ctokenid = jsonData
											.getString("tokenid");

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pid", "");
				return map;

			}
		};

		// Add the request to the RequestQueue.
		requestQueue.add(stringRequest);
	}

	/**
	 * Posts the message. When success is 1 and failure is 0, it shows a toast, reloads the list,
	 * clears the input and fetches the counterpart token again. Any other value shows the failure
	 * toast. A reply missing either key throws JSONException, which is only printed, so no toast
	 * appears.
	 */
	private void transrequire() {
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url_require, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject transjson = new JSONObject(response);
							if (transjson.getInt(TAG_SUCCESS) == 1
									&& transjson.getInt(TAG_FAILURE) == 0) {
								Toast.makeText(ShowMessageActivity.this,
										"訊息已傳遞", Toast.LENGTH_LONG).show();
								ListMsg();
								edtSendMsg.setText("");
								if(!cusername.equals(""))
								{
									gotctoken();
								}
							} else {
								Toast.makeText(ShowMessageActivity.this,
										"訊息傳遞失敗", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShowMessageActivity.this,
								"訊息傳遞失敗", Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fromtokenid", mytokenid);
				map.put("fromname", MainActivity.loginname);
				// Admin replies to the tapped sender (gottokenid and cusername). Any other user
				// sends to MainActivity.ctokenid under the name "Admin". For example, user "userB"
				// sends with toname "Admin", while Admin, after tapping userB's row, sends with
				// toname "userB".
				map.put("totokenid", MainActivity.loginname.equals("Admin") ? gottokenid
						: MainActivity.ctokenid);
				map.put("toname", MainActivity.loginname.equals("Admin") ? cusername
						: "Admin");
				map.put("message", rqmsg);
				return map;

			}
		};

		// Add the request to the RequestQueue.
		requestQueue.add(stringRequest);
	}

	// json node name
	private static final String TAG_SUCCESS = "success",
			TAG_FAILURE = "failure";

	/**
	 * Posts the login name as both fromname and toname, then rebuilds the table: a header row,
	 * then one clickable row per "imessage" element showing fromname, toname and rqmsg. An empty
	 * array shows a toast and closes the activity. Any exception hides the bar and shows a
	 * load-failure toast.
	 */
	public void ListMsg() {
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url_get_msg, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						tblListMsg.setStretchAllColumns(true);
						// Clearing first keeps repeated calls (on create, on resume, after a send)
						// from stacking duplicate rows.
						tblListMsg.removeAllViews();
						// This one LayoutParams instance is shared by the header and every data
						// row.
						TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT);

						try {
							// 欄位標題
							TableRow tt = new TableRow(ShowMessageActivity.this);
							tt.setLayoutParams(row_layout);
							tt.setBackgroundColor(0x66666666);
							tt.setGravity(Gravity.CENTER_HORIZONTAL);

							// 欄位1(from name)
							TextView nt_frmnm = new TextView(
									ShowMessageActivity.this);
							nt_frmnm.setText("發送者");
							nt_frmnm.setTextSize(16);
							nt_frmnm.setTextColor(0xFF000096);
							nt_frmnm.setBackgroundColor(0xEEEEED00);
							nt_frmnm.setGravity(Gravity.CENTER_HORIZONTAL);

							// 欄位2(to name)
							TextView nt_tonm = new TextView(
									ShowMessageActivity.this);
							nt_tonm.setText("接收者");
							nt_tonm.setTextSize(16);
							nt_tonm.setTextColor(0xFF000096);
							nt_tonm.setBackgroundColor(0xEEEEED00);
							nt_tonm.setGravity(Gravity.CENTER_HORIZONTAL);

							// 欄位3(message content)
							TextView nt_content = new TextView(
									ShowMessageActivity.this);
							nt_content.setText("訊息內容");
							nt_content.setTextSize(16);
							nt_content.setTextColor(0xFF000096);
							nt_content.setBackgroundColor(0xEEEEED00);
							nt_content.setGravity(Gravity.CENTER_HORIZONTAL);

							// 加入TextViews到標題
							tt.addView(nt_frmnm);
							tt.addView(nt_tonm);
							tt.addView(nt_content);

							// add the row to the table
							tblListMsg.addView(tt);

							JSONObject json = new JSONObject(response);
							JSONArray imessage = json.getJSONArray("imessage");

							// With no messages, the screen closes itself instead of showing an
							// empty table.
							if (imessage.length() == 0) {
								Toast.makeText(ShowMessageActivity.this,
										"目前暫無最新訊息!!", Toast.LENGTH_LONG).show();
								ShowMessageActivity.this.finish();
							} else {

								for (int i = 0; i < imessage.length(); i++) {
									JSONObject jsonData = imessage
											.getJSONObject(i);

									// 創建新欄位
									TableRow tr = new TableRow(
											ShowMessageActivity.this);
									tr.setClickable(true);
									
									// The shared listener reads child 0, so fromname must stay the
									// first view added to the row.
									tr.setOnClickListener(tablerowOnClickListener);
									tr.setLayoutParams(row_layout);
									tr.setGravity(Gravity.CENTER_HORIZONTAL);

									// 欄位1:show from name
									TextView nl_frmnm = new TextView(
											ShowMessageActivity.this);
									nl_frmnm.setText(jsonData
											.getString("fromname"));
									nl_frmnm.setGravity(Gravity.CENTER_HORIZONTAL);

									// 欄位2:show to name
									TextView nl_tonm = new TextView(
											ShowMessageActivity.this);
									nl_tonm.setText(jsonData
											.getString("toname"));
									nl_tonm.setGravity(Gravity.CENTER_HORIZONTAL);

									// 欄位3:show request message content
									TextView nl_content = new TextView(
											ShowMessageActivity.this);
									nl_content.setText(jsonData
											.getString("rqmsg"));

									nl_content.setGravity(Gravity.CENTER_HORIZONTAL);

									// add TextViews to row
									tr.addView(nl_frmnm);
									tr.addView(nl_tonm);
									tr.addView(nl_content);

									// add row to the table
									tblListMsg.addView(tr);

								}
							}
							// hide progress bar

							pgbShowMessage.setVisibility(View.GONE);
						} catch (Exception e) {
							// The success path's hide is skipped when an exception is thrown, so
							// the bar is hidden here as well.
							pgbShowMessage.setVisibility(View.GONE);
							Toast.makeText(ShowMessageActivity.this,
									"資料讀取失敗!!", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pgbShowMessage.setVisibility(View.GONE);
						Toast.makeText(ShowMessageActivity.this,
								"資料讀取失敗!!", Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fromname", MainActivity.loginname);
				map.put("toname", MainActivity.loginname);
				return map;

			}
		};

		// Add the request to the RequestQueue.
		requestQueue.add(stringRequest);
	}

	/**
	 * Posts cusername as username and stores the tokenid of the last "itoken" element in
	 * gottokenid, which transrequire uses when Admin sends. An empty array leaves gottokenid
	 * unchanged. Parse errors are printed and network errors are ignored.
	 */
	private void gotctoken() {
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url_get_ctoken, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject json = new JSONObject(response);
							JSONArray itoken = json.getJSONArray("itoken");
							if (itoken.length() != 0) {

								for (int i = 0; i < itoken.length(); i++) {
									JSONObject jsonData = itoken
											.getJSONObject(i);
									gottokenid = jsonData.getString("tokenid");

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", ShowMessageActivity.cusername);
				return params;
			}
		};

		// Add the request to the RequestQueue.
		requestQueue.add(stringRequest);
	}

}
