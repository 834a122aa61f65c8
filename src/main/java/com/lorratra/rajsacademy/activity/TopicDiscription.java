/*
 * Shows one sub-topic: it posts the user's credentials and sub_topic_id to the backend, shows the
 * returned description, then resolves the video id through the player config and plays the file
 * inline. The resolved URL is kept in videourl, and the full-screen button reads it to hand the
 * current position to VideoPlayer. The download button fetches the available qualities into
 * downloadUrls, shows them in a dialog, and a tap starts DownloadProcess. One progress dialog
 * covers each step and is dismissed in every listener. getSubtopic runs last in onCreate so the
 * views its callbacks touch already exist.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.lorratra.rajsacademy.Exceptions.VimeoException;
import com.lorratra.rajsacademy.Exceptions.VimeoExceptionEnumType;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.DownloadAdapter;
import com.lorratra.rajsacademy.model.DownloadUrls;
import com.lorratra.rajsacademy.model.VideoModel;
import com.lorratra.rajsacademy.vimeohelpers.VimeoCallback;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sub-topic: its description and video, full screen, and downloads for OfflineVideos.
 */
public class TopicDiscription extends AppCompatActivity {
    Toolbar toolbar;
    VideoView videoView;
    TextView discription;
    Button fullscreen, download;
    ProgressDialog progressDialog;
    Dialog dialog;
    VideoModel videoModel;
    /**
     * Replaced by a fresh list on each download-list fetch; the dialog adapter reads the latest
     * one.
     */
    ArrayList<DownloadUrls> downloadUrls = new ArrayList<>();
    /**
     * Read once from the launching intent; sub_topic_id goes into every request body, and
     * sub_topic_name is both the toolbar title and the start of every saved file name.
     */
    String sub_topic_id, sub_topic_name, class_id, pos;
    /**
     * Null until the config lookup succeeds, and the full-screen button ignores taps until then.
     */
    String videourl;
    /**
     * Used only on the encrypted save branch below SDK 30, together with paramSpec.
     */
    private SecretKeySpec key;
    private AlgorithmParameterSpec paramSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_discription);

        // Missing extras come back as null rather than failing here.
        sub_topic_id = getIntent().getStringExtra("sub_topic_id");
        sub_topic_name = getIntent().getStringExtra("sub_topic_name");
        class_id = getIntent().getStringExtra("class_id");
        pos = getIntent().getStringExtra("pos");

        // the same key and IV as OfflineVideos, which decrypts what is saved below SDK 30
        key = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
        byte[] iv = new byte[16];
        paramSpec = new IvParameterSpec(iv);

        toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle(sub_topic_name);
        // The toolbar's navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        discription = findViewById(R.id.discription);
        videoView = findViewById(R.id.videoview);
        // Anchoring the controller to the video view gives play, pause and seek controls over the
        // inline player.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Shared by the sub-topic request, the download-list request and the file download; the
        // config lookup runs without it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");

        fullscreen = findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the URL is resolved, or after the lookup failed, does nothing.
                if (videourl == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), VideoPlayer.class);
                intent.putExtra("class_id", class_id);
                intent.putExtra("url", videourl);
                // Both values are milliseconds from the inline player, so the full-screen one can
                // continue at the same point.
                intent.putExtra("seek", videoView.getCurrentPosition());
                intent.putExtra("duration", videoView.getDuration());
                intent.putExtra("sub_topic_name", sub_topic_name);
                // VideoPlayer compares this value against "playing" to decide whether to start or
                // stay paused.
                intent.putExtra("player_status", videoView.isPlaying() ? "playing" : "pause");
                // Pausing first stops the inline player from continuing behind the full-screen
                // one.
                videoView.pause();
                startActivity(intent);
            }
        });
        download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDownloadUrls();
            }
        });

        // The first request starts only after every view and the progress dialog are set up.
        getSubtopic();
    }

    private void getSubtopic() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_get_subtopic,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog also closes when the JSON is
                        // malformed.
                        progressDialog.dismiss();
                        Log.e("get_subtopic", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false status goes to showFailure; a missing status key throws and
                            // lands in the catch below.
                            if (jsonObject.getBoolean("status")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // All three keys must be present; if one is missing, nothing is
                                // shown and no video is looked up.
                                videoModel = new VideoModel(data.getString("class_id"), data.getString("videourl"), data.getString("discription"));
                                discription.setText(videoModel.getDiscription());
                                // The description is already visible while this second request
                                // runs; its result arrives through the callback.
                                getvideo(videoModel.getVideourl(), new VimeoCallback() {
                                    @Override
                                    public void vimeoURLCallback(String videoUrl) {
                                        // Kept so the full-screen button can pass the same file
                                        // URL on.
                                        videourl = videoUrl;
                                        videoView.setVideoURI(Uri.parse(videoUrl));
                                        videoView.start();
                                    }

                                    @Override
                                    public void videoExceptionCallback(VimeoException vimeoException) {
                                        Log.e("vimeo", String.valueOf(vimeoException.getType()));
                                        Toast.makeText(getApplicationContext(), vimeoException.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                showFailure(jsonObject);
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the screen keeps whatever was set
                            // before the failure.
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
                return params();
            }
        };
        // 40000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the listeners on the main thread, so they may touch views directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Looks the video up in the player config, as HomeVideoPlayerAdapter.getvideo does, and hands
     * the file URL (the last progressive entry) or the failure to the callback.
     */
    private void getvideo(String id, final VimeoCallback callback) {
        // The video id from the sub-topic response is placed in the path of the config URL.
        StringRequest st = new StringRequest(Request.Method.GET, "https://player.vimeo.com/video/" + id + "/config", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("resp", response);
                try {
                    // The file list sits at request.files.progressive in the config JSON.
                    JSONArray list = new JSONObject(response).getJSONObject("request")
                            .getJSONObject("files").getJSONArray("progressive");
                    // With three entries this reads index 2; an empty array asks for index -1,
                    // which throws and is reported as not playable.
                    callback.vimeoURLCallback(list.getJSONObject(list.length() - 1).getString("url"));
                } catch (JSONException e) {
                    callback.videoExceptionCallback(new VimeoException(VimeoExceptionEnumType.VIME_NOT_PLAYABLE, "Video not playable"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and lost connections carry no network response, so only a real 404
                // reply counts as not found.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    callback.videoExceptionCallback(new VimeoException(VimeoExceptionEnumType.VIMEO_FILE_NOT_FOUND, "Video not found"));
                } else {
                    callback.videoExceptionCallback(new VimeoException(VimeoExceptionEnumType.VIMEO_CONNECTION_ERROR, "Could not connect to the video"));
                }
            }
        });
        // The config lookup allows a longer 90000 ms initial timeout than the backend calls.
        st.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(st);
    }

    private void getDownloadUrls() {
        progressDialog.show();
        // Sends the same credential and sub_topic_id body as the sub-topic request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.VIDEO_DOWNLOADED,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("video_download", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // A new list each time keeps a second tap from appending the
                                // previous entries again.
                                downloadUrls = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    // Every entry needs quality, size and url; one missing key
                                    // throws, and no dialog is shown at all.
                                    downloadUrls.add(new DownloadUrls(object.getString("quality"), object.getString("size"), object.getString("url")));
                                }
                                showDownloads();
                            } else {
                                showFailure(jsonObject);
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
                return params();
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Built fresh for each request, so it carries the user currently stored in SharedPrefManager.
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
        map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
        map.put("sub_topic_id", sub_topic_id);
        // only the keys are logged so the user token stays out of the log
        Log.e("sub_topic", String.valueOf(map.keySet()));
        return map;
    }

    private void showFailure(JSONObject jsonObject) throws JSONException {
        // A failure without a message shows nothing to the user.
        if (jsonObject.has("message")) {
            String message = jsonObject.getString("message");
            // Only this exact text logs the user out; any other message is just toasted.
            if (message.equals("Authentication Failed")) {
                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // Closes this activity and those below it in the task after logout, so back cannot
                // return to signed-in screens.
                finishAffinity();
            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showDownloads() {
        // A new dialog on each fetch; the field holds the latest so the item callback can dismiss
        // it.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.download_dialog);
        // Full width, with height following the list's content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView rec = dialog.findViewById(R.id.rec);
        rec.setLayoutManager(new LinearLayoutManager(this));
        rec.setAdapter(new DownloadAdapter(getApplicationContext(), downloadUrls, new DownloadAdapter.ItemCLick() {
            @Override
            public void Download(DownloadUrls item, String name) {
                dialog.dismiss();
                progressDialog.show();
                // Passes the file URL and the base file name; DownloadProcess adds the extension.
                new DownloadProcess().execute(item.getUrl(), sub_topic_name + " " + name);
            }
        }));
        dialog.show();
    }

    /**
     * Saves the file where OfflineVideos lists it: plain under .RajsVideos/.Work on SDK 30 and up,
     * below that encrypted as .gnxUl/.sdJks/.enc/<name>.swf, which OfflineVideos decrypts.
     */
    public class DownloadProcess extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Opening the connection can throw IOException, which ends in the failure message.
                InputStream in = new URL(strings[0]).openStream();
                // R is API level 30; from there the file is written plain into the app-specific
                // external directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File dir = new File(getExternalFilesDir(null) + "/" + ".RajsVideos/.Work");
                    // Creates both nested folders if missing; existing folders are left as they
                    // are.
                    dir.mkdirs();
                    // Try-with-resources closes the input, aliased as source, and the output even
                    // when the copy throws.
                    try (InputStream source = in; OutputStream out = new FileOutputStream(new File(dir, strings[1] + ".mp4"))) {
                        byte[] buffer = new byte[8192];
                        // Copies 8 KB at a time until read returns -1; only the bytes actually
                        // read are written, so the last partial chunk is not padded.
                        for (int read; (read = source.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                        }
                    }
                } else {
                    File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.sdJks/.enc");
                    dir.mkdirs();
                    // The input stream, the key and the spec go to Encrypter, which writes the
                    // encrypted bytes to the .swf file.
                    Encrypter.encrypt(key, paramSpec, in, new FileOutputStream(new File(dir, strings[1] + ".swf")));
                }
                // The returned text becomes the toast shown in onPostExecute.
                return "Video Downloaded";
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
                return "Download Failed";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread once the background work ends, whichever message it
            // returned.
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }
    }
}
