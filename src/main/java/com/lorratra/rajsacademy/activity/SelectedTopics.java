/*
 * Fetches the classes of one subject and lists them. Tapping a class opens SubjectMain with the
 * subject id, that class's id and name, and the course. The intent extras set the fields once in
 * onCreate, and the request body reads subject_id and course from them when Volley builds it. A
 * status-false reply shows the nodata image. When the message is "Authentication Failed", it also
 * logs the user out and closes every activity of the task.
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
import com.lorratra.rajsacademy.adapter.SubjectMainRecAdapter;
import com.lorratra.rajsacademy.model.SubjectMainModel;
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
 * Lists the classes of one subject; a tapped class opens SubjectMain.
 */
public class SelectedTopics extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rec;
    ImageView nodata;
    ProgressDialog progressDialog;
    SubjectMainRecAdapter adapter;
    List<SubjectMainModel> classes = new ArrayList<>();
    /**
     * subject_id is filled from the "course_id" extra and posted back under that same key.
     */
    String name, subject_id, type, course, select_course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_topics);

        // course is the course that the subject belongs to.
        name = getIntent().getStringExtra("name");
        subject_id = getIntent().getStringExtra("course_id");
        type = getIntent().getStringExtra("type");
        course = getIntent().getStringExtra("course");
        select_course = getIntent().getStringExtra("select_course");

        toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        nodata = findViewById(R.id.nodata);
        rec = findViewById(R.id.rec);
        // The list needs a layout manager before the adapter set in the response can show rows.
        rec.setLayoutManager(new LinearLayoutManager(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        getClasses();
    }

    private void getClasses() {
        // The dialog covers this one request and is dismissed in both of its listeners.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_get_top_classes,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("get_top_classes", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // classes is reassigned before the adapter is built, so the pos
                                // that the adapter reports indexes the same list it displays.
                                classes = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    classes.add(new SubjectMainModel(object.getString("class_id"), object.getString("class_name")));
                                }
                                adapter = new SubjectMainRecAdapter(getApplicationContext(), classes, new SubjectMainRecAdapter.Click() {
                                    @Override
                                    public void ItemClick(int pos) {
                                        Intent intent = new Intent(getApplicationContext(), SubjectMain.class);
                                        // The subject id and course come from this screen's
                                        // extras; the class id and name come from the tapped row.
                                        intent.putExtra("sub_id", subject_id);
                                        intent.putExtra("sub_name", classes.get(pos).getClass_type());
                                        intent.putExtra("class_id", classes.get(pos).getId());
                                        intent.putExtra("course", course);
                                        startActivity(intent);
                                    }
                                });
                                rec.setAdapter(adapter);
                            } else {
                                // An auth failure clears the stored user, shows the message and
                                // finishes every activity in the task.
                                if (jsonObject.has("message")) {
                                    if (jsonObject.getString("message").equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                                // Shown for every status-false reply, whether or not it was an
                                // auth failure.
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A JSON error leaves the list and the nodata image as they were.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure does not show the nodata image; it only logs the error.
                progressDialog.dismiss();
                Log.e("error", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                // Both values come from the extras, so whatever the opener passed is sent
                // unchanged.
                map.put("course_id", subject_id);
                map.put("course", course);
                // only the keys are logged so the user token stays out of the log
                Log.e("get_top_classes", String.valueOf(map.keySet()));
                return map;
            }
        };
        // 40000 ms per attempt; the one default retry with a multiplier of 1 allows 80000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The listeners run on the main thread, which lets them update the list and image
        // directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
