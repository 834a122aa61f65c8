/*
 * Shows the topics of one chapter in a vertical list and opens the Subtopics screen for a tapped
 * topic. onCreate reads class and chapter values from the launching intent's extras, sets the
 * chapter name as the toolbar title, and calls getTopics. getTopics posts those values with the
 * stored user token through Volley. On a true status it replaces the id fields with the server's
 * values, fills topicList and attaches a click adapter; any failure reveals the nodata image.
 */
package com.lorratra.rajsacademy.activity;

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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.ChapterRecAdapter;
import com.lorratra.rajsacademy.adapter.SubjectMainRecAdapter;
import com.lorratra.rajsacademy.model.TheoryModel;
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

public class Chapters extends AppCompatActivity {

    RecyclerView topicrec;
    Toolbar toolbar;
    List<TheoryModel> topicModelList = new ArrayList<>();
    ImageView nodata;
    ChapterRecAdapter topicRecAdapter;
    /**
     * Filled from the intent in onCreate; on a successful response class_id1, class_name1,
     * class_type_id1 and chapter_id1 are overwritten with the server's values, and those are what
     * the click handler forwards to Subtopics.
     */
    String class_name1, class_id1, class_type_id1, chapter_id1, Chapter_name1;
    /**
     * Backs the adapter; the click handler reads the row at the tapped position from this same
     * list, so it must not be changed independently of the adapter.
     */
    List<SubjectMainModel> topicList = new ArrayList<>();
    SubjectMainRecAdapter topicsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        topicrec = findViewById(R.id.rec);
        toolbar = findViewById(R.id.toolbar3);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nodata = findViewById(R.id.nodata);
        // The extras are read under the keys class_name, class_id, class_type_id, chapter_idd and
        // Chapter_name, which the launching screen must use exactly.
        Bundle bundle =getIntent().getExtras();
        class_name1= bundle.getString("class_name");
        class_id1= bundle.getString("class_id");
        class_type_id1= bundle.getString("class_type_id");
        chapter_id1= bundle.getString("chapter_idd");
        Chapter_name1= bundle.getString("Chapter_name");
        Log.e("chpterid:",class_name1+" ,"+class_id1+","+class_type_id1+","+chapter_id1+","+Chapter_name1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicrec.setLayoutManager(linearLayoutManager);
        toolbar.setTitle(Chapter_name1);
        // Runs after the layout manager is set, so the adapter attached in the response callback
        // can lay out rows at once.
        getTopics();
    }

    private void getTopics() {

        // Emptied before each request so that a repeated call does not append the new topics after
        // the old ones.
        if (topicList.size() >0){
            topicList.clear();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.URL_get_theory_chapter_topics,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("theory_chapter_topics", response);
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            //if no error in response
                            if (obj.getBoolean("status")) {
                                // The server echoes the ids back, and these replace the intent
                                // values for later navigation.
                                class_id1=obj.getString("class_id");
                                class_name1=obj.getString("class_name");
                                class_type_id1=obj.getString("class_type_id");
                                chapter_id1=obj.getString("chapter_id");

                                JSONArray jsonArray = obj.getJSONArray("data");

                                // Each element needs topic_id and topic_name. If element 3 of 5
                                // lacks one, getString throws, the catch shows nodata, rows 0 to 2
                                // stay in topicList, and no adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    topicList.add(new SubjectMainModel(
                                            object.getString("topic_id"),
                                            object.getString("topic_name")
                                           ));
                                }

                                // The adapter is created only after the loop, so it always
                                // receives the complete list for this response.
                                topicsAdapter =new SubjectMainRecAdapter(getApplicationContext(),topicList, new SubjectMainRecAdapter.Click() {
                                    @Override
                                    public void ItemClick( int position) {

                                        Intent intent =new Intent(getApplicationContext(),Subtopics.class);
                                        intent.putExtra("class_name",class_name1);
                                        intent.putExtra("class_id",class_id1);
                                        intent.putExtra("class_type_id",class_type_id1);
                                        // Passed on under the key chapter_iddd, alongside the
                                        // tapped row's getId and getClass_type values as topic_id
                                        // and topic_name.
                                        intent.putExtra("chapter_iddd",chapter_id1);
                                        intent.putExtra("topic_id",topicList.get(position).getId());
                                        intent.putExtra("topic_name",topicList.get(position).getClass_type());
                                        startActivity(intent);
                                    }
                                });
                                topicrec.setAdapter(topicsAdapter);

                            } else {
                                //error message
                                if (obj.has("message")) {
                                    // Only this exact message logs the user out, shows it, and
                                    // closes every activity in the task. Any other false status
                                    // just falls through to the nodata image.
                                    if (obj.getString("message").equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                                // Reached for every false status, including the authentication
                                // case above.
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors give no message; only the empty-state image
                        // appears.
                        nodata.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token comes from the stored user. The four fields below are read when Volley
                // builds the body, so they hold the intent values at that point.
                params.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                //Adding parameters
                params.put("class_name", class_name1);
                params.put("class_id", class_id1);

                params.put("class_type_id", class_type_id1);
                params.put("chapter_id", chapter_id1);
                return params;
            }
        };

        //Adding the string request to the queue
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
