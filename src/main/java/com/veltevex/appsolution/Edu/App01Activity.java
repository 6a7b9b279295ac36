/*
 * Runs a counter screen in which the plus, minus and clear buttons each change one shared int,
 * clickCount, and then rewrite the EditText with the new count. Minus has its own anonymous
 * listener, while plus is routed through the activity's own onClick. The home action closes the
 * screen.
 */
package com.veltevex.appsolution.Edu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevex.appsolution.R;

public class App01Activity extends AppCompatActivity implements View.OnClickListener {
    Button btnClear;
    Button btnMinus;
    Button btnPlus;
    EditText edtApp01;
    TextView txvApp01;
    TextView txvExplain;

    /**
     * Starts at 0 as the int field default and has no lower bound, so minus can make it negative:
     * plus twice, then minus three times, shows -1.
     */
    int clickCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app01);

        //初始化
        btnClear = (Button) findViewById(R.id.btnClear);
        btnMinus = (Button) findViewById(R.id.btnMinus);
        btnPlus = (Button) findViewById(R.id.btnPlus);
        edtApp01 = (EditText) findViewById(R.id.edtApp01);
        txvApp01 = (TextView) findViewById(R.id.txvApp01);
        txvExplain = (TextView) findViewById(R.id.txvExplain);


        //使用匿名類別
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount--;
                edtApp01.setText("您按了 " + clickCount + " 次");
            }
        });

        // Passing this sends plus clicks to the onClick method below, which checks the view id
        // because any other view registered with this would reach the same method.
        btnPlus.setOnClickListener(this);

        //顯示程式說明
        txvExplain.setText("使用Widgets(Button、EditText、TextView、LinearLayout)，\n\n" +
                "Button使用方法(onClick、implements、OnClickListener)，\n\n" +
                "Jave運算語法和程式語法使用");

    }

    /**
     * Sets the count back to zero and shows it; the View parameter gives it the signature a click
     * handler needs.
     */
    public void toClear(View v) {
        clickCount = 0;
        edtApp01.setText("您按了 " + clickCount + " 次");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPlus) {
            clickCount++;
            edtApp01.setText("您按了 " + clickCount + " 次");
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
        // Home still falls through to super after finish(), so the base class supplies the return
        // value in every case.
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
        // Returning true keeps the menu enabled even though nothing is added to it.
        return true;
        }

}
