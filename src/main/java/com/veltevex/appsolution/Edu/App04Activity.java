/*
 * Fills a list with the entries of the app04_items string array and shows the tapped entry after a
 * fixed prefix in txvApp04. The array is read once in onCreate and shared by the adapter and the
 * click listener. The home item closes the screen.
 */
package com.veltevex.appsolution.Edu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevex.appsolution.R;

/**
 * ListView 練習：清單來自 string-array，點選的項目顯示在 txvApp04。
 */
public class App04Activity extends AppCompatActivity {
    ListView lvwApp04;
    TextView txvApp04;
    TextView txvExplain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app04);

        //初始化
        lvwApp04 = (ListView) findViewById(R.id.lvwApp04);
        txvApp04 = (TextView) findViewById(R.id.txvApp04);
        txvExplain = (TextView) findViewById(R.id.txvExplain);

        // final so the anonymous listener can capture it; the same array backs the adapter, so a
        // click's position is always a valid index into it.
        final String[] items = getResources().getStringArray(R.array.app04_items);
        lvwApp04.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        lvwApp04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the first row shows 您選了 followed by items[0].
                txvApp04.setText("您選了 " + items[position]);
            }
        });

        //顯示程式說明
        txvExplain.setText("使用ListView與ArrayAdapter，\n\n" +
                "資源檔string-array，\n\n" +
                "OnItemClickListener點選事件");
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
        // Returns true without adding any items, as App03Activity does.
        return true;
    }
}
