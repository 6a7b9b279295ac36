/*
 * Shows thirteen alert buttons. Each click stores a fixed feed address in the public static
 * webaddress field and starts ShowXMLActivity with a fixed title in a Bundle under 'xmltitle'. The
 * addresses differ only in their AlertType query value. Because the address is kept in a single
 * static field rather than in the intent, the field holds only the address of the button pressed
 * last.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class NCDRActivity extends AppCompatActivity {
    /**
     * Public static holder for the feed address of the last pressed button, written just before
     * each launch.
     */
    public static String webaddress;
    /**
     * One button per alert feed; each is looked up in onCreate and used only to attach a listener.
     */
    Button btnClosure,btnEarthquake,btnFlooding,btnHighwater,btnHSAccidents,btnMudslide,btnRainfall,
            btnSCC,btnSiren,btnSpillway,btnSunami,btnTRAccidents,btnTyphoon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncdr);

        // Every id below must exist in activity_ncdr: findViewById returns null for an absent id,
        // and the setOnClickListener call on it would then throw.
        btnClosure = (Button) findViewById(R.id.btnClosure);
        btnEarthquake = (Button) findViewById(R.id.btnEarthquake);
        btnFlooding = (Button) findViewById(R.id.btnFlooding);
        btnHighwater = (Button) findViewById(R.id.btnHighwater);
        btnHSAccidents = (Button) findViewById(R.id.btnHSAccidents);
        btnMudslide = (Button) findViewById(R.id.btnMudslide);
        btnRainfall = (Button) findViewById(R.id.btnRainfall);
        btnSCC = (Button) findViewById(R.id.btnSCC);
        btnSiren = (Button) findViewById(R.id.btnSiren);
        btnSpillway = (Button) findViewById(R.id.btnSpillway);
        btnSunami = (Button) findViewById(R.id.btnSunami);
        btnTRAccidents = (Button) findViewById(R.id.btnTRAccidents);
        btnTyphoon = (Button) findViewById(R.id.btnTyphoon);
        // Each listener repeats three steps in order: set webaddress, build an intent for
        // ShowXMLActivity with the title in a Bundle, then start it, so the field already holds
        // this button's address when the start call is made.
        btnClosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses AlertType 13.
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=13";
                // Built from the application context rather than the activity; the intent names
                // its target class directly.
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                // The title travels as a Bundle extra under the key 'xmltitle', while the address
                // does not travel in the intent at all.
                bxml.putString("xmltitle", "道路封閉");
                ixml.putExtras(bxml);
                // All thirteen buttons start with request code 0, and this class does not override
                // onActivityResult.
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 6 with its own fixed title; otherwise the same steps as btnClosure.
        btnEarthquake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=6";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "地震");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 8 with its own title; same steps as the other buttons.
        btnFlooding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=8";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "淹水");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 11; only the address and title differ from the pattern above.
        btnHighwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=11";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "河川高水位");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 32. The btnHSAccidents and btnTRAccidents titles differ only in their
        // bracketed part.
        btnHSAccidents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=32";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "鐵路事故(高鐵)");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 9 with its own title.
        btnMudslide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=9";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "土石流");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 10 with its own title.
        btnRainfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=10";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "降雨");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 33 with its own title.
        btnSCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=33";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "停班停課");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 1047, the only four-digit value here; the address is used unchanged like the
        // rest.
        btnSiren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=1047";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "防空警報");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 12 with its own title.
        btnSpillway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=12";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "水庫洩洪");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 7 with its own title.
        btnSunami.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=7";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "海嘯");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 34, paired with btnHSAccidents by a title that differs only in its bracketed
        // part.
        btnTRAccidents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=34";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "鐵路事故(臺鐵)");
                ixml.putExtras(bxml);
                startActivityForResult(ixml, 0);
            }
        });
        // AlertType 5 with its own title.
        btnTyphoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webaddress = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=5";
                final Intent ixml = new Intent(getApplicationContext(),ShowXMLActivity.class);
                final Bundle bxml = new Bundle();
                bxml.putString("xmltitle", "颱風");
                ixml.putExtras(bxml);
                // Pressing another button later overwrites webaddress, since the field keeps only
                // one address at a time.
                startActivityForResult(ixml, 0);
            }
        });

    }
}
