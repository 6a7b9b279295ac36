/*
 * Runs a two-player tic-tac-toe game on a 3×3 GridView whose nine cells are MyBlock views, with
 * table holding each cell's mark (-1 empty, 0 O, 1 X). Each tap adds the cell index to save, a
 * comma-separated move list stored in SharedPreferences under "Save". winOrNot then checks for a
 * line or a full board and passes any result to gameEnd's dialog. Only the order of cells and the
 * starting side ("Who") are kept, not the marks, so loadSh and the replay runnable rebuild the
 * marks by alternating from that side. A game can be copied to "GameLog"/"WhoLog" and later
 * replayed one move per second.
 */
package com.veltevex.appsolution.Edu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.veltevex.appsolution.R;

/**
 * 影像視圖物件: MyBlock    儲存圈圈叉叉的狀態
 * 矩陣元素:  圈圈叉叉還是空格 -1 :空格 0: 圈圈  1:叉叉
 * 目前輪到誰   boolean who
 */
public class App062Activity extends AppCompatActivity {

    /**
     * N is both the cell count and the number of moves that fills the board; turn counts moves
     * made, and taps stop once it reaches N.
     */
    final int N = 9;
    int turn = 0;
    int table[] = new int[N];
    int whoWin = -1;    //勝方, 2 為平手
    String whoWinMessage = "";
    GridView gv;
    String[] getSave;
    String save = "";
    /**
     * wBlock and hBlock hold the pixel size of the rllGrid container, read after layout; each cell
     * gets a third of each.
     */
    int wBlock, hBlock;
    /**
     * reloadTurn indexes the next move to place during a replay.
     */
    int reloadTurn = 0;
    /**
     * who is true when O moves next; whostart keeps the side that opened the current round, which
     * is what "WhoLog" stores.
     */
    boolean who, whostart;

    AlertDialog.Builder bu;

    SharedPreferences sh;

    Handler ha;
    Runnable runLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app062);

        // init runs before gv is assigned, so its view loop is skipped here and only the arrays
        // and counters are reset.
        init();

        // loadSh must follow init, since it writes marks over the cleared -1 entries in table.
        loadSh();

        gv = (GridView) findViewById(R.id.gdvTable);
        gv.post(new Runnable() {
            //版面配置完成後才取得寬高
            public void run() {
                wBlock = findViewById(R.id.rllGrid).getWidth();
                hBlock = findViewById(R.id.rllGrid).getHeight();
                gv.invalidateViews();   //格子在取得寬高前已建好(寬高為0),依新寬高重建
            }
        });

        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return N;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final int index = position;  //區域變數,不會有並存問題
                final MyBlock mb = (MyBlock) getLayoutInflater().inflate(R.layout.my_block, null);

                // Example: a 900×1200 container gives 300×400 cells; before the posted runnable
                // runs, both sizes are 0.
                mb.setLayoutParams(new AbsListView.LayoutParams(wBlock / 3, hBlock / 3));     //整個遊戲畫面,然後變成9格每各高各寬
                mb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (table[position] == 0) {    //圈圈
                    mb.ox = 0;
                } else if (table[position] == 1) {    //叉叉
                    mb.ox = 1;
                }

                mb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap counts only while the board isn't full and the cell is empty;
                        // winOrNot still runs for rejected taps.
                        if (turn < N && table[index] == -1) {
                            if (who) {
                                table[index] = 0;
                                mb.ox = 0;
                                setTitle("現在輪到X");
                            } else {
                                table[index] = 1;
                                mb.ox = 1;
                                setTitle("現在輪到O");
                            }
                            // Only the cell index is appended, e.g. moves on 4 then 0 give "4,0";
                            // the mark is inferred later from the starting side.
                            if (!save.equals(""))
                                save = save + ",";
                            save = save + index;
                            mb.invalidate(); //呼叫 My Block ondraw
                            who = (who) ? false : true;
                            // Saved after every move, so reopening the screen restores the game in
                            // progress through loadSh.
                            sh.edit().putString("Save", save).commit();
                            turn++;
                        }
                        winOrNot();
                    }
                });

                return mb;
            }
        });


    }

    /**
     * 重置遊戲參數
     */
    public void init() {

        for (int i = 0; i < table.length; i++) {
            table[i] = -1;
        }

        reloadTurn = 0;
        // Recording who here makes the side due to move at reset the starter of the new round.
        whostart = who;

        turn = 0;
        whoWin = -1;
        save = "";

        // Existing cells are cleared directly because getView only sets ox for marked cells.
        if (gv != null) {
            for (int i = 0; i < gv.getChildCount(); i++) {
                ((MyBlock) gv.getChildAt(i)).ox = -1;
                ((MyBlock) gv.getChildAt(i)).invalidate();
            }
        }

    }

    public void loadSh() {
        sh = getSharedPreferences("saveData", MODE_PRIVATE);
        // An empty string splits to [""], which is why getSave[0] is checked below.
        save = sh.getString("Save", "");
        getSave = save.split(",");
        who = sh.getBoolean("Who", true);
        whostart = who;
        // Example: Who=true and Save="4,0,8" give O on 4, X on 0 and O on 8, with turn 3 and who
        // false, so the title asks X to move.
        if (!getSave[0].equals("")) {
            for (int i = 0; i < getSave.length; i++) {
                if (who) {
                    table[Integer.parseInt(getSave[i])] = 0;
                } else {
                    table[Integer.parseInt(getSave[i])] = 1;
                }
                turn++;
                who = (who) ? false : true;
            }
        }
        if (who) {
            setTitle("現在輪到 O");
        } else {
            setTitle("現在輪到 X");
        }
    }

    public void winOrNot() {

        // Each pass checks row i (cells 3i to 3i+2) and column i (cells i, i+3, i+6); a line of
        // three -1s leaves whoWin at -1, which is also the no-winner value.
        for (int i = 0; i < 3; i++) {
            if (whoWin == -1) {
                if (table[i * 3] == table[i * 3 + 1] && table[i * 3] == table[i * 3 + 2])
                    whoWin = table[i * 3];
                if (table[i] == table[i + 3] && table[i] == table[i + 6])
                    whoWin = table[i];
            }
        }
        // The diagonals are 0-4-8 and 2-4-6; a draw (2) is set only once all N moves are in and no
        // line was found.
        if (table[0] == table[4] && table[0] == table[8])
            whoWin = table[0];
        else if (table[2] == table[4] && table[2] == table[6])
            whoWin = table[2];
        else if (turn == N && whoWin == -1)
            whoWin = 2;

        // -1 matches no case, so play simply continues.
        switch (whoWin) {
            case 0:
                whoWinMessage = "O WIN";
                gameEnd();
                break;
            case 1:
                whoWinMessage = "X WIN";
                gameEnd();
                break;
            case 2:
                whoWinMessage = "平手";
                gameEnd();
                break;
        }

    }

    public void gameEnd() {
        // An interrupted game keeps its "Save" so it can still be resumed, while finished games
        // drop it.
        if (!whoWinMessage.equals("遊戲中斷"))
            sh.edit().remove("Save").commit();

        // The builder is kept in bu so the save button can show the same dialog again.
        bu = new AlertDialog.Builder(App062Activity.this);
        bu.setCancelable(false);
        bu.setMessage(whoWinMessage)
                .setPositiveButton("再一局", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The side due to move next becomes "Who", the starter of the next round, and
                        // the last round's "Save" goes, so a reopened screen starts the new round.
                        sh.edit().putBoolean("Who", who).remove("Save").commit();
                        init();
                    }
                });
        bu.setNegativeButton("儲存本次遊戲", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sh.edit().remove("GameLog").commit();
                // The move list and its starting side are stored together, because the replay
                // needs both to rebuild the marks.
                sh.edit().putString("GameLog", save).putBoolean("WhoLog", whostart).commit();
                // Showing the builder again brings back the same three choices, now titled as
                // saved.
                bu.setTitle("儲存完成");
                bu.show();
            }
        });
        bu.setNeutralButton("讀取上次對局", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                init();

                save = sh.getString("GameLog", "");
                who = sh.getBoolean("WhoLog", true);
                whostart = who;
                // The replayed round's starter becomes "Who" and "Save" is removed, so the earlier
                // in-progress list is not reloaded.
                sh.edit().putBoolean("Who", who).remove("Save").commit();

                // Orientation is held fixed and taps are disabled while the replay runs; both are
                // restored when it ends or finds nothing to play.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                for (int i = 0; i < gv.getChildCount(); i++) {
                    gv.getChildAt(i).setClickable(false);
                }

                if (who) {
                    setTitle("現在輪到O");
                } else {
                    setTitle("現在輪到X");
                }
                getSave = save.split(",");
                runLog = new Runnable() {
                    @Override
                    public void run() {
                        // An empty "GameLog" splits to [""] and only re-enables the board.
                        if (!getSave[0].equals("")) {
                            // Each run places one move with the same O/X alternation as loadSh,
                            // then reposts itself after 1000 ms; after the last move, winOrNot
                            // judges the replayed board.
                            if (reloadTurn < getSave.length) {
                                if (who) {
                                    table[Integer.parseInt(getSave[reloadTurn])] = 0;
                                    ((MyBlock) gv.getChildAt(Integer.parseInt(getSave[reloadTurn]))).ox = 0;
                                    setTitle("現在輪到X");
                                } else {
                                    table[Integer.parseInt(getSave[reloadTurn])] = 1;
                                    ((MyBlock) gv.getChildAt(Integer.parseInt(getSave[reloadTurn]))).ox = 1;
                                    setTitle("現在輪到O");
                                }
                                ((MyBlock) gv.getChildAt(Integer.parseInt(getSave[reloadTurn]))).invalidate();
                                reloadTurn++;
                                turn++;
                                who = (who) ? false : true;
                                ha.postDelayed(runLog, 1000);
                            } else {
                                winOrNot();
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                for (int i = 0; i < gv.getChildCount(); i++) {
                                    gv.getChildAt(i).setClickable(true);
                                }
                            }
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            for (int i = 0; i < gv.getChildCount(); i++) {
                                gv.getChildAt(i).setClickable(true);
                            }
                        }
                    }
                };
                ha = new Handler();
                ha.postDelayed(runLog, 1000);
            }
        });
        bu.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tic_tac_toe_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.end:
                this.finish();
                break;
            case R.id.newgame:
                // As with "再一局", the side due to move starts the next round.
                sh.edit().putBoolean("Who", who).remove("Save").commit();
                init();
                break;
            case R.id.builder:
                // This message makes gameEnd keep "Save" while still showing the dialog mid-game.
                whoWinMessage = "遊戲中斷";
                gameEnd();
                break;
            case R.id.deletedata:
                // Removes every key, including "Save", "Who", "GameLog" and "WhoLog".
                sh.edit().clear().commit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
