/*
 * Shows a finished test's answers question by question, with a score summary for the signed-in
 * user. onCreate reads the test id and name from the intent, sets up a vertical list and builds
 * the score dialog once. It then posts the user id, token and test id through the shared Volley
 * queue. The response callback fills the dialog's three text views and, when status is true, turns
 * each "data" entry into a TestAnswerListItem for TestHistoryDetailAdapter. The score button only
 * shows that dialog, so it holds whatever the last parsed response wrote.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.lorratra.rajsacademy.adapter.TestHistoryDetailAdapter;
import com.lorratra.rajsacademy.model.TestAnswerListItem;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextHistoryDetails extends AppCompatActivity {
    TestHistoryDetailAdapter testHistoryDetailAdapter;
    ProgressDialog progressDialog;
    List<TestAnswerListItem> answerListItemList;
    RecyclerView recyclerView;
    /**
     * Stays empty when the intent has no "test_id" extra, and is then sent as an empty value in
     * the request.
     */
    String testid = "";
    /**
     * Built once in onCreate and reused; responses write into its text views, and the score button
     * only shows it.
     */
    Dialog dialog;
    ImageButton close;
    TextView mark2, atted, total;
    Button score;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_history_details);
        toolbar = findViewById(R.id.toolbar9);
        progressDialog = new ProgressDialog(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The title is set only when a test id came with the intent. Without one, the toolbar
        // keeps its layout title and testid stays empty.
        if (getIntent().hasExtra("test_id")) {
            testid = getIntent().getStringExtra("test_id");
            toolbar.setTitle(getIntent().getStringExtra("test_name"));
        }
        recyclerView = findViewById(R.id.hisrec2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Score summary dialog, shown from the score button
        dialog = new Dialog(TextHistoryDetails.this);
        dialog.setContentView(R.layout.alert);
        dialog.setCanceledOnTouchOutside(true);
        close = dialog.findViewById(R.id.close);
        mark2 = dialog.findViewById(R.id.mark2);
        atted = dialog.findViewById(R.id.attended);
        total = dialog.findViewById(R.id.total);
        // The window is resized after setContentView so the dialog spans the screen width, and the
        // transparent drawable replaces the window's default background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Exceptions thrown while building or queuing the request are caught here, and the
        // activity carries on without the list.
        try {
            get_test_details();
        } catch (Exception e) {

        }


        // Until a response has been parsed, the dialog shows the alert layout's own text for the
        // three fields.
        score = findViewById(R.id.score);
        score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

    }

    /** The address the details come from; LiveTextHistoryDetails asks for the exam's instead. */
    protected String detailsUrl() {
        return "https://www.course-portal.example/app_ctrl/get_test_history_details";
    }

    /**
     * Shows the progress dialog, then posts the saved user's id and token plus testid to
     * detailsUrl(). Both the success and the error callbacks dismiss the progress dialog.
     */
    private void get_test_details() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, detailsUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("historyres", response);

                        // The summary fields are read before "status" is checked; a failure
                        // response comes without "total_score", "score", "total_qns" and
                        // "attended_qns", so they are read as optional and the logout branch
                        // still runs.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String total_score = jsonObject.optString("total_score");
                            // For example, a score of "7" and a total_score of "10" give "7/10".
                            // If both keys are missing, optString returns empty strings and the
                            // view shows just "/".
                            mark2.setText(jsonObject.optString("score") + "/" + total_score);
                            total.setText(jsonObject.optString("total_qns"));
                            atted.setText(jsonObject.optString("attended_qns"));
                            if (jsonObject.getBoolean("status")) {
                                answerListItemList = new ArrayList<>();
                                progressDialog.dismiss();
                                // getJSONArray throws if "data" is missing, and the outer catch
                                // only prints it, so no adapter is set.
                                JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                    // A question that lacks any of the eight keys is dropped on
                                    // its own. For example, if entry 3 of 10 has no "my_answer",
                                    // nine rows are shown.
                                    try {
                                        answerListItemList.add(new TestAnswerListItem(jsonObject1.getString("qstnno"), jsonObject1.getString("qstn"), jsonObject1.getString("option1"), jsonObject1.getString("option2"), jsonObject1.getString("option3"), jsonObject1.getString("option4"), jsonObject1.getString("original_answer"), jsonObject1.getString("my_answer")));

                                    } catch (Exception e) {
                                    }
                                }
                                // A new adapter is created for each response. An empty "data"
                                // array gives an empty list rather than a message.
                                testHistoryDetailAdapter = new TestHistoryDetailAdapter(getApplicationContext(), answerListItemList);
                                recyclerView.setAdapter(testHistoryDetailAdapter);
                            } else {
                                // Only the exact message "Authentication Failed" clears the stored
                                // session, shows the message and closes every activity in the
                                // task. Any other failure leaves the screen as it is.
                                if (jsonObject.has("message")) {
                                    if (jsonObject.getString("message").equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner goes away and the error is logged. The list
                // and dialog keep their earlier contents.
                progressDialog.dismiss();
                Log.e("error", String.valueOf(error));

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The id and token are read from the saved user each time Volley builds the
                // request body.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                params.put("test_id", testid);
                params.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                // Log without the session token
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("user_token");
                Log.e("history", String.valueOf(logged));


                return params;

            }


        };
        // A 40-second first-attempt timeout with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes to the app-wide queue, so its callbacks run on the main thread after
        // onCreate has returned.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }

}
