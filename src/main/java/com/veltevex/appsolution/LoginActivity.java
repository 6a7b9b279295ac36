/*
 * Sends the typed username and password as a form POST to Config.LOGIN_URL with Volley and acts on
 * the plain-text reply. A reply equal to Config.LOGIN_SUCCESS sets the session flag, saves the
 * name in shared preferences and in MainActivity.loginname, opens MemberActivity and closes this
 * screen. Any other reply, or a network error, only shows a Toast.
 */
package com.veltevex.appsolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.veltevex.appsolution.config.Config;
import com.veltevex.appsolution.config.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Member login: a right pair is remembered and opens MemberActivity.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edtUsername, edtPassword;
    Button btnLogin;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        session = new SessionManager(getApplicationContext());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // never sent.
                String username = edtUsername.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "請輸入帳號及密碼", Toast.LENGTH_LONG).show();
                } else {
                    login(username, password);
                }
            }
        });
    }

    private void login(final String username, final String password) {
        // Volley delivers both listeners on the main thread, so they can show Toasts and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is trimmed before the comparison, so a trailing newline from
                        // the server still matches.
                        if (response.trim().equals(Config.LOGIN_SUCCESS)) {
                            session.setLogin(true);
                            SharedPreferences sp = getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                            // Saved under the same file and key that MainActivity reads in
                            // onCreate, so the name survives a restart.
                            sp.edit().putString(Config.USERNAME_SHARED_PREF, username).apply();
                            MainActivity.loginname = username;
                            startActivity(new Intent(LoginActivity.this, MemberActivity.class));
                            // finish removes the login screen from the back stack, so Back from
                            // MemberActivity does not return here.
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "帳號或密碼錯誤", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes timeouts, lost connections and non-2xx status codes here;
                        // the reply body is not shown.
                        Toast.makeText(LoginActivity.this, "登入失敗", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Config.KEY_USERNAME, username);
                params.put(Config.KEY_PASSWORD, password);
                return params;
            }
        };
        // Each login attempt creates its own request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
