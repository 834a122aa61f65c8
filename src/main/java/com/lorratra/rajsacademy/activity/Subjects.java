/*
 * Lists the subjects of a course in a three-column grid and opens SelectedTopics for the one
 * tapped. onCreate takes the title, course id and type from the intent, then sets up the toolbar,
 * progress dialog and grid before calling getSubjects. getSubjects shows the dialog and posts the
 * token, user id, course id and type. On a true status the reply listener rebuilds model, records
 * the server's course_id and attaches a new adapter. A false status shows the no-data image, and
 * an "Authentication Failed" message also logs out and closes the stack; both listeners dismiss
 * the dialog first.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.SubjectAdapter;
import com.lorratra.rajsacademy.model.SubjectsModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subjects extends AppCompatActivity {
    Toolbar toolbar;
    // creating the variables
    String subject;
    RecyclerView topsubjects;
    SubjectAdapter adapter;
    /**
     * Replaced with a fresh list on each successful reply, so the adapter built there holds that
     * new instance rather than this initial empty one.
     */
    ArrayList<SubjectsModel> model = new ArrayList<>();
    ImageView nodata;
    ProgressDialog progressDialog;
    /**
     * course is the course id received from the launcher and sent in the request; course_id is the
     * value the server returns, set only on a successful reply.
     */
    String course;
    String course_id;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);

        subject = getIntent().getStringExtra("name");
        course = getIntent().getStringExtra("course_id");
        type = getIntent().getStringExtra("type");
        toolbar = findViewById(R.id.toolbar3);

        nodata = findViewById(R.id.nodata);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle(subject);
        // The dialog is built with the activity itself because a dialog needs an activity window
        // to attach to.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");

        topsubjects = findViewById(R.id.rec);
        // Three columns per row; for example, seven subjects fill rows of 3, 3 and 1.
        topsubjects.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        getSubjects();

    }

    private void getSubjects()
    {
        // Shown before queuing so the screen is covered for the whole round trip, up to the retry
        // timeout.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.learning-portal.example/app_ctrl/get_course_subjects",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing at the top covers every reply, whether success, false status
                        // or unparsable JSON, so the dialog cannot stay up after a response.
                        progressDialog.dismiss();
                        Log.e("get_subjects",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if(status)
                            {
                                progressDialog.dismiss();
                                JSONArray array = jsonObject.getJSONArray("data");
                                model = new ArrayList<>();
                                // Read after "data", so a reply without "course_id" throws before
                                // any subject is added and no adapter is set.
                                course_id = jsonObject.getString("course_id");
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject object = array.getJSONObject(i);
                                    model.add(new SubjectsModel(
                                            object.getString("id"),
                                            object.getString("subject"), ""));
                                }

                                adapter = new SubjectAdapter(getApplicationContext(), model, new SubjectAdapter.ItemCLick()
                                {
                                    @Override
                                    public void Click(SubjectsModel list) {
                                        // The adapter hands back the tapped model object itself,
                                        // so no index into model is needed here.
                                        Intent intent = new Intent(getApplicationContext(), SelectedTopics.class);
                                        intent.putExtra("name", list.getName());
                                        intent.putExtra("course_id", list.getId());
                                        intent.putExtra("type", list.getId());
                                        // "course" forwards the course id this screen was launched
                                        // with, while "select_course" carries the course_id
                                        // captured from the latest reply.
                                        intent.putExtra("course", course);
                                        intent.putExtra("select_course", course_id);
                                        startActivity(intent);

                                    }
                                });
                                topsubjects.setAdapter(adapter);
                            }
                            else {
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    if (message.equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                                // Shown for every false status, including the authentication case
                                // just above, where finishAffinity is already closing the screen.
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // On a parse failure the dialog is already gone, the grid stays empty
                            // and the no-data image stays hidden.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed here too, because a network error or timeout never
                // reaches the reply listener.
                progressDialog.dismiss();
                Log.e("error",String.valueOf(error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();

                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());

                map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());

                map.put("course_id", course);

                map.put("type", type);

                // only the keys are logged so the user token stays out of the log
                Log.e("getTopsubjects",String.valueOf(map.keySet()));

                return map;
            }
        };
        // Same timing as the class-type request: 40000 ms for the first try and 80000 ms for
        // Volley's single default retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }
}
