/*
 * Collects sign-up details, asks the server to send an OTP for the given mobile and email, and
 * then hands everything to Courses. The first button checks the five fields in order and posts
 * only when none is empty. A status-true reply stores the returned OTP in otp and reveals the OTP
 * row. The verify button checks only that something was typed. It then passes the form values, the
 * server's OTP and the typed OTP to Courses, with "from" set to "verification"; the two OTPs are
 * not compared in this screen.
 */
package com.lorratra.rajsacademy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {
    EditText name, mobile, email, location, password, enterotp;
    Button getotp, verify;
    LinearLayout otplayout;
    ProgressDialog progressDialog;
    /**
     * Holds an empty string until a status-true OTP reply sets it.
     */
    String otp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);

        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        location = findViewById(R.id.location);
        password = findViewById(R.id.password);
        password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        enterotp = findViewById(R.id.otp);
        getotp = findViewById(R.id.getotp);
        verify = findViewById(R.id.verify);
        otplayout = findViewById(R.id.otplayout);

        getotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top to bottom and stop at the first empty field, which gets the
                // error and the focus. For example, with both name and email empty, only name is
                // flagged. Text is not trimmed, so spaces alone pass.
                if (name.getText().toString().equals("")) {
                    name.setError("Please Enter your Name");
                    name.requestFocus();
                } else if (mobile.getText().toString().equals("")) {
                    mobile.setError("Please Enter your Mobile Number");
                    mobile.requestFocus();
                } else if (email.getText().toString().equals("")) {
                    email.setError("Please Enter your Email");
                    email.requestFocus();
                } else if (location.getText().toString().equals("")) {
                    location.setError("Please Enter your Location");
                    location.requestFocus();
                } else if (password.getText().toString().equals("")) {
                    password.setError("Please Enter your Password");
                    password.requestFocus();
                } else {
                    getOtp();
                }
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterotp.getText().toString().equals("")) {
                    enterotp.setError("Please Enter the OTP");
                    enterotp.requestFocus();
                } else {
                    // The fields are read at tap time, so an edit made after requesting the OTP
                    // reaches Courses, not the value that was sent with the request.
                    Intent intent = new Intent(getApplicationContext(), Courses.class);
                    intent.putExtra("from", "verification");
                    intent.putExtra("username", name.getText().toString());
                    intent.putExtra("mob", mobile.getText().toString());
                    intent.putExtra("email", email.getText().toString());
                    intent.putExtra("password", password.getText().toString());
                    intent.putExtra("location", location.getText().toString());
                    // The OTP returned by the server and the one the user typed travel as separate
                    // extras.
                    intent.putExtra("otp", otp);
                    intent.putExtra("enterdotp", enterotp.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    private void getOtp() {
        // Tapping outside cannot close the dialog, so it stays up until one of this request's
        // listeners dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_get_otp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // On status false nothing is stored, but the server's message is still
                            // shown.
                            if (obj.getBoolean("status")) {
                                otp = obj.getString("otp");
                                otplayout.setVisibility(View.VISIBLE);
                            }
                            // If "message" is missing, getString throws after otp has been stored
                            // and the row revealed, so no toast appears but verification can still
                            // go ahead.
                            Toast.makeText(Register.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only mob and email are posted; the name, location and password stay on the
                // device until verify sends them on.
                Map<String, String> params = new HashMap<>();
                params.put("mob", mobile.getText().toString());
                params.put("email", email.getText().toString());
                return params;
            }
        };
        // 90000 ms per attempt; with one default retry and a multiplier of 1, the retry allows
        // 180000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Register.this).addToRequestQueue(stringRequest);
    }
}
