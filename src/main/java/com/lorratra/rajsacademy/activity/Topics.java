/*
 * Lists the theory chapters of one class and opens Chapters for the chosen one. onCreate takes the
 * class name, id and type id from the intent, titles the toolbar with the name and posts them with
 * the user token. The reply's status decides between showing the list, showing the no-data image
 * or logging out. On success, the three class values are replaced by the server's copies. The row
 * click handler reads those fields and the model list when tapped, so the Chapters intent carries
 * what the last response returned.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.SubtopicsAdapter;
import com.lorratra.rajsacademy.adapter.ChapterRecAdapter;
import com.lorratra.rajsacademy.model.TheoryModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topics extends AppCompatActivity {
    RecyclerView topicrec;
    ChapterRecAdapter topicRecAdapter;
    Toolbar toolbar;
    SubtopicsAdapter subtopicsAdapter;
    String class_name1,class_id1,class_type_id1;
    /**
     * Rebuilt on each successful response. The click handler indexes it by the tapped adapter
     * position.
     */
    ArrayList<TheoryModel> model;
    ChapterRecAdapter adpater;
    /**
     * Shown in place of the card when the list is empty, the status is false or the request fails.
     */
    ImageView nodata;
    CardView cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        cardView=findViewById(R.id.crd);
        toolbar=findViewById(R.id.toolbar3);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

       // Missing extras leave these fields null. They are then used as they are, for the toolbar
       // title and the request params.
       class_name1=getIntent().getStringExtra("class_name");
        class_id1=getIntent().getStringExtra("class_id");
        class_type_id1=getIntent().getStringExtra("class_type_id");


        nodata=findViewById(R.id.nodata);
        toolbar.setTitle(class_name1);
        topicrec=findViewById(R.id.topicrecycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        topicrec.setLayoutManager(layoutManager);


        // Called once per onCreate, so recreating the activity fetches the list again.
        getChapters();


    }

    /**
     * Posts the token and class values and handles the JSON reply. No progress indicator is shown
     * while the request is pending.
     */
    private void getChapters() {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.course-portal.example/app_ctrl/get_theory_chapters",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getallchapters",response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.getBoolean("status"))
                            {

                                // The server's values overwrite the intent's, so later taps pass
                                // these on to Chapters rather than the extras.
                                class_id1 =jsonObject.getString("class_id");
                                class_name1=jsonObject.getString("class_name");
                                class_type_id1=jsonObject.getString("class_type_id");
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                model=new ArrayList<>();

                                for(int i=0;i<jsonArray.length();i++)
                                {
                                   JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    // getString throws if any entry lacks a key. The outer catch
                                    // then ends the whole parse, so no adapter is set and no
                                    // entries are shown.
                                    model.add(new TheoryModel(jsonObject1.getString("chapter_id"),jsonObject1.getString("chapter_name")));
                                }


                                // The Chapters intent gets five keys, spelled as written:
                                // class_name, class_id, class_type_id, chapter_idd and
                                // Chapter_name.
                                adpater=new ChapterRecAdapter(getApplicationContext(), model, new ChapterRecAdapter.Click() {
                                    @Override
                                    public void ItemClick(int position) {
                                        Intent i=new Intent(getApplicationContext(), Chapters.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("class_name", class_name1);
                                        bundle.putString("class_id", class_id1);
                                        bundle.putString("class_type_id",class_type_id1);
                                        bundle.putString("chapter_idd", model.get(position).getChapter_id());
                                        Log.e("chpterid:", model.get(position).getChapter_id());
                                        Log.e("classid:", class_id1);
                                        bundle.putString("Chapter_name",model.get(position).getChapter_name());
                                        i.putExtras(bundle);
                                        startActivity(i);

                                    }
                                });
                                topicrec.setAdapter(adpater);
                                // The adapter is still set for an empty list. Then the no-data
                                // image takes the card's place.
                                if (model.size()==0){
                                    nodata.setVisibility(View.VISIBLE);
                                    cardView.setVisibility(View.GONE);
                                }

                            }
                            else
                            {
                                // Only the exact text "Authentication Failed" clears the session
                                // and closes every activity in the task. Other messages fall
                                // through to the visibility changes below.
                                if (jsonObject.has("message"))
                                {
                                    if ((jsonObject.getString("message").equals("Authentication Failed")))
                                    {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }

                                }
                                // Taken together, these four calls leave the list visible, show
                                // the no-data image and hide the card. This happens for any false
                                // status, including after the logout branch.
                                topicrec.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                                topicrec.setVisibility(View.VISIBLE);
                                cardView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // A network error swaps the card for the no-data image, as an empty list does.
            @Override
            public void onErrorResponse(VolleyError error) {
                nodata.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
               Map<String,String> params=new HashMap<>();
                // The token comes from the saved user and the class values from the fields, which
                // hold the intent's extras at this point.
                params.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                params.put("class_name", class_name1);
                params.put("class_id", class_id1);
                params.put("class_type_id", class_type_id1);

                // Log without the session token
                Map<String,String> logged=new HashMap<>(params);
                logged.remove("user_token");
                Log.e("URL_get_theory_chapters", String.valueOf(logged));
                return params;

            }
        };
        // Queued on the shared Volley queue; both callbacks touch views, so they rely on Volley
        // delivering them on the main thread.
        VolleySingleton.getInstance(Topics.this).addToRequestQueue(stringRequest);



    }
}
