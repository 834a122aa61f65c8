/*
 * Shows a course's name and price, with a pay button. onCreate first fills both views from the
 * intent's "name" and "amount" extras. It then posts the course id to fetch the server's name and
 * price, which replace them only when status is true. The pay button shows a toast and closes the
 * screen; it makes no network call.
 */
package com.lorratra.rajsacademy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePremium extends AppCompatActivity {
    Button paynow;
    TextView subject,total;
    /**
     * Taken from the "course_id" extra and sent as the only request parameter.
     */
    String course_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_premium);
        paynow=findViewById(R.id.paynow);
        subject=findViewById(R.id.subject);
        total=findViewById(R.id.total);
        course_id=getIntent().getStringExtra("course_id");
        // For example, an amount of "499" shows "Total Amount:     499". A missing extra is
        // concatenated as the text "null".
        total.setText("Total Amount:     "+getIntent().getStringExtra("amount"));
        subject.setText(getIntent().getStringExtra("name"));
        paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a toast and finish(). No request or stored state changes here.
                Toast.makeText(UpgradePremium.this, "Course Upgraded !!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        getPremiumamount();
    }

    /**
     * Fetches the course's name and price by course_id, with a 90-second first-attempt timeout.
     */
    private void getPremiumamount() {
        Log.e("save", "yes");
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.course-portal.example/app_ctrl/get_course_amount",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("reg", response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // A false status or a parse error leaves the intent's values on
                            // screen.
                            if(jsonObject.getBoolean("status"))
                            {
                                subject.setText(jsonObject.getString("course_name"));
                                total.setText("Total Amount:     "+jsonObject.getString("course_price"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", String.valueOf(error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                // No user token goes with this request.
                params.put("course_id",course_id);
                return params;

            }
        };
        // A 90-second first-attempt timeout with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the activity as the context for the shared queue; the callbacks write to this
        // activity's views.
        VolleySingleton.getInstance(UpgradePremium.this).addToRequestQueue(stringRequest);

    }
}
