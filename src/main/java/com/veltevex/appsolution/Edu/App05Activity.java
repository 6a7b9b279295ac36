/*
 * Runs a guess-the-number game against a GameGuessNumber with a one-hour stopwatch. Menu item01
 * starts a java.util.Timer whose myTimerTask counts nowTime up once a second on the Timer thread
 * and posts each count to myHandler, which updates the countdown and elapsed labels on the main
 * thread. btnCheck passes the typed text to the game and shows its result message. On a win it
 * records the time and the best time, and rePlay then cancels the Timer and loads a new question.
 * isPlaying is set only when a Timer starts and cleared only in rePlay.
 */
package com.veltevex.appsolution.Edu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevex.appsolution.R;

import java.util.Timer;
import java.util.TimerTask;


/**
 * 猜數字遊戲
 */
public class App05Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView txvResult, txvNow, txvTime, txvWin, txvFastest;
    private EditText edtNumber;
    private Button btnCheck;
    /**
     * Measured in seconds, so 3600 is one hour. It also seeds minTime, so the first win under an
     * hour becomes the best record.
     */
    private static final int limitTime = 3600;
    /**
     * nowTime is the elapsed seconds of the current round. timeLeft is only ever set to limitTime.
     * minTime keeps the best win across rounds for the life of this activity.
     */
    private int nowTime = 0, timeLeft = limitTime, minTime = limitTime;
    private Handler handler;
    private GameGuessNumber game;
    private Timer timer;
    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);

        game = new GameGuessNumber();   //產生遊戲
        // The constructor already made a question; this call replaces it.
        game.newNumQuestion();          //載入新題目

        handler = new myHandler();

        //找回元件
        txvResult = (TextView) findViewById(R.id.txvResult);
        txvWin = (TextView) findViewById(R.id.txvWin);
        txvTime = (TextView) findViewById(R.id.txvTime);
        txvNow = (TextView) findViewById(R.id.txvNow);
        txvFastest = (TextView) findViewById(R.id.txvFastest);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        btnCheck = (Button) findViewById(R.id.btnCheck);

        btnCheck.setOnClickListener(this);
        btnCheck.setEnabled(false);
        edtNumber.setEnabled(false);
        // Input stays disabled until item01 starts the game.
        edtNumber.setInputType(InputType.TYPE_NULL);

        isPlaying = false;
    }

    @Override
    public void onClick(View v) {

        if (v == btnCheck)  //可寫可不寫
        {
            game.setUserInputNum(edtNumber.getText().toString());   //將數字輸入副程式中
            game.checkUserInput();                                  //檢查數字
            // The result message is shown for every guess, winning or not.
            txvResult.setText(game.getResultMsg());           //1A1B

            if (game.isWin()) {
                // nowTime counts completed ticks, so a win 2.5 s after the start shows 花費:2s.
                txvWin.setText("花費:" + nowTime + "s");
                // The comparison is strict, so a tie keeps the older record. Since minTime starts
                // at 3600, a first win at 42 s shows 最佳紀錄:42s, and a later win at 42 s changes
                // nothing.
                if (minTime > nowTime) {
                    minTime = nowTime;
                    txvFastest.setText("最佳紀錄:" + minTime + "s");
                    Log.i("good", "" + minTime);
                }
                // rePlay stops the clock and locks the input, so the next round needs item01
                // again.
                rePlay();
            }
        }

    }

    /**
     * Enables input and switches the keyboard to digits; it is called only from item01, right
     * after the Timer is scheduled.
     */
    public void startPlay() { //開始遊戲

        txvResult.setText(R.string.startplay);
        btnCheck.setEnabled(true);
        edtNumber.setEnabled(true);
        edtNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void rePlay() { //重設遊戲

        isPlaying = false;
        // Reached only after item01 created the timer, either through the isPlaying check or
        // through btnCheck, which is enabled by startPlay.
        timer.cancel();     //中斷計時器
        timer = null;     //避免開啟時殘留
        // Together with the cancelled Timer, this makes the next round count from zero.
        timeLeft = limitTime;
        nowTime = 0;
        // A new answer is drawn before the labels return to their string resources.
        game.newNumQuestion();

        txvResult.setText(R.string.txvResult);
        txvTime.setText(R.string.txvTime);
        txvNow.setText(R.string.txvNow);
        edtNumber.setText("");
        // Returns to the same locked state as after onCreate.
        btnCheck.setEnabled(false);
        edtNumber.setEnabled(false);
        edtNumber.setInputType(InputType.TYPE_NULL);

    }

    @Override
    protected void onDestroy() {
        // A running game's Timer would keep ticking on its own thread after the screen is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items item01 to item03 come from the playmenu resource.
        getMenuInflater().inflate(R.menu.playmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item01:   //開始遊戲
                // The isPlaying check keeps a second Timer from starting.
                if (!isPlaying) {
                    isPlaying = true;
                    timer = new Timer();
                    // The first tick comes after 1 s, then one tick every second.
                    timer.schedule(new myTimerTask(), 1000, 1000);
                    startPlay();
                }
                break;
            case R.id.item02:   //重新開始,答案隨機變動
                // Restarting is ignored while no round runs, because rePlay cancels the Timer,
                // which exists only while isPlaying is true.
                if (isPlaying)
                    rePlay();
                break;
            case R.id.item03:   //結束遊戲
                // finish ends the screen, and onDestroy then cancels a running Timer.
                finish();
                break;
        }
        // 檢查用: 輸出答案
        Log.i("game", "Ans:"
                + game.getAnswer()[0] + ","
                + game.getAnswer()[1] + ","
                + game.getAnswer()[2] + ","
                + game.getAnswer()[3]
        );
        return super.onOptionsItemSelected(item);
    }


    /**
     * Created in onCreate, so handleMessage runs on the main thread. myTimerTask runs on the Timer
     * thread and only sends messages here.
     */
    private class myHandler extends Handler {    //處理每一秒內,傳過來的訊息

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // The key "msg" carries the elapsed seconds that myTimerTask bundled.
            int elapsed = msg.getData().getInt("msg");
            // timeLeft stays at limitTime, so remaining is 3600 minus elapsed seconds. For example,
            // remaining=3599 shows 0:59:59.
            int remaining = timeLeft - elapsed;
            // Since elapsed is at least 1, remaining stays below 3600, so h is 0 and
            // m=remaining/60 is at most 59. No zero padding is added, so remaining=3545 shows
            // 0:59:5 and the last tick, remaining=0, shows 0:0:0.
            int s = remaining % 60;
            int m = remaining / 60;
            int h = remaining / 3600;
            txvTime.setText(h + ":" + m + ":" + s);
            txvNow.setText("" + elapsed);
            // Only the final tick carries limitTime. After it nowTime stays at 3600, so a later
            // win shows 花費:3600s and cannot set a record, because minTime starts at 3600.
            if (elapsed == limitTime) {
                txvResult.setText("不計時了,慢慢玩");
            }
        }

    }

    /**
     * Runs on the Timer's own thread every second; it touches no views and hands each count to
     * handler.
     */
    private class myTimerTask extends TimerTask {

        private Message msg;
        private Bundle data;

        @Override
        public void run() {
            // The tick that reaches limitTime cancels further runs but still sends, so the last
            // message carries 3600 and shows the no-time text.
            if (nowTime + 1 == limitTime) {
                this.cancel();
            }

            // A fresh Message and Bundle are made each tick, because a sent message may still be
            // queued.
            msg = new Message();
            data = new Bundle();

            // nowTime is incremented on the Timer thread and read on the main thread in onClick.
            nowTime++;
            // The value is nowTime after the increment, so the first message carries 1.
            data.putInt("msg", nowTime);    //儲存資料到包裹
            msg.setData(data);  //儲存資料到訊息

            handler.sendMessage(msg);   //製作訊息物件，使用傳入的handler 將資料訊息送出

        }
    }


}
