/*
 * Shows a menu screen of eight buttons, each of which starts one activity from the Edu package.
 * The button fields are bound in onCreate before their click listeners are attached, so the layout
 * must supply every id used there. The action-bar home item closes the screen and returns to
 * whatever started it.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.veltevex.appsolution.Edu.App01Activity;
import com.veltevex.appsolution.Edu.App02Activity;
import com.veltevex.appsolution.Edu.App03Activity;
import com.veltevex.appsolution.Edu.App04Activity;
import com.veltevex.appsolution.Edu.App05Activity;
import com.veltevex.appsolution.Edu.App062Activity;

public class EducationActivity extends AppCompatActivity {
    /**
     * These fields are assigned only in onCreate and stay null until then, so they must not be
     * used before the layout is set.
     */
    Button btnApp01, btnApp02, btnApp02P, btnApp03, btnApp04, btnApp05, btnApp061, btnApp062;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);

        // Each cast assumes the id names a Button in activity_education; an id missing from that
        // layout gives null, and the matching setOnClickListener call below would then throw.
        btnApp01 = (Button) findViewById(R.id.btnApp01);
        btnApp02 = (Button) findViewById(R.id.btnApp02);
        btnApp02P = (Button) findViewById(R.id.btnApp02P);
        btnApp03 = (Button) findViewById(R.id.btnApp03);
        btnApp04 = (Button) findViewById(R.id.btnApp04);
        btnApp05 = (Button) findViewById(R.id.btnApp05);
        btnApp061 = (Button) findViewById(R.id.btnApp061);
        btnApp062 = (Button) findViewById(R.id.btnApp062);

        btnApp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener builds an explicit intent from the application context, but it is
                // started through this activity's startActivity, so the new screen opens on top of
                // this one and back returns here.
                Intent ia = new Intent(getApplicationContext(), App01Activity.class);
                startActivity(ia);
            }
        });

        btnApp02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App02Activity.class);
                startActivity(ia);
            }
        });

        // btnApp02P starts App02Activity, the same target as btnApp02, so both buttons open the
        // same screen.
        btnApp02P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App02Activity.class);
                startActivity(ia);
            }
        });


        btnApp03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App03Activity.class);
                startActivity(ia);
            }
        });

        btnApp04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App04Activity.class);
                startActivity(ia);
            }
        });

        btnApp05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App05Activity.class);
                startActivity(ia);
            }
        });

        // btnApp061 and btnApp062 both start App062Activity.
        btnApp061.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App062Activity.class);
                startActivity(ia);
            }
        });

        btnApp062.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ia = new Intent(getApplicationContext(), App062Activity.class);
                startActivity(ia);
            }
        });


    }


/**
 * The home (up arrow) item finishes this activity, then falls through to the superclass handler,
 * whose result is returned for every item, including home.
 */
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


/**
 * Returning true without inflating anything shows an options menu that holds no items.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    return true;
}
}
