/*
 * Collects a contact form (name, e-mail, phone, subject and message) and, when the send button is
 * tapped, hands it to an e-mail app through a chooser. The e-mail field must contain an address
 * Linkify recognises; otherwise only an error toast appears and the form stays open. Once the
 * chooser is launched, a confirmation toast is shown and the screen closes.
 */
package com.veltevex.appsolution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class EmailActivity extends AppCompatActivity {
    EditText edtCoEmail, edtCoName, edtCoMessage, edtCoPhone, edtCoSubject;
    ImageButton imgbtnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        edtCoEmail = (EditText) findViewById(R.id.edtCoEmail);
        edtCoName = (EditText) findViewById(R.id.edtCoName);
        edtCoMessage = (EditText) findViewById(R.id.edtCoMessage);
        edtCoPhone = (EditText) findViewById(R.id.edtCoPhone);
        edtCoSubject = (EditText) findViewById(R.id.edtCoSubject);

        imgbtnSend = (ImageButton) findViewById(R.id.imgbtnSend);
        imgbtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linkify.addLinks returns true only if it finds at least one e-mail address in
                // the text, and it also adds link spans to the field's text as a side effect; a
                // field holding just "abc" fails this check.
                if (Linkify.addLinks(edtCoEmail.getText(), Linkify.EMAIL_ADDRESSES)) {

                    Intent sd = new Intent(android.content.Intent.ACTION_SEND);
                    sd.setType("text/plain");

                    String[] strEmailReciver = new String[]{"contact@mail.example"};
                    String strEmailSubject = edtCoSubject.getText().toString();
                    // The body puts the message first, then the phone, e-mail and sender name,
                    // each preceded by a blank line (CRLF twice); e.g. message "Hi" and phone
                    // "123" give "Hi", a blank line, then "Phone : 123", and so on.
                    String strEmailBody = edtCoMessage.getText().toString() + "\r\n\r\n" + "Phone : " + edtCoPhone.getText().toString()
                            + "\r\n\r\n" + "e-Mail : " + edtCoEmail.getText().toString() + "\r\n\r\n" + "Sender : " + edtCoName.getText().toString();

                    sd.putExtra(Intent.EXTRA_EMAIL, strEmailReciver);
                    sd.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);
                    sd.putExtra(Intent.EXTRA_TEXT, strEmailBody);
                    startActivity(Intent.createChooser(sd, getResources().getString(R.string.strmessage)));

                    // The toast and finish run as soon as the chooser starts, not after the mail
                    // is actually sent, so backing out of the chooser still closes the form.
                    Toast.makeText(EmailActivity.this, R.string.okemail, Toast.LENGTH_SHORT).show();
                    EmailActivity.this.finish();
                } else {
                    Toast.makeText(EmailActivity.this, R.string.erremail, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the screen; the superclass result is still returned.
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
