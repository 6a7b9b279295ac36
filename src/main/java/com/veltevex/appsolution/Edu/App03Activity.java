/*
 * Computes a body mass index from a height in centimetres and a weight in kilograms and shows it
 * to two decimals. onCreate binds the views and sets a click listener on the button. The listener
 * reads both fields, stops with a Toast if either is blank, and otherwise writes the result into
 * txvBMI. The home item closes the screen.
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
import android.widget.Toast;

import com.veltevex.appsolution.R;

/**
 * BMI 計算：身高(公分)與體重(公斤)算出 BMI，取到小數兩位。
 */
public class App03Activity extends AppCompatActivity {
    EditText edtHeight;
    EditText edtWeight;
    Button btnBMI;
    TextView txvBMI;
    TextView txvExplain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app03);

        //初始化
        edtHeight = (EditText) findViewById(R.id.edtHeight);
        edtWeight = (EditText) findViewById(R.id.edtWeight);
        btnBMI = (Button) findViewById(R.id.btnBMI);
        txvBMI = (TextView) findViewById(R.id.txvBMI);
        txvExplain = (TextView) findViewById(R.id.txvExplain);

        btnBMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h = edtHeight.getText().toString();
                String w = edtWeight.getText().toString();
                // Both fields are required; a blank one shows a hint and leaves the previous BMI
                // on screen.
                if (h.isEmpty() || w.isEmpty()) {
                    Toast.makeText(App03Activity.this, "請輸入身高及體重", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Centimetres become metres first, so 170 and 65 give m=1.7, m*m=2.89 and
                // 65/2.89≈22.49, shown as BMI：22.49.
                double m = Double.parseDouble(h) / 100;
                double bmi = Double.parseDouble(w) / (m * m);
                // String.format uses the default locale, so the decimal separator follows the
                // device language.
                txvBMI.setText("BMI：" + String.format("%.2f", bmi));
            }
        });

        //顯示程式說明
        txvExplain.setText("使用EditText輸入數字(inputType)，\n\n" +
                "字串轉數字(Double.parseDouble)與四則運算，\n\n" +
                "String.format格式化小數位數與Toast提示");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); //关闭此 Activity 并回到上一个 Activity
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, although nothing is added to it.
        return true;
    }
}
