/*
 * Shows the signed-in user's history in three tabs: tests, live exams and attended classes. Each
 * tab has its own RecyclerView, and only one is visible at a time. onCreate wires the views and
 * loads the test tab straight away. Each tab button then restyles all three buttons, swaps which
 * list is visible and calls that tab's fetch method. Every fetch posts the stored user id and
 * token through the shared Volley queue, shows the shared progress dialog until the reply arrives,
 * parses the reply's data array into models and attaches a fresh adapter. The shared nodata image
 * is set by whichever reply is handled last, and an authentication failure logs the user out.
 */
package com.lorratra.rajsacademy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lorratra.rajsacademy.adapter.ClassHistoryAdapter;
import com.lorratra.rajsacademy.adapter.LiveTestHistoryAdapter;
import com.lorratra.rajsacademy.adapter.TestHistoryAdapter;
import com.lorratra.rajsacademy.model.ClassHistoryModel;
import com.lorratra.rajsacademy.model.TestHistoryModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistory extends AppCompatActivity {
    Toolbar toolbar;
    Button test,classs;
    ImageView nodata;
    RecyclerView recyclerView,liverec,classhis;
    ProgressDialog progressDialog;
    TestHistoryAdapter testHistoryAdapter;
    LiveTestHistoryAdapter adapter;
    ClassHistoryAdapter classHistoryAdapter;
    /**
     * Starts empty, but each successful class reply assigns a new list here instead of clearing
     * this one.
     */
    List<ClassHistoryModel> classHistoryModelList=new ArrayList<>();
    /**
     * Shared by the test tab and the live tab, so after each successful reply it holds the list
     * from whichever of the two arrived last.
     */
    List<TestHistoryModel> testHistoryModelList;
    Button live;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   setContentView(R.layout.activity_test_history);
    // Created once and reused by all three fetches; each fetch shows it and each reply or error
    // closes it.
    progressDialog=new ProgressDialog(TestHistory.this);
    progressDialog.setMessage("Please Wait...");
   toolbar=findViewById(R.id.toolbar8);
        test=findViewById(R.id.test);
        classs=findViewById(R.id.classs);
        nodata=findViewById(R.id.nodata);
        live=findViewById(R.id.live);

   // Toolbar navigation acts like the system back button.
   toolbar.setNavigationOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
       onBackPressed();
   }
   });
    recyclerView=findViewById(R.id.hisrec);
        classhis=findViewById(R.id.classhis);
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager5 = new LinearLayoutManager(getApplicationContext());
        layoutManager5.setOrientation(LinearLayoutManager.VERTICAL);
        classhis.setLayoutManager(layoutManager5);

        liverec=findViewById(R.id.liverec);
        // The starting visibility matches the test tab, which is also the first data loaded below.
        recyclerView.setVisibility(View.VISIBLE);
        liverec.setVisibility(View.GONE);
        classhis.setVisibility(View.GONE);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        liverec.setLayoutManager(layoutManager2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Loads test history once at start; the test button calls it again, so returning to that
        // tab always refetches.
        getTestHistory();
   test.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           // The selected tab gets the green background with white text and the other two get the
           // edit-text background with black text; every listener restyles all three buttons, so
           // exactly one looks selected.
           test.setBackground(getResources().getDrawable(R.drawable.btn_shape_green2));
           test.setTextColor(getResources().getColor(R.color.white));
           classs.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
           classs.setTextColor(getResources().getColor(R.color.black));
           // The fetch is asynchronous, so the list becomes visible at once and keeps its previous
           // adapter until the reply replaces it.
           getTestHistory();
           recyclerView.setVisibility(View.VISIBLE);
           liverec.setVisibility(View.GONE);
           classhis.setVisibility(View.GONE);
           live.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
           live.setTextColor(getResources().getColor(R.color.black));
       }
   });

        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live.setBackground(getResources().getDrawable(R.drawable.btn_shape_green2));
                live.setTextColor(getResources().getColor(R.color.white));
                classs.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
                classs.setTextColor(getResources().getColor(R.color.black));
                // Same pattern as the test tab: fetch live history and show only liverec while the
                // reply is pending.
                getliveTestHistory();
                recyclerView.setVisibility(View.GONE);
                liverec.setVisibility(View.VISIBLE);
                classhis.setVisibility(View.GONE);
                test.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
                test.setTextColor(getResources().getColor(R.color.black));
            }
        });

        classs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classs.setBackground(getResources().getDrawable(R.drawable.btn_shape_green2));
                classs.setTextColor(getResources().getColor(R.color.white));
                test.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
                test.setTextColor(getResources().getColor(R.color.black));
                recyclerView.setVisibility(View.GONE);
  // The fetch starts before the visibility changes, but because the reply arrives later, the order
  // has no effect on what is shown.
  getClassHistory();
                liverec.setVisibility(View.GONE);
                classhis.setVisibility(View.VISIBLE);
                live.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
                live.setTextColor(getResources().getColor(R.color.black));
           }
       });

    }

    /**
     * Posts the user's id and token for class history and fills classhis. A successful reply looks
     * like status true plus a data array of objects with class_name, subject, chapter, topic and
     * date.
     */
    private void getClassHistory() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy-app.example/app_ctrl/get_class_history", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed first so the dialog goes away on every reply, including replies that fail
                // to parse.
                progressDialog.dismiss();
                Log.e("class_history",response);
                try {
                    JSONObject data=new JSONObject(response);
                    // getBoolean throws if status is missing or not a boolean, which lands in the
                    // catch and shows nodata.
                    if (data.getBoolean("status")) {
                        nodata.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        classHistoryModelList = new ArrayList<>();
                        JSONArray array = data.getJSONArray("data");
                        // getString throws on any missing key, so one incomplete item abandons the
                        // whole array: the adapter is not replaced and nodata appears. An empty
                        // data array instead gives an empty adapter with nodata hidden.
                        for (int i=0;i<array.length();i++){

                            JSONObject o= array.getJSONObject(i);
                            classHistoryModelList.add(
                                    new ClassHistoryModel(
                                            o.getString("class_name"),o.getString("subject"),o.getString("chapter"),
                                            o.getString("topic"),o.getString("date")
                                    )
                            );
                        }
                        classHistoryAdapter=new ClassHistoryAdapter(getApplicationContext(),classHistoryModelList);
                        classhis.setAdapter(classHistoryAdapter);

                    } else {
                        // Only the exact message "Authentication Failed" triggers logout; any
                        // other false-status reply just shows nodata.
                        if (data.has("message")){
                            if (data.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(),data.getString("message"), Toast.LENGTH_SHORT).show();
                                // finishAffinity finishes this activity and the activities below
                                // it in the task, so the user leaves after the stored session is
                                // cleared.
                                finishAffinity();
                            }
                        }
                        // Reached for every false status, including the logout case.
                        nodata.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and network errors only close the dialog and log; nodata and the
                // current list stay as they were.
                progressDialog.dismiss();
                Log.e("error",String.valueOf(error));
            }
        })
        { @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley calls this when it builds the form body, so the id and token are read from
            // the stored user at send time.
            HashMap<String,String> param=new HashMap<>();
            param.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
            param.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
            return param;
        }
        };
        // 90 second timeout with one retry and a backoff multiplier of 1.0, so a dead server can
        // keep the dialog up for about four and a half minutes before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Same flow as getClassHistory, but each item's test_id, test_name, date and time become a
     * TestHistoryModel shown through TestHistoryAdapter in recyclerView.
     */
    private void getTestHistory() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy-app.example/app_ctrl/get_test_history", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("historyres",response);
                try {
                    JSONObject data=new JSONObject(response);
                    if (data.getBoolean("status")) {
                        nodata.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        // A new list is created on each success, so the live tab's earlier list is
                        // not modified.
                        testHistoryModelList = new ArrayList<>();
                        JSONArray array = data.getJSONArray("data");
                        for (int i=0;i<array.length();i++){

                            JSONObject o= array.getJSONObject(i);
                            testHistoryModelList.add(
                                    new TestHistoryModel(
                                            o.getString("test_id"),o.getString("test_name"),o.getString("date"),
                                    o.getString("time")
                                    )
                            );
                        }
                        testHistoryAdapter = new TestHistoryAdapter(getApplicationContext(), testHistoryModelList);
                        recyclerView.setAdapter(testHistoryAdapter);

                    } else {
                        if (data.has("message")){
                            if (data.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(),data.getString("message"), Toast.LENGTH_SHORT).show();
                                finishAffinity();
                            }
                        }
                        nodata.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Logs the server's response body when the error carries one, and otherwise the
                // error's string form.
                Log.e("error",error.networkResponse != null ? new String(error.networkResponse.data) : String.valueOf(error));
            }
        })
        { @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            HashMap<String,String> param=new HashMap<>();
            param.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
            param.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
            return param;
        }
        };
        // 40 second timeout with one retry, so a failure surfaces after roughly 120 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
    /**
     * Same request shape and item keys as getTestHistory, but it asks for exam history and shows
     * the result through LiveTestHistoryAdapter in liverec.
     */
    private void getliveTestHistory() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy-app.example/app_ctrl/get_exam_history",
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("get_live",response);
                try {
                    JSONObject data=new JSONObject(response);
                    if (data.getBoolean("status")) {
                        progressDialog.dismiss();
                        testHistoryModelList = new ArrayList<>();
                        nodata.setVisibility(View.GONE);
                        JSONArray array = data.getJSONArray("data");
                        for (int i=0;i<array.length();i++){

                            JSONObject o= array.getJSONObject(i);
                            testHistoryModelList.add(
                                    new TestHistoryModel(
                                            o.getString("test_id"),o.getString("test_name"),o.getString("date"),
                                            o.getString("time")
                                    )
                            );
                        }
                        // A new adapter is attached on each success, so the list always reflects
                        // the latest reply.
                        adapter = new LiveTestHistoryAdapter(getApplicationContext(), testHistoryModelList);
                        liverec.setAdapter(adapter);

                    } else {
                        if (data.has("message")){
                            if (data.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(),data.getString("message"), Toast.LENGTH_SHORT).show();
                                finishAffinity();
                            }
                        }
                        nodata.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key shows nodata and leaves liverec with its
                    // previous adapter.
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Errors close the dialog and log, without a message to the user.
                Log.e("error",String.valueOf(error));
            }
        })
        { @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            HashMap<String,String> param=new HashMap<>();
            // Same credentials as the other two fetches, with no extra filter parameters.
            param.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
            param.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
            return param;
        }
        };
        // The first attempt waits 40 s, and the single retry waits 40 + 40 × 1.0 = 80 s, so the
        // error listener runs after about two minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
