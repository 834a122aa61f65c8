/*
 * Shows the questions and answers of one past test, chosen by the test_id extra, along with a
 * score popup. onCreate reads the extras, builds the score dialog once and starts the detail
 * request. The reply writes score, total and attended counts into the dialog, lists each question
 * with its four options, the correct answer and the user's answer, and then opens the dialog. The
 * score button reopens the same dialog, and both toolbar navigation and back go to DashBoard after
 * clearing the task.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class TestHistoryDetails2 extends AppCompatActivity {
    Toolbar toolbar;
    ProgressDialog progressDialog;
    TestHistoryDetailAdapter testHistoryDetailAdapter;
    RecyclerView recyclerView;
    List<TestAnswerListItem> answerListItemList;
    Dialog dialog;
    ImageButton close;
    /**
     * Stays empty when the activity starts without a test_id extra, and that empty value is still
     * sent as the test_id parameter.
     */
    String testid="";
    Button score;
    TextView mark2,atted,total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_test_history_details2);
        toolbar=findViewById(R.id.toolbar9);
        progressDialog=new ProgressDialog(TestHistoryDetails2.this);

        // Goes to DashBoard rather than the previous screen; finishAffinity also finishes the
        // activities under this one, so back from the dashboard does not return here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestHistoryDetails2.this,DashBoard.class));
                finishAffinity();
            }
        });
        if (getIntent().hasExtra("test_id")){
            testid=getIntent().getStringExtra("test_id");
            // The title is set only when a test_id extra is present.
            toolbar.setTitle(getIntent().getStringExtra("test_name"));
        }
          recyclerView=findViewById(R.id.hisrec2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The dialog and its text views are set up before the request starts, so the reply handler
        // can write into mark2, total and atted; the reply and the score button both show this
        // same instance.
        dialog = new Dialog(TestHistoryDetails2.this);
        dialog.setContentView(R.layout.alert);
        // Tapping outside hides the dialog, just as the close button does.
        dialog.setCanceledOnTouchOutside(true);
        close = dialog.findViewById(R.id.close);
        mark2 = dialog.findViewById(R.id.mark2);
        atted = dialog.findViewById(R.id.attended);
        total = dialog.findViewById(R.id.total);
        // Stretches the dialog to screen width with height wrapping its content, and removes the
        // default window background so only the alert layout is drawn.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any exception while setting up or queuing the request is dropped, so the screen still
        // opens, with an empty list and no message.
        try {
            get_test_details();
        }catch (Exception e){

        }

    // Looked up after the request is queued; this works because Volley delivers the reply later on
    // the main thread.
    score=findViewById(R.id.score);
        score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

    }
    /**
     * Posts the user's id, token and test_id, then fills the score dialog and the answer list from
     * the reply.
     */
    private void get_test_details() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy-app.example/app_ctrl/get_test_history_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("historyres",response);
                try {
                    JSONObject data=new JSONObject(response);
                    // The score fields are read from the top-level object before status is
                    // checked; a failure response comes without total_score, score, total_qns and
                    // attended_qns, so they are read as optional and the authentication logout
                    // below still runs.
                    String total_score=data.optString("total_score");
                    // For example, score "7" and total_score "10" show "7/10"; if both are absent,
                    // the label shows just "/".
                    mark2.setText(data.optString("score")+"/"+total_score);
                    total.setText(data.optString("total_qns"));
                    atted.setText(data.optString("attended_qns"));


                    // getBoolean throws if status is missing, which ends in the "Something Went
                    // Wrong" toast.
                    if (data.getBoolean("status")) {
                        answerListItemList = new ArrayList<>();
                        progressDialog.dismiss();
                        JSONArray array = data.getJSONArray("data");
                        for (int i=0;i<array.length();i++){

                            JSONObject o= array.getJSONObject(i);
                            // Each question is parsed in its own try, so a question missing any of
                            // its eight keys is skipped and the rest are kept: five items with the
                            // third lacking my_answer give a four-row list.
                            try {
                                answerListItemList.add(
                                        new TestAnswerListItem(
                                                o.getString("qstnno"),o.getString("qstn"),o.getString("option1"),
                                                o.getString("option2"),o.getString("option3"),o.getString("option4"),
                                                o.getString("original_answer"),o.getString("my_answer")
                                        )
                                );
                            }catch (Exception e){

                            }

                        }
                        testHistoryDetailAdapter = new TestHistoryDetailAdapter(getApplicationContext(), answerListItemList);
                        recyclerView.setAdapter(testHistoryDetailAdapter);
                        // The score popup opens automatically after every successful load.
                        dialog.show();
                    } else {
                        // A false status other than the authentication message leaves the list
                        // empty with no message shown.
                        if (data.has("message")){
                            if (data.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(),data.getString("message"), Toast.LENGTH_SHORT).show();
                                finishAffinity();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TestHistoryDetails2.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the dialog closes and the error is logged; the
                // list stays empty and no toast appears.
                progressDialog.dismiss();
                Log.e("error",String.valueOf(error));
            }
        })
        { @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            HashMap<String,String> param=new HashMap<>();
            param.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
            param.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
            param.put("test_id",testid);
            return param;
        }
        };
        // The first attempt waits 40 s and the single retry 80 s, about two minutes in total
        // before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Back behaves like toolbar navigation: it opens DashBoard and clears this task instead of
     * returning to the history list.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(TestHistoryDetails2.this,DashBoard.class));
        finishAffinity();
    }
}
