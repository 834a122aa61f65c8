/*
 * Fetches the subtopics of one topic, lists them vertically and opens TopicDiscription for the one
 * tapped. onCreate reads the class, class type, chapter and topic identifiers from the intent,
 * titles the toolbar with the topic name and calls getsubTopics. getsubTopics empties topicList
 * and posts the identifiers with the user token. On a true status it appends one SubTopic per
 * element and attaches a new SubtopicsAdapter over that same list. A false status or a network
 * error shows the no-data image, and an "Authentication Failed" message also logs out and closes
 * the activity stack.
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
import com.lorratra.rajsacademy.adapter.SubtopicsAdapter;
import com.lorratra.rajsacademy.model.TheoryModel;
import com.lorratra.rajsacademy.model.SubTopic;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subtopics extends AppCompatActivity {


    List<TheoryModel> topicModelList = new ArrayList<>();
    /**
     * Shared by the reply listener, which appends to it, and the click handler, which reads it by
     * adapter position, so both must see the same instance.
     */
    List<SubTopic> topicList = new ArrayList<>();

    RecyclerView topicrec;
    Toolbar toolbar;
    ImageView nodata;
    ChapterRecAdapter topicRecAdapter;

    String chapter_id,topic_id,class_type_id,class_id,class_name;
    String topic_name;

    SubtopicsAdapter subtopicsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtopics);

        topicrec = findViewById(R.id.rec);
        toolbar = findViewById(R.id.toolbar3);

        nodata = findViewById(R.id.nodata);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        class_name = getIntent().getStringExtra("class_name");
        class_id = getIntent().getStringExtra("class_id");
        class_type_id = getIntent().getStringExtra("class_type_id");
        // The chapter id arrives under the key "chapter_iddd", and the launcher must use that
        // exact key; any other key leaves chapter_id null.
        chapter_id =  getIntent().getStringExtra("chapter_iddd");
        topic_id = getIntent().getStringExtra("topic_id");
        topic_name = getIntent().getStringExtra("topic_name");

        toolbar.setTitle(topic_name);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicrec.setLayoutManager(layoutManager);
        // Called after every extra is read, because getParams sends these fields when the request
        // body is encoded.
        getsubTopics();

    }


    private void getsubTopics() {
        // Emptying first stops a repeated call from stacking a second copy of the rows onto the
        // list the adapter shows.
        if (topicList.size()>0)
        {
            topicList.clear();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.learning-portal.example/app_ctrl/get_all_subtopics",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("URL_get_all_subtopics",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Each element needs "sub_topic_id", "class_id" and
                                // "sub_topic_name"; one missing key stops the loop in the catch
                                // below, with no adapter set and the no-data image hidden.
                                for(int i=0;i<data.length();i++){
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    topicList.add(new SubTopic(
                                            jsonObject1.getString("sub_topic_id"),
                                            jsonObject1.getString("class_id"),
                                            jsonObject1.getString("sub_topic_name")
                                    ));
                                }

                                // The adapter wraps topicList itself, so the click handler's
                                // topicList.get(position) reads the same row the user tapped.
                                subtopicsAdapter = new SubtopicsAdapter(getApplicationContext(), topicList, new SubtopicsAdapter.Click() {
                                    @Override
                                    public void ItemClick(int position) {

                                        Intent intent = new Intent(getApplicationContext(), TopicDiscription.class);
                                        intent.putExtra("sub_topic_id", topicList.get(position).getSub_topic_id());
                                        intent.putExtra("sub_topic_name", topicList.get(position).getSub_topic_name());
                                        // class_id is taken from the tapped subtopic's own data
                                        // rather than from this screen's class_id extra.
                                        intent.putExtra("class_id", topicList.get(position).getClass_id());
                                        // A one-based position sent as a string; tapping the first
                                        // row sends "1", the third sends "3".
                                        intent.putExtra("pos", ""+(position+1));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                    }
                                });
                                topicrec.setAdapter(subtopicsAdapter);

                            } else {
                                // Only the exact message "Authentication Failed" triggers logout;
                                // any other failure just falls through to the no-data image.
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    if (message.equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                                // Shown for every false status, so an empty or refused result
                                // gives the same visual cue as a network error.
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A parse failure only prints the stack trace; the list stays as far
                            // as the loop got and no adapter is attached.
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            // Errors are not logged; the list stays empty and the no-data image is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                nodata.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Six values go in the body: the stored user token plus the five identifiers this
                // screen received from its launcher.
                Map<String, String> data = new HashMap<>();

                data.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                data.put("class_name",class_name);
                data.put("class_id",class_id);
                data.put("class_type_id",class_type_id);
                data.put("chapter_id",chapter_id);
                data.put("topic_id",topic_id);

                // only the keys are logged so the user token stays out of the log
                Log.e("URL_get_all_subtopic",String.valueOf(data.keySet()));


                return data;
            }
        };
        // No retry policy is set here, so Volley's default timeout applies.
        VolleySingleton.getInstance(Subtopics.this).addToRequestQueue(stringRequest);
    }


}
