/*
 * Builds a ten-row legend of FPMI levels by adding one TextView per level to tblFPMI. Each row
 * names the level number and its PM2.5 range, drawn on the colour for that level.
 */
package com.veltevex.appsolution;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Explains the FPMI levels 1..10 in the colours of the air-quality tables.
 */
public class FPMIRemarkActivity extends AppCompatActivity {
    /**
     * PM25 and COLORS are read by the same index, so they must keep the same length and order; the
     * loop bound comes from PM25.length.
     */
    private static final String[] PM25 = {"0-11", "12-23", "24-35", "36-41", "42-47",
            "48-53", "54-58", "59-64", "65-70", "71以上"};
    private static final int[] COLORS = {0xFF99FF00, 0xFF00FF00, 0xFF00CC00, 0xFFFFFF00, 0xFFFFCC00,
            0xFFFF9900, 0xFFFF3366, 0xFFFF0000, 0xFF990000, 0xFF9900FF};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpmiremark);

        TableLayout tblFPMI = (TableLayout) findViewById(R.id.tblFPMI);
        for (int i = 0; i < PM25.length; i++) {
            TextView tv = new TextView(this);
            // i is zero-based, so the first row reads FPMI 1：PM2.5 0-11 μg/m³.
            tv.setText("FPMI " + (i + 1) + "：PM2.5 " + PM25[i] + " μg/m³");
            tv.setTextSize(18);
            tv.setTextColor(0xFF001EC8);
            tv.setBackgroundColor(COLORS[i]);
            tblFPMI.addView(tv);
        }
    }
}
