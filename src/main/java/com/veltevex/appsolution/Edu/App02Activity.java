/*
 * Runs a three-card guessing game in which a shuffled array of three card images decides which
 * on-screen slot holds the winning card p01. Tapping any card reveals all three, dims the two
 * untapped ones and reports right or wrong, depending on whether the tapped slot holds p01.
 * choiceStatus then ignores further taps until btnPlay shows p06 on every card, restores full
 * opacity, reshuffles and clears the flag. The array is static, so its order is shared by every
 * instance of this activity.
 */
package com.veltevex.appsolution.Edu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevex.appsolution.R;

public class App02Activity extends AppCompatActivity {

    private TextView txvTitle;
    private ImageView imgPoker01;
    private ImageView imgPoker02;
    private ImageView imgPoker03;
    private Button btnPlay;

    //裝圖陣列
    private static int[] pokerDrawables = {R.drawable.p01, R.drawable.p02, R.drawable.p03};
    //狀態變數
    private int choiceStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app02);

        //初始化
        txvTitle = (TextView) findViewById(R.id.txvTitle);
        imgPoker01 = (ImageView) findViewById(R.id.imgPoker01);
        imgPoker02 = (ImageView) findViewById(R.id.imgPoker02);
        imgPoker03 = (ImageView) findViewById(R.id.imgPoker03);
        btnPlay = (Button) findViewById(R.id.btnPlay);

        //初始放入三張亂數牌
        randon();

        //點取imgPoker01放置物件處理方法
        imgPoker01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按點取後只能選擇一次
                if (choiceStatus == 0) {
                    //翻自己放開
                    imgPoker01.setImageDrawable(getResources().getDrawable(pokerDrawables[0]));
                    //翻牌開另外兩張
                    imgPoker02.setImageDrawable(getResources().getDrawable(pokerDrawables[1]));
                    imgPoker03.setImageDrawable(getResources().getDrawable(pokerDrawables[2]));
                    //另外兩張透明調低
                    imgPoker02.setAlpha(100);
                    // Alpha is on a 0 to 255 scale here, so 100 leaves the two untapped cards
                    // about 39% opaque.
                    imgPoker03.setAlpha(100);

                    //對錯通知
                    if (pokerDrawables[0] == R.drawable.p01) {
                        // The result depends only on whether the tapped slot's entry is p01, not
                        // on which image any view showed before.
                        txvTitle.setText(R.string.str_right);
                    } else {
                        txvTitle.setText(R.string.str_again);
                    }
                    //狀態設為已點選過
                    choiceStatus = 1;
                }
            }
        });

        //點取imgPoker02放置物件處理方法
        imgPoker02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按點取後只能選擇一次
                if (choiceStatus == 0) {
                    //翻自己放開
                    imgPoker01.setImageDrawable(getResources().getDrawable(pokerDrawables[0]));
                    //翻牌開另外兩張
                    imgPoker02.setImageDrawable(getResources().getDrawable(pokerDrawables[1]));
                    imgPoker03.setImageDrawable(getResources().getDrawable(pokerDrawables[2]));
                    //另外兩張透明調低
                    imgPoker01.setAlpha(100);
                    // These steps match the first card's listener, except for which pair is dimmed
                    // and which index is compared.
                    imgPoker03.setAlpha(100);

                    //對錯通知
                    if (pokerDrawables[1] == R.drawable.p01) {
                        // After a shuffle to {p02, p01, p03}, tapping this card shows str_right,
                        // while tapping imgPoker01 would show str_again.
                        txvTitle.setText(R.string.str_right);
                    } else {
                        txvTitle.setText(R.string.str_again);
                    }

                    //狀態設為已點選過
                    choiceStatus = 1;
                }
            }
        });

        //點取imgPoker03放置物件處理方法
        imgPoker03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按點取後只能選擇一次
                if (choiceStatus == 0) {
                    //翻自己放開
                    imgPoker01.setImageDrawable(getResources().getDrawable(pokerDrawables[0]));
                    //翻牌開另外兩張
                    imgPoker02.setImageDrawable(getResources().getDrawable(pokerDrawables[1]));
                    imgPoker03.setImageDrawable(getResources().getDrawable(pokerDrawables[2]));
                    //另外兩張透明調低
                    imgPoker01.setAlpha(100);
                    imgPoker02.setAlpha(100);

                    //對錯通知
                    if (pokerDrawables[2] == R.drawable.p01) {
                        txvTitle.setText(R.string.str_right);
                    } else {
                        txvTitle.setText(R.string.str_again);
                    }
                    //狀態設為已點選過
                    choiceStatus = 1;
                }
            }
        });

        //重新開始
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知設為原值
                txvTitle.setText(R.string.str_title);

                //翻成背面
                imgPoker01.setImageDrawable(getResources().getDrawable(R.drawable.p06));
                imgPoker02.setImageDrawable(getResources().getDrawable(R.drawable.p06));
                imgPoker03.setImageDrawable(getResources().getDrawable(R.drawable.p06));
                // 255 is fully opaque, which undoes the dimming to 100 that the tapped card's
                // listener applied.
                imgPoker01.setAlpha(255);
                imgPoker02.setAlpha(255);
                imgPoker03.setAlpha(255);

                //重新放入三張亂數牌
                randon();

                //狀態重新設為未點選
                choiceStatus = 0;
            }
        });
    }


    //亂排陣列方法
    private void randon() {
        //亂排陣列
        for (int i = 0; i < 3; i++) {
            // temp holds slot i before it is overwritten, so the two slots can be swapped.
            int temp = pokerDrawables[i];
            // Each pass swaps slot i with a slot from 0 to i, so every order of the three cards is
            // equally likely. When index equals i, that pass changes nothing.
            int index = (int) (Math.random() * (i + 1));
            // Math.random() stays below 1, so the cast truncates to at most i; on pass i = 2 a
            // draw of 0.5 gives 1.5, so slots 2 and 1 are swapped, and pass i = 0 always picks 0.
            pokerDrawables[i] = pokerDrawables[index];
            pokerDrawables[index] = temp;
        }
    }

    /**
     * 取代原本底下自带的 onOptionsItemSelected 点选触发事件
     * 当用户在菜单中点击了选项之后将会回呼此方法
     *
     * @param item 触发的选项项目
     * @return 是否执行完毕
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); //关闭此 Activity 并回到上一个 Activity
                break;
        }
        // Home still reaches super after finish(), so the base class decides the return value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 取代原本底下自带的 onCreateOptionsMenu 方法，不填充任何选单项目
     *
     * @param menu 选单参考
     * @return 是否显示选单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the menu enabled with no items added.
        return true;
    }

}
