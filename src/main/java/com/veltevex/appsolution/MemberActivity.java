/*
 * Shows the member menu. On creation it rounds the coordinates held in MainActivity's static
 * fields to three decimals and stores them in its own static fields. If the session is not logged
 * in, it sends the user to LoginActivity. It then wires each button to open another activity.
 * Eleven buttons start their target with no extras, while btnMemberWindyty passes a web address
 * built from the rounded coordinates to ShowWebActivity.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.veltevex.appsolution.config.SessionManager;

import java.math.BigDecimal;

public class MemberActivity extends AppCompatActivity{

    /**
     * Button references looked up once in onCreate; each is used only to attach its click
     * listener.
     */
    Button btnMemberKHParking,btnMemberAQD,btnMemberAQIPT,btnMemberEdu,btnMemberWindyty,FDACheckResult
           ,btnKHCCShow,btnKHCCNews,btnMemberMSG,btnMemberKHTriAct,btnMemberNCDR
            ,btnPBSRoad;
    /**
     * Coordinates rounded to three decimal places, written on each onCreate and read by the
     * btnMemberWindyty listener; being static, they keep the last written values across instances.
     */
    public static double blocation,blongtiude;
    /**
     * Created in onCreate before the login check, and logoutUser depends on it already being set.
     */
    private SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        FDACheckResult = (Button) findViewById(R.id.FDACheckResult);
        btnMemberAQD = (Button) findViewById(R.id.btnMemberAQD);
        btnMemberAQIPT = (Button) findViewById(R.id.btnMemberAQIPT);
        btnMemberEdu = (Button) findViewById(R.id.btnMemberEdu);
        btnKHCCNews = (Button) findViewById(R.id.btnKHCCNews);
        btnKHCCShow = (Button) findViewById(R.id.btnKHCCShow);
        btnMemberKHParking = (Button) findViewById(R.id.btnMemberKHParking);
        btnMemberKHTriAct = (Button) findViewById(R.id.btnMemberKHTriAct);
        btnMemberMSG = (Button) findViewById(R.id.btnMemberMSG);
        btnMemberNCDR = (Button) findViewById(R.id.btnMemberNCDR);
        btnPBSRoad = (Button) findViewById(R.id.btnPBSRoad);
        btnMemberWindyty = (Button) findViewById(R.id.btnMemberWindyty);

        // new BigDecimal(double) takes the exact binary value of the double, and setScale(3,
        // ROUND_HALF_UP) rounds it to three places; for example 120.31249 becomes 120.312 and
        // 22.62761 becomes 22.628.
        blongtiude=new BigDecimal(MainActivity.glongitude).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() ;
        blocation=new BigDecimal(MainActivity.glocation).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() ;

        // Session manager
        session = new SessionManager(getApplicationContext());

        // When not logged in, logoutUser starts LoginActivity and calls finish, but onCreate still
        // runs to its end, so the listeners below are set on an activity that is already
        // finishing.
        if (session.isLoggedIn() == false) {
            logoutUser();
        }
        // Most buttons follow this shape: an explicit intent to one activity, started with no
        // extras.
        FDACheckResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ism = new Intent(MemberActivity.this,FDACheckResultActivity.class);
                startActivity(ism);
            }
        });
        // Unlike the other buttons, this one opens ShowWebActivity and passes the page address as
        // the 'webaddress' extra.
        btnMemberWindyty.setOnClickListener(new View.OnClickListener() {
            // Field of this listener, reassigned on every click, so each click builds its address
            // from the current static coordinates.
            String url;
            @Override
            public void onClick(View v) {
                // A longitude that rounds to exactly 0, such as 0 itself or 0.0004, selects the
                // plain site address; otherwise blocation, blongtiude and 6 are appended joined by
                // commas, so 22.628 and 120.312 give '?22.628,120.312,6'.
                url= (blongtiude == 0)? "http://www.windyty.com":"https://www.windyty.com/?"+blocation+","+blongtiude+",6" ;
                final Intent iweb = new Intent(getApplicationContext(),ShowWebActivity.class);
                final Bundle bweb = new Bundle();
                bweb.putString("webaddress",url);
                iweb.putExtras(bweb);
                // Started with request code 0; this class does not override onActivityResult, so
                // no result is read here.
                startActivityForResult(iweb, 0);
            }
        });
        btnMemberAQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ism = new Intent(MemberActivity.this,AQDataActivity.class);
                startActivity(ism);
            }
        });
        btnMemberAQIPT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ism = new Intent(MemberActivity.this,AQIPTActivity.class);
                startActivity(ism);
            }
        });
        btnMemberEdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ism = new Intent(MemberActivity.this,EducationActivity.class);
                startActivity(ism);
            }
        });
        btnKHCCNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,KHCCNewsActivity.class);
                startActivity(ism);
            }
        });
        btnKHCCShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,KHCCShowActivity.class);
                startActivity(ism);
            }
        });
        btnMemberKHParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,KHParkingActivity.class);
                startActivity(ism);
            }
        });
        btnMemberKHTriAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,KHTriActActivity.class);
                startActivity(ism);
            }
        });
        btnMemberMSG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,ShowMessageActivity.class);
                startActivity(ism);
            }
        });
        btnMemberNCDR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,NCDRActivity.class);
                startActivity(ism);
            }
        });
        btnPBSRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ism = new Intent(MemberActivity.this,PBSRoadActivity.class);
                startActivity(ism);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/Home finishes the screen; the item is still passed to the superclass afterwards, and
        // its return value is returned.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the options menu be shown, though no items are added to it here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Clears the stored login flag through the session, opens LoginActivity and finishes this
     * screen so Back does not return to it.
     */
    private void logoutUser() {
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
