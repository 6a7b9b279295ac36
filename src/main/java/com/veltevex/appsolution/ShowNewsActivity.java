/*
 * Shows one news item as read-only text. The issue date and content come from the launching
 * Intent's "issuedate" and "icontent" extras, fill two EditTexts and are locked by disabling both
 * fields. The Up button closes the screen.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

public class ShowNewsActivity extends AppCompatActivity {
	
	EditText edtNewscontent;
	EditText edtNewsdate;
	ProgressBar pgbShowNews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_news);
		
		edtNewscontent = (EditText) findViewById(R.id.edtNewscontent);
		edtNewsdate = (EditText) findViewById(R.id.edtNewsdate);
		pgbShowNews = (ProgressBar) findViewById(R.id.pgbShowNews);
		
		Intent it = getIntent();
        // getStringExtra yields null when an extra is absent, and setText then shows an empty
        // field.
        String issuedate = it.getStringExtra("issuedate");
        String icontent = it.getStringExtra("icontent");
        
        pgbShowNews.setVisibility(View.VISIBLE);
	      
	    edtNewsdate.setText(issuedate);
	    edtNewscontent.setText(icontent);

	    // Disabling the fields after filling them keeps the news text from being edited.
	    edtNewscontent.setEnabled(false);
	    edtNewsdate.setEnabled(false);
	    
	    pgbShowNews.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without inflating items, so the menu is empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this activity, and the item still goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
