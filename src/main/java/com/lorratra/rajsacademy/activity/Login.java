/*
 * Signs a user in, or goes straight to DashBoard when a session is already stored. The login
 * button posts the email, password and the device's ANDROID_ID. A true status builds a User from
 * the response plus the typed password, saves it through SharedPrefManager and opens DashBoard,
 * while a false status shows the server's message. The forgot link needs an email and passes it to
 * CahangePassword; sign up opens Register.
 */
package com.lorratra.rajsacademy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.AsteriskPasswordTransformationMethod;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.User;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText email, password;
    Button login;
    TextView forgot, signup;
    ProgressDialog progressDialog;
    /**
     * Filled from Settings.Secure in onCreate and sent with every login request.
     */
    String device_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a stored session never inflates the login layout;
        // return stops the rest of onCreate after finish.
        if (SharedPrefManager.getInstatnce(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), DashBoard.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // Taps outside the dialog cannot dismiss it while the request is running.
        progressDialog.setCanceledOnTouchOutside(false);
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        login = findViewById(R.id.login);
        forgot = findViewById(R.id.forgot);
        signup = findViewById(R.id.signup);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order; only the first empty one gets an error and focus,
                // and nothing is sent. Text made only of spaces counts as filled.
                if (email.getText().toString().equals("")) {
                    email.setError("Please Enter your Email");
                    email.requestFocus();
                } else if (password.getText().toString().equals("")) {
                    password.setError("Please Enter your Password");
                    password.requestFocus();
                } else {
                    userLogin();
                }
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset needs only the email; the password field is not checked here.
                if (email.getText().toString().equals("")) {
                    email.setError("Please Enter your Email");
                    email.requestFocus();
                } else {
                    Intent intent = new Intent(getApplicationContext(), CahangePassword.class);
                    intent.putExtra("from", "login");
                    intent.putExtra("username", email.getText().toString());
                    startActivity(intent);
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Register.class));
            }
        });
    }

    private void userLogin() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_user_login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("status")) {
                                // Argument order matters here. The password stored is the one
                                // typed in the field, read when the response arrives, not one from
                                // the response.
                                User user = new User(
                                        obj.getString("user_id"),
                                        obj.getString("user_name"),
                                        obj.getString("user_mobile"),
                                        obj.getString("user_email"),
                                        obj.getString("course_id"),
                                        obj.getString("location"),
                                        obj.getString("course_name"),
                                        password.getText().toString(),
                                        obj.getString("user_token"));
                                SharedPrefManager.getInstatnce(getApplicationContext()).userLogin(user);
                                startActivity(new Intent(getApplicationContext(), DashBoard.class));
                                // finish removes Login from the back stack, so pressing back from
                                // DashBoard doesn't return here.
                                finish();
                            } else {
                                // The server's message is shown as is; a missing message key
                                // throws and is only printed.
                                Toast.makeText(Login.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On a network error the dialog closes and the user sees no message.
                        Log.e("error", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                params.put("device_id", device_id);
                return params;
            }
        };
        // Allows 90 seconds per attempt, longer than the list screens' 40 seconds, with Volley's
        // default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Login.this).addToRequestQueue(stringRequest);
    }
}
