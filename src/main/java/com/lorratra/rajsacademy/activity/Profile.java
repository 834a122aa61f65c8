/*
 * Loads three views of the signed-in user when the screen opens: profile fields, subscribed
 * courses and purchase history. Each comes from its own POST to a different URL, and all three
 * carry the same user id and token from userParams. The requests are queued together through send,
 * so their responses can arrive in any order, and each response fills only its own views. Only the
 * profile request shows and dismisses the progress dialog. Any status-false reply goes to
 * authFailed, and JSON errors are printed and otherwise ignored.
 */
package com.lorratra.rajsacademy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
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
import com.lorratra.rajsacademy.adapter.PurchaseHistoryAdapter;
import com.lorratra.rajsacademy.adapter.SelectAdapter;
import com.lorratra.rajsacademy.model.PurcahaseModel;
import com.lorratra.rajsacademy.model.SelectedModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's details, subscriptions and purchase history. A subscription of type "0" (not paid
 * for) opens UpgradePremium.
 */
public class Profile extends AppCompatActivity {
    Toolbar toolbar;
    TextView name, email, mobile, location, course;
    RecyclerView courses, purchase;
    SelectAdapter selectAdapter;
    PurchaseHistoryAdapter purchaseHistoryAdapter;
    /**
     * Replaced by a new list on each subscriptions response, and the tap handler works on the item
     * the adapter passes it.
     */
    ArrayList<SelectedModel> selectedModels = new ArrayList<>();
    List<PurcahaseModel> purcahaseModels = new ArrayList<>();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        location = findViewById(R.id.location);
        course = findViewById(R.id.course_name);
        courses = findViewById(R.id.courses);
        purchase = findViewById(R.id.purchase);
        // A RecyclerView without a layout manager lays out no rows, so both lists get one before
        // any adapter arrives.
        courses.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        purchase.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // This order only sets the order of queueing; no call waits for another, and none depends
        // on another's result.
        getProfile();
        getSubscriptions();
        getPurchaseHistory();
    }

    private void getProfile() {
        // The dialog is tied to this request alone; the other two load without it, and either
        // listener here dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_get_profile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("profile", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-boolean "status" throws JSONException, which lands
                            // in the catch, so no field is filled.
                            if (jsonObject.getBoolean("status")) {
                                // If any of the five keys is missing, getString throws at that
                                // key. For example, a missing "location" leaves name, email and
                                // mobile filled but location and course unchanged.
                                JSONObject data = jsonObject.getJSONObject("data");
                                name.setText(data.getString("user_name"));
                                email.setText(data.getString("user_email"));
                                mobile.setText(data.getString("user_mobile"));
                                location.setText(data.getString("location"));
                                course.setText(data.getString("course_name"));
                            } else {
                                authFailed(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("error", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return userParams();
            }
        };
        send(stringRequest);
    }

    private void getSubscriptions() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_GET_ALL_COURSES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("subscriptions", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // A fresh list per response means a repeated load replaces the
                                // rows instead of appending to them.
                                selectedModels = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // All six values are kept as strings, including "type", which
                                    // is compared as text when a row is tapped.
                                    selectedModels.add(new SelectedModel(object.getString("course_id"),
                                            object.getString("course_name"), object.getString("amount"),
                                            object.getString("exp_date"), object.getString("purchase_date"),
                                            object.getString("type")));
                                }
                                selectAdapter = new SelectAdapter(getApplicationContext(), selectedModels, new SelectAdapter.ItemClick() {
                                    @Override
                                    public void Click(SelectedModel item) {
                                        // Only a type of exactly "0" reacts to a tap, and any
                                        // other value, such as "1", does nothing. The course id,
                                        // name and amount travel as extras to UpgradePremium.
                                        if (item.getType().equals("0")) {
                                            Intent intent = new Intent(getApplicationContext(), UpgradePremium.class);
                                            intent.putExtra("course_id", item.getCourse_id());
                                            intent.putExtra("name", item.getCourse_name());
                                            intent.putExtra("amount", item.getAmount());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                courses.setAdapter(selectAdapter);
                            } else {
                                authFailed(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the course list keeps whatever adapter it
                // had.
                Log.e("error", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return userParams();
            }
        };
        send(stringRequest);
    }

    private void getPurchaseHistory() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_get_purchase_history,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("purchase", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // A new list per response, like the subscriptions, so a reload
                                // does not double the rows.
                                purcahaseModels = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // The price is stored as the raw string, with no number
                                    // parsing.
                                    purcahaseModels.add(new PurcahaseModel(object.getString("course_name"),
                                            object.getString("purchase_date"), object.getString("price")));
                                }
                                purchaseHistoryAdapter = new PurchaseHistoryAdapter(Profile.this, purcahaseModels);
                                purchase.setAdapter(purchaseHistoryAdapter);
                            } else {
                                authFailed(jsonObject);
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return userParams();
            }
        };
        send(stringRequest);
    }

    /**
     * Builds the body shared by all three requests from the user stored in SharedPrefManager,
     * reading getUser once for each key.
     */
    private Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
        map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
        return map;
    }

    private void send(StringRequest stringRequest) {
        // Each attempt gets 40000 ms. With Volley's default of one retry and a backoff multiplier
        // of 1, the retry's timeout grows to 40000 + 40000 × 1 = 80000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers responses on the main thread, which is why the listeners above can touch
        // views directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    // token rejected: log out and close all activities
    private void authFailed(JSONObject jsonObject) throws JSONException {
        // Any other message, or none at all, is ignored, and the screen stays open with whatever
        // has loaded.
        if (jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("Authentication Failed")) {
                // The stored user is cleared first. The toast uses the application context, so it
                // can still show after finishAffinity closes the activities.
                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                finishAffinity();
            }
        }
    }
}
