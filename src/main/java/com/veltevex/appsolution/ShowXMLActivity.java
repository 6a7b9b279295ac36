/*
 * Lists the entries of an XML feed. onCreate shows the "xmltitle" extra as a heading, then a
 * worker thread calls parse. parse opens NCDRActivity.webaddress through executeQuery and walks
 * the document with an XmlPullParser, turning each entry into a map that holds its "updated" and
 * "summary" text. Back on the UI thread the list is bound to the ListView through a SimpleAdapter
 * using the list layout, or a toast is shown when parse returned null. printResponse reads a URL
 * line by line and prints it to standard output.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShowXMLActivity extends AppCompatActivity {

    ListView lvwXml;
    TextView txvXML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_xml);

        lvwXml = (ListView) findViewById(R.id.lvwXml);

        txvXML = (TextView) findViewById(R.id.txvXML);

        final Intent ixml = this.getIntent();

        final String xmltitle = ixml.getExtras().getString("xmltitle");

        txvXML.setText(xmltitle);

        // Parsing runs off the main thread because it does network I/O; the result is handed back
        // through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    final ArrayList<HashMap<String, Object>> arrayList = parse();

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (arrayList == null) {
                                Toast.makeText(ShowXMLActivity.this, "資料讀取失敗!!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // In each row of the list layout, "updated" fills txvAREA and
                            // "summary" fills txvNAME. SimpleAdapter shows an empty text for a key
                            // an entry lacks.
                            SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), arrayList, R.layout.list, new String[]{"updated", "summary"}, new int[]{R.id.txvAREA, R.id.txvNAME});
                            lvwXml.setAdapter(adapter);

                        }

                    }

                    );

                } catch (URISyntaxException e) {
                    // Only URISyntaxException reaches here; parse handles its own parser and I/O
                    // errors.
                    e.printStackTrace();
                }

            }

        }

        ).start();

    }

    /**
     * Returns null when the connection fails for any reason, after printing the error.
     */
    public static InputStream executeQuery(String xurl) throws URISyntaxException, IOException {

        InputStream is = null;

        try {

            URL url = new URL(xurl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Sent as a POST with no body. getInputStream throws for HTTP error statuses, which
            // also yields null.
            con.setRequestMethod("POST");
            con.connect();
            is = con.getInputStream();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;

    }

    /**
     * Returns one map per entry. Each map holds the first "updated" and "summary" text seen inside
     * that entry, and it is added to the list at its </entry>. Returns null when the query fails.
     */
    public ArrayList<HashMap<String, Object>> parse() throws URISyntaxException {

        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
        // Map for the entry being read. It is replaced with a fresh one after each closing entry
        // tag, so no two entries share a map.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();

        int event;   //事件狀態
        // tag keeps the name of the most recent start tag. Each TEXT event is credited to it,
        // including whitespace that follows its end tag.
        String tag = null, endTag;

        int entryCount = 0;

        try {

            //建立解析工廠
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            //取得parser實體
            XmlPullParser xpp = factory.newPullParser();
            //設定parser要剖析的資料
            InputStream is = executeQuery(NCDRActivity.webaddress);
            // A failed connection makes parse return null, which onCreate reports with a toast. A
            // feed with no entries returns an empty list instead.
            if (is == null) {
                return null;
            }
            xpp.setInput(new InputStreamReader(is));
            //取得parser狀態
            event = xpp.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {

                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:

                        tag = xpp.getName();
                        // The == 0 test keeps entryCount at 1 through nested start tags, since
                        // only the closing entry tag resets it.
                        if (entryCount == 0 && tag.equals("entry")) {
                            entryCount++;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        // entryCount is 1 only inside an <entry>: the feed's own <updated> is skipped.
                        if (entryCount == 0) {
                            break;
                        }
                        // The containsKey checks keep the first value. After the closing updated
                        // tag, the whitespace before the next tag arrives as TEXT with tag still
                        // "updated", and without the check it would overwrite the date.
                        if (tag.equals("updated") && !hashMap.containsKey("updated")) {

                            hashMap.put("updated", xpp.getText());

                        } else if (tag.equals("summary") && !hashMap.containsKey("summary")) {

                            hashMap.put("summary", xpp.getText());

                        }

                        break;

                    case XmlPullParser.END_TAG:

                        endTag = xpp.getName();

                        // Closing an entry stores its map even if it lacks one or both keys.
                        if (endTag.equals("entry")) {

                            tag = xpp.getName();
                            entryCount = 0;
                            arrayList.add(hashMap);
                            hashMap = new HashMap<String, Object>();

                        }

                        break;
                }

                // next() also reports whitespace between elements as TEXT events.
                event = xpp.next();

            }
            is.close();

        } catch (XmlPullParserException e) {

            // A parse or read error ends the loop, and the entries completed so far are returned,
            // not null.
            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return arrayList;

    }

    /**
     * Uses the default GET request and prints each line of the body to standard output. The reader
     * is closed in finally whether or not reading failed.
     */
    public void printResponse(String strURL) {

        URL url = null;
        BufferedReader fReader = null;

        String data;

        try {

            url = new URL(strURL);
            URLConnection connection = url.openConnection();

            InputStreamReader iReader = new InputStreamReader(connection.getInputStream());
            fReader = new BufferedReader(iReader);

            while ((data = fReader.readLine()) != null)
                System.out.println(data);

        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {
                if (fReader != null)
                    fReader.close();
            } catch (IOException e) {

                e.printStackTrace();

            }

        }

    }

}
