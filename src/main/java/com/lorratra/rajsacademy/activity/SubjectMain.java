/*
 * Shows one subject's class types in a vertical list and sends the user on to topics, mock tests
 * or live tests for it. onCreate reads the subject and class identifiers from the launching
 * intent, wires the toolbar and the test buttons, and calls getclassType. getclassType posts the
 * class id, the stored user token and the subject name through the shared Volley queue. Its reply
 * listener fills classtype and only then attaches an adapter, so the list stays blank until a
 * successful reply arrives. A tap on a row opens Topics with that row's class type id, and an
 * "Authentication Failed" reply logs the user out and closes the activity stack.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectMain extends AppCompatActivity {

    RecyclerView subjectmainRec;
    String subject,sub_id;
    LinearLayout theory,practical,mocktest,live_test;
    Toolbar toolbar;
    String class_id;
    SubjectMainRecAdapter topicsAdapter;
    /**
     * Filled only by the reply listener and read by the row-click handler by position, so adapter
     * rows and this list share one index.
     */
    List<SubjectMainModel> classtype = new ArrayList<>();
    String course_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_main);
        // Every identifier below comes from the launcher's extras; a key the launcher did not put
        // yields null from getString.
        Bundle bundle = getIntent().getExtras();

        sub_id = bundle.getString("sub_id");
        subject = bundle.getString("sub_name");
        class_id = bundle.getString("class_id");
        course_id = bundle.getString("course");
        Log.e("calss_id",class_id);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        subjectmainRec = findViewById(R.id.subrec);
        live_test = findViewById(R.id.live_test);

        subjectmainRec.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.toolbar3);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        toolbar.setTitle(subject);

        // Volley delivers the reply on the main thread after onCreate returns, so the buttons
        // wired below are in place before any reply is handled.
        getclassType();

        theory = findViewById(R.id.theory);
        practical = findViewById(R.id.practical);
        mocktest = findViewById(R.id.mock);

        mocktest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Mocktestlist.class);
                // Mocktestlist and LiveTest receive the same three keys and values, so both test
                // screens start from identical extras.
                Bundle bundle = new Bundle();
                bundle.putString("sub_id", class_id);
                bundle.putString("sub_name", subject);
                bundle.putString("course_id", course_id);

                intent.putExtras(bundle);
                startActivity(intent);
                Log.e("sub_id",sub_id);

            }
        });

        live_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),LiveTest.class);
                Bundle bundle=new Bundle();
                bundle.putString("sub_id",class_id);
                bundle.putString("sub_name",subject);
                bundle.putString("course_id", course_id);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

    }

    /**
     * Posts the class id, token and subject name, and on a true status turns each element of
     * "data" into a row of classtype. The adapter is created only inside the success branch, so a
     * failed call leaves the RecyclerView without one.
     */
    private void getclassType() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.learning-portal.example/app_ctrl/get_classes_type",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("classtypes",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when "status" is missing or not
                            // boolean-like, which lands in the catch below with nothing shown to
                            // the user.
                            boolean status = jsonObject.getBoolean("status");
                            if(status)
                            {
                                JSONArray data = jsonObject.getJSONArray("data");
                                Log.e("size", String.valueOf(data.length()));
                                // Each element needs both "id" and "class_type"; one missing key
                                // stops the loop partway, leaving the earlier rows in classtype
                                // but no adapter set.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    classtype.add(new SubjectMainModel(jsonObject1.getString("id"),
                                            jsonObject1.getString("class_type")
                                    ));
                                }

                            // The adapter is built after the loop so it starts with the complete
                            // list, and it holds the same classtype instance that the click
                            // handler indexes.
                            topicsAdapter = new SubjectMainRecAdapter(getApplicationContext(), classtype, new SubjectMainRecAdapter.Click() {
                                @Override
                                public void ItemClick(int position) {

                                    // do this Topics activity
                                    Intent intent=new Intent(getApplicationContext(), Topics.class);
                                    intent.putExtra("class_name", subject);
                                    intent.putExtra("class_id", class_id);
                                    // position indexes classtype directly; for example, tapping
                                    // the second row sends classtype.get(1).getId() as
                                    // "class_type_id".
                                    intent.putExtra("class_type_id",classtype.get(position).getId());

                                    startActivity(intent);

                                }
                            });
                            subjectmainRec.setAdapter(topicsAdapter);
                        }
                            else {
                                // Any other message, or no message at all, leaves the screen
                                // unchanged with an empty list.
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    if (message.equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        // finishAffinity closes this activity and the ones beneath
                                        // it in the task, so back navigation does not return to
                                        // screens opened under the old session.
                                        finishAffinity();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("exception",String.valueOf(e));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged; the list stays empty and the user
                // gets no message.
                Log.e("error",String.valueOf(error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> data = new HashMap<>();
                data.put("class_id",class_id);

                data.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());

                data.put("class_name",subject);

                // only the keys are logged so the user token stays out of the log
                Log.e("classtype",String.valueOf(data.keySet()));
                return data;
            }
        };
        // The first attempt times out after 40000 ms; with Volley's default of one retry and a
        // backoff multiplier of 1, the retry waits 40000 + 40000 × 1 = 80000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Going through the app-wide queue keeps this request on the same dispatcher threads as
        // the app's other Volley calls.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);



    }



}
