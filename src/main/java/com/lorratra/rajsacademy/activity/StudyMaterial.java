/*
 * Fetches the study materials for the signed-in user and lists them by subject name. Tapping a row
 * opens PDFActivity with that subject name as the title and the row's "materialpdf" value as
 * "uri". The request posts only the user id and token, with no course or subject id. A
 * status-false reply changes nothing on screen, except that "Authentication Failed" logs the user
 * out and closes the task.
 */
package com.lorratra.rajsacademy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.lorratra.rajsacademy.adapter.StudyMeterialListAdapter;
import com.lorratra.rajsacademy.model.AllStudyMeterials;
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
 * Lists the study material PDFs of the user's course; a row opens the PDF.
 */
public class StudyMaterial extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    StudyMeterialListAdapter adapter;
    /**
     * Reassigned on each response before the adapter is built, so the position in a tap indexes
     * the same list the rows came from.
     */
    List<AllStudyMeterials> studyMeterialsList = new ArrayList<>();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        recyclerView = findViewById(R.id.rec);
        // Set before any adapter arrives, since a RecyclerView lays out nothing without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        getStudyMeterials();
    }

    private void getStudyMeterials() {
        // Dismissed in both listeners, so the dialog closes on success, on a status-false reply
        // and on a network error.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_get_study_meterials,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("study", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status-true reply with an empty array gives an empty list, and no
                            // placeholder is shown.
                            if (jsonObject.getBoolean("status")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                studyMeterialsList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // The "materialpdf" string is stored as received and later
                                    // passed unchanged to PDFActivity.
                                    studyMeterialsList.add(new AllStudyMeterials(object.getString("subject_name"),
                                            object.getString("materialpdf")));
                                }
                                // The adapter gets the activity as its context, while the tap
                                // handler builds its intent with the application context.
                                adapter = new StudyMeterialListAdapter(StudyMaterial.this, studyMeterialsList, new StudyMeterialListAdapter.Click() {
                                    @Override
                                    public void ItemClick(int pos) {
                                        Intent intent = new Intent(getApplicationContext(), PDFActivity.class);
                                        intent.putExtra("title", studyMeterialsList.get(pos).getSubject_name());
                                        intent.putExtra("uri", studyMeterialsList.get(pos).getMaterialpdf());
                                        startActivity(intent);
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Any other status-false reply leaves the list empty without
                                // telling the user.
                                if (jsonObject.has("message")) {
                                    if (jsonObject.getString("message").equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error leaves whatever adapter was already set, which on
                            // first load means no rows.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A network failure is only logged, and the screen stays with no rows.
                Log.e("error", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Read when Volley builds the body, so a user stored in SharedPrefManager after
                // this screen opened is still picked up.
                map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return map;
            }
        };
        // 40000 ms for the first attempt; the one default retry with a multiplier of 1 waits up to
        // 80000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue delivers the response on the main thread, where the adapter is set.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
