/*
 * Shows one image whose URL arrives in the "photo" extra. onCreate shows the progress bar and
 * calls gotphoto, which downloads the bytes on a worker thread through the nested ImageServer.
 * Back on the UI thread it decodes and displays them, or clears the view and shows a toast when
 * nothing came back. The progress bar is hidden after either outcome.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veltevex.appsolution.config.getByteArr;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowPhotoActivity extends AppCompatActivity {

    ImageView imgPhoto;
    ProgressBar pgbShowPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);

        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        pgbShowPhoto = (ProgressBar) findViewById(R.id.pgbShowPhoto);

        Intent ip = getIntent();
        String pimg = ip.getStringExtra("photo");

        pgbShowPhoto.setVisibility(ProgressBar.VISIBLE);
        // Returns at once; the image arrives later from the worker thread.
        gotphoto(pimg);

    }

    /**
     * The toolbar's home button closes this screen; the superclass result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            /* 直接執行finish()，回到啟動此Activity的 Activity */
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added keeps an options menu that has no entries.
        return true;
    }

    //下載圖片
    public void gotphoto(String urlImg) {

        // One new thread per call. Android does not allow network I/O on the main thread, and
        // views may only be changed on the UI thread, so the result goes back through
        // runOnUiThread.
        new Thread(new Runnable() {

            byte[] data;

            @Override
            public void run() {

                //調用ImageServer.getImage方法獲得圖片的bytes[]
                data = ImageServer.getImage(urlImg);

                //使用runOnUIThread方法更新UI
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        {

                            //把字節數組轉化成位圖
                            if (data != null) {

                                // decodeByteArray returns null for bytes it cannot decode, which
                                // leaves the view empty.
                                Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                                //畫面上顯示它
                                imgPhoto.setImageBitmap(mBitmap);

                            } else {

                                imgPhoto.setImageBitmap(null);
                                Toast.makeText(getApplicationContext(), "照片網址不正確", Toast.LENGTH_LONG).show(); //錯誤訊息

                            }

                            // Hidden on both success and failure, so the bar does not stay up
                            // after the download returns.
                            pgbShowPhoto.setVisibility(ProgressBar.GONE);

                        }

                    }

                }

                );

            }

        }

        ).start();

    }

    public static class ImageServer {

        /**
         * 根據圖片路徑，獲得圖片的字節數組
         */

        public static byte[] getImage(String urlString) {

            //返回數據
            byte[] data = null;

            // Returns null on any exception or on a status other than 200 OK.
            try {

                //實例化URL對象
                URL url = new URL(urlString);

                //獲得連接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                //設置超時
                conn.setConnectTimeout(5 * 1000);
                // Both limits are 5000 ms. A timeout throws, and the result stays null.
                conn.setReadTimeout(5 * 1000);

                //設置請求方式
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    //獲得輸入流
                    InputStream inputStream = conn.getInputStream();
                    data = getByteArr.read(inputStream);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;

        }

    }

}
