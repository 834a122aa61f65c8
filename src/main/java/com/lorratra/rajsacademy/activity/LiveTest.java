/*
 * Shows the live exams for one subject and course. onCreate reads the extras, sets up the list and
 * calls getOnlineExams, which posts the stored user's id and token with the subject and course
 * through Volley. A successful response becomes LiveTestModel rows in a LiveAdapter whose click
 * opens LiveTestPage for that exam. A false status shows the empty-list image, and an
 * authentication failure also logs out and closes the task's screens.
 */
package com.lorratra.rajsacademy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.LiveAdapter;
import com.lorratra.rajsacademy.model.LiveTestModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the live exams of the class that SubjectMain sends as "sub_id"; a row's button opens
 * LiveTestPage (LiveAdapter disables it for an exam already taken).
 */
public class LiveTest extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    ImageView nodata;
    ProgressDialog progressDialog;
    LiveAdapter adapter;
    ArrayList<LiveTestModel> testList;
    /**
     * Taken from intent extras; each is null when the sender leaves it out and is sent to the
     * server as given.
     */
    String sub_id, sub_name, course_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_test);
        sub_id = getIntent().getStringExtra("sub_id");
        sub_name = getIntent().getStringExtra("sub_name");
        course_id = getIntent().getStringExtra("course_id");
        toolbar = findViewById(R.id.toolbar);
        // The subject name becomes the toolbar title.
        toolbar.setTitle(sub_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nodata = findViewById(R.id.nodata);
        // One dialog covers the request, and both the response and the error listener dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        recyclerView = findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        getOnlineExams();
    }

    private void getOnlineExams() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_GET_ONLINE_EXAMS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The full response body is logged at error level.
                        Log.e("get_online_exams", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing status key throws, lands in the catch block, and leaves
                            // the views unchanged.
                            if (obj.getBoolean("status")) {
                                nodata.setVisibility(View.GONE);
                                // A new list and adapter are built per response, so a repeated
                                // call replaces the rows instead of appending.
                                testList = new ArrayList<>();
                                JSONArray array = obj.getJSONArray("data");
                                // getString throws for any missing key, so one incomplete exam
                                // drops the whole list: the empty image is already hidden and no
                                // adapter is set.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    LiveTestModel test = new LiveTestModel();
                                    test.setTest_id(o.getString("test_id"));
                                    test.setTest_name(o.getString("test_name"));
                                    test.setNegative_mark(o.getString("negative_mark"));
                                    test.setPublished_date(o.getString("published_date"));
                                    test.setNumber_of_questions(o.getString("number_of_questions"));
                                    test.setExam_status(o.getString("exam_status"));
                                    test.setButton_text(o.getString("button_text"));
                                    testList.add(test);
                                }
                                // The click passes the exam's id as test_id and its name under the
                                // key chapter_name.
                                adapter = new LiveAdapter(getApplicationContext(), testList, new LiveAdapter.Click() {
                                    @Override
                                    public void ItemCLick(LiveTestModel test) {
                                        Intent intent = new Intent(getApplicationContext(), LiveTestPage.class);
                                        intent.putExtra("test_id", test.getTest_id());
                                        intent.putExtra("chapter_name", test.getTest_name());
                                        startActivity(intent);
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Only the exact message "Authentication Failed" ends the session;
                                // any other false status just shows the empty image.
                                if (obj.has("message") && obj.getString("message").equals("Authentication Failed")) {
                                    SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    finishAffinity();
                                }
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog, leaving the list and the empty
                // image as they were.
                progressDialog.dismiss();
                Log.e("error", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                map.put("sub_id", sub_id);
                map.put("course_id", course_id);
                // Only the parameter names are logged, not their values.
                Log.e("get_online_exams", String.valueOf(map.keySet()));
                return map;
            }
        };
        // Allows 40 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
