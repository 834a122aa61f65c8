/*
 * Lists downloaded videos from a hidden storage folder in a RecyclerView and lets the user open or
 * delete them. From Android R on, the files in app-specific external storage are listed directly.
 * Older versions first use DecryptionProcess, on a background thread, to decrypt each file in the
 * .enc folder into a .mp4 in the .pkds folder, and then list that folder. onResume starts the load
 * once storage permission is granted. On older versions, next_page, nodata_found and page_call
 * together decide whether leaving the screen wipes the decrypted folder. Opening a video passes
 * only its position to OfflineVideoPlayer, while videoArrayList is a public static field.
 */
package com.lorratra.rajsacademy.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.VideoAdapter;
import com.lorratra.rajsacademy.model.offlineVideoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

public class OfflineVideos extends AppCompatActivity {
    RecyclerView rec;
    private byte[] iv;
    private SecretKeySpec key;
    /**
     * Static and replaced on every onCreate; DecryptionProcess reads it together with key.
     */
    public static AlgorithmParameterSpec paramSpec;
    public static final int PERMISSION_READ = 0;
    private ProgressDialog bar;
    private MediaController ctlr;
    public static String data;
    Toolbar toolbar;
    String page_call="";
    public static ArrayList<offlineVideoModel> list;
    /**
     * Entry i is built from entry i of the folder's listFiles() result, and Delete relies on that
     * match; get_data and onResume replace it with a fresh list.
     */
    public static ArrayList<offlineVideoModel> videoArrayList;
    /**
     * Set true by get_data once the folder could be listed, even if it was empty; it gates every
     * wipe of the decrypted folder on older versions.
     */
    boolean nodata_found=false;
    /**
     * Only read after nodata_found is true, and get_data assigns it before setting that flag, so
     * it is non-null wherever it is checked.
     */
    String delete_path, delete_file_name;
    ImageView nodata;
    VideoView video;

    private static final int IV_LENGTH = 16;
    private static final String FILE_TYPE_NO_MEDIA = "NoraVideos";
    File root;
    private static final String ALGO_SECRET_KEY_GENERATOR = "AES";
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    /**
     * Defaults to true and can be preset by the "page" extra. When false, onResume lists the
     * folder without decrypting, and onStop, back and home keep the folder.
     */
    boolean next_page = true;

    Dialog dialog;
    VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_videos);


        // Without the extra, next_page keeps its default of true.
        if (getIntent().hasExtra("page")) {
            next_page = getIntent().getBooleanExtra("page", true);
        }

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown here and again in onResume; get_data or the empty-folder branches dismiss it.
        progressDialog.show();

        // The files keep no IV, so each is decrypted with the one IV that TopicDiscription
        // encrypts with, the same at every launch.
        key = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), ALGO_SECRET_KEY_GENERATOR);
        iv = new byte[IV_LENGTH];
        paramSpec = new IvParameterSpec(iv);

        toolbar = findViewById(R.id.toolbar6);
        nodata = findViewById(R.id.nodata);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Base folder for checkFolder.
        root = Environment.getExternalStorageDirectory();

        rec = findViewById(R.id.rec);
        rec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rec.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        // When permission is missing, the request is sent and onRequestPermissionsResult runs
        // get_data once it is granted.
        if (checkPermission()) {
            // Replaces the layout manager set a few lines above.
            rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rec.setItemAnimator(new DefaultItemAnimator());
            videoArrayList = new ArrayList<>();
        }


        dialog = new Dialog(this);

        dialog.setContentView(R.layout.dialogue_box);
        dialog.setTitle("Choose item");

        video = dialog.findViewById(R.id.video);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    /**
     * Rebuilds videoArrayList from the folder for this Android version and attaches a new adapter.
     * It touches views, so it must run on the UI thread, which is why DecryptionProcess calls it
     * from onPostExecute.
     */
    private void get_data() {

        videoArrayList = new ArrayList<>();

        Log.e("inside","in");

        // Older versions read the .mp4 copies that DecryptionProcess writes into .pkds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File file = new File(getExternalFilesDir(null) + "/" + ".RajsVideos/.Work");
            delete_path = file.getPath() + File.separator;
        }else {
            delete_path = Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.pkds";

        }
        File directory = new File(delete_path);
        // listFiles returns null when the folder is missing or unreadable, and its order is
        // whatever the file system gives; Delete lists again and expects the same order.
        File[] files = directory.listFiles();

        if (files != null) {
            nodata_found = true;
            nodata.setVisibility(View.GONE);

            for (int i = 0; i < files.length; i++) {

                String absolutePath = files[i].getAbsolutePath();

                offlineVideoModel model = new offlineVideoModel();

                model.setVideoTitle(files[i].getName());
                model.setVideoUri(Uri.parse(absolutePath));

                // getAudioFileLength catches its own errors and then returns what it has built so
                // far, usually an empty string, so a file with no readable duration is still
                // listed.
                try {
                    model.setVideoDuration((getAudioFileLength(absolutePath, true)));
                } catch (Exception e) {

                }

                videoArrayList.add(model);

            }

            // An existing but empty folder dismisses the dialog and returns before any adapter is
            // attached, with nodata_found left true.
            if (files.length == 0) {
                progressDialog.dismiss();
                Toast.makeText(this, "No videos Found !!", Toast.LENGTH_SHORT).show();
                nodata.setVisibility(View.VISIBLE);
                return;
            }

        } else {
            // With no listing, the inner check below never passes, so control falls through and an
            // adapter over the empty list is attached and the dialog dismissed.
            nodata_found = false;
            nodata.setVisibility(View.VISIBLE);

            if (files != null) {
                if (files.length == 0) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "No videos Found !!", Toast.LENGTH_SHORT).show();
                    nodata.setVisibility(View.VISIBLE);
                }
                return;
            }


        }

        // Opening a video calls finish() before setting next_page to false. onStop runs later and
        // sees false, so the decrypted folder is kept.
        adapter = new VideoAdapter(getApplicationContext(), videoArrayList, new VideoAdapter.CLick() {
            @Override
            public void ItemClick(int pos) {
                Intent intent = new Intent(getApplicationContext(), OfflineVideoPlayer.class);
                intent.putExtra("pos", pos);
                startActivity(intent);
                finish();
                next_page=false;
            }

            @Override
            public void Delete(int pos) {
                String video_path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File file = new File(getExternalFilesDir(null) + "/" + ".RajsVideos/.Work");
                    video_path = file.getPath() + File.separator;

                }else {
                    video_path = Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.pkds";

                }
                File directory = new File(video_path);
                File[] files = directory.listFiles();

                if (files != null && files[pos].getName().equals(videoArrayList.get(pos).getVideoTitle())) {
                    files[pos].delete();
                    // A File keeps its path after deletion, so its name can still be read here for
                    // the encrypted-copy lookup below.
                    delete_file_name=files[pos].getName();
                    Toast.makeText(OfflineVideos.this, "Video Deleted", Toast.LENGTH_SHORT).show();
                    videoArrayList.remove(pos);

                    adapter.notifyItemRemoved(pos);
                    // Rebinds the rows after pos so that their positions shift down by one.
                    adapter.notifyItemRangeChanged(pos,videoArrayList.size() - pos);

                    if (videoArrayList.size()==0){
                        nodata.setVisibility(View.VISIBLE);
                        nodata_found = false;
                        Toast.makeText(getApplicationContext(), "No videos Found !!", Toast.LENGTH_SHORT).show();
                    }
                }

                // On older versions, the matching encrypted source in .enc is removed too, named
                // as removeExtension of the deleted name plus .swf, e.g. lesson1.mp4 leads to
                // lesson1.swf.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                }else {
                    String file_extension_path = Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.sdJks/.enc";
                    File file_extension = new File(file_extension_path);
                    File[] file_extension_list = file_extension.listFiles();

                    if (file_extension_list != null) {
                        for (int i = 0; i < file_extension_list.length; i++) {
                            String file_to_swf = Environment.getExternalStorageDirectory().toString();
                            String file_name = file_extension_list[i].getName();

                            String delete_file_ext_name = FileUtils.removeExtension(delete_file_name);
                            String delete_file_swf_name =delete_file_ext_name+".swf";

                            if (file_extension_list[i].getName().equals(delete_file_swf_name)){
                                file_extension_list[i].delete();

                            }
                        }
                    }
                    // An empty .enc folder clears nodata_found, so leaving the screen skips the
                    // folder wipe.
                    if (file_extension_list != null && file_extension_list.length == 0){
                        nodata_found = false;
                    }
                }


            }
        });


        rec.setAdapter(adapter);
        progressDialog.dismiss();
    }

    /**
     * Formats milliseconds as hh:mm:ss when there is at least one hour, else mm:ss. For example,
     * 3725000 gives hrs 1, mns 62 % 60 = 2 and scs 5000 / 1000 = 5, so "01:02:05"; 125000 gives
     * "02:05". The cast to int wraps values above Integer.MAX_VALUE.
     */
    public String timeConversion(long value) {
        int dur = (int) value;
        int hrs = (dur / 3600000);
        int mns = (dur / 60000) % 60;
        int scs = dur % 60000 / 1000;

        String timerString;

        if (hrs > 0) {
            timerString = String.format("%02d:%02d:%02d", hrs, mns, scs);
        } else {
            timerString = String.format("%02d:%02d", mns, scs);
        }

        return timerString;
    }


    /**
     * Returns false while asking for permission, so callers skip their work; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ);

            return false;
        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_READ) {
            return;
        }

        // Only the first permission in the result is examined, and a grant lists the folder
        // directly, without the decryption step.
        if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(getApplicationContext(), "Please allow storage permission", Toast.LENGTH_LONG).show();
            } else {
                get_data();
            }
        }
    }

    /**
     * Reads the duration in milliseconds with MediaMetadataRetriever. With format false it returns
     * the raw number. With format true it returns mm:ss, or hh:mm:ss when there is at least one
     * hour, e.g. 3725000 ms is 3725 s, which gives 01:02:05, and 65000 ms gives 01:05. Any
     * failure, such as a missing duration making parseInt throw, is caught and returns what was
     * appended so far, usually an empty string.
     */
    public String getAudioFileLength(String path, boolean format) {
        StringBuilder time = new StringBuilder();
        try {
            Uri uri = Uri.parse(path);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(this, uri);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            int duration_in_millis = Integer.parseInt(duration);
            if (duration_in_millis < 0) {
                return String.valueOf(0);
            } else if (!format) {
                return String.valueOf(duration_in_millis);
            } else {
                int seconds = duration_in_millis / 1000;
                int hours = seconds / 3600;
                int mins = (seconds / 60) % 60;
                seconds %= 60;

                // Hours of 10 or more are appended without padding, e.g. 12:00:00.
                if (hours > 0 && hours < 10) {
                    time.append("0");
                    time.append(hours);
                    time.append(":");
                } else if (hours > 0) {
                    time.append(hours);
                    time.append(":");
                }

                if (mins < 10) {
                    time.append("0").append(mins).append(":");
                } else {
                    time.append(mins).append(":");
                }

                if (seconds < 10) {
                    time.append("0").append(seconds);
                } else {
                    time.append(seconds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time.toString();
    }


    /**
     * get_data follows in DecryptionProcess.onPostExecute, after every file has been handled.
     */
    private void decrypt_data() {
        DecryptionProcess task = new DecryptionProcess();
        task.execute();

    }

    /**
     * Decrypts each file in .enc into .pkds under the same base name with a .mp4 extension, e.g.
     * .enc/lesson1.swf becomes .pkds/lesson1.mp4. onResume calls checkFolder first, so the target
     * folder exists.
     */
    public class DecryptionProcess extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {

            String file_extension_path = Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.sdJks/.enc";
            File file_extension = new File(file_extension_path);
            File[] file_extension_list = file_extension.listFiles();
            File directory = new File(file_extension_path);

            if (file_extension_list != null) {
                // An empty folder only shows the no-data image; the loop then does nothing, and
                // onPostExecute still calls get_data.
                if (file_extension_list.length ==0){
                    // views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            nodata.setVisibility(View.VISIBLE);
                        }
                    });

                }
                for (int i = 0; i < file_extension_list.length; i++) {
                    String file_to_mp4 = file_extension_list[i].getAbsolutePath();


                    // A decryption that fails deletes its partial output, so that it is not listed
                    // as a video.
                    File decryptedFile = null;
                    try {

                        // The output path is the .pkds folder plus the source name with its
                        // extension replaced by .mp4.
                        String remove_ext_file_name = FileUtils.removeExtension(Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.pkds/" + file_extension_list[i].getName());
                        String ext_file_name = remove_ext_file_name + ".mp4";

                        decryptedFile = new File(ext_file_name);
                        String storage_path = Environment.getExternalStorageDirectory().toString();
                        String file_name_pp3 = file_extension_list[i].getName();

                        // key and paramSpec come from onCreate; each file gets its own input and
                        // output stream.
                        Encrypter.decrypt(key, paramSpec, new FileInputStream(Environment.getExternalStorageDirectory().toString() + "/" + ".gnxUl/.sdJks/.enc/" + file_extension_list[i].getName()), new FileOutputStream(decryptedFile));

                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        decryptedFile.delete();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        decryptedFile.delete();
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                        decryptedFile.delete();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                        decryptedFile.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        decryptedFile.delete();
                    }

                }

            }else {
                // No listing for .enc; onPostExecute still runs get_data afterwards.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        nodata.setVisibility(View.VISIBLE);
                    }
                });



            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("dec_complete","finish");
            // Runs on the UI thread, so get_data can touch views here.
            get_data();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // From Android R on, it only finishes. Older versions first wipe the decrypted folder,
        // unless a video was opened or the folder could not be listed.
        if (item.getItemId() == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                finish();
            }else {
                if (next_page)
                    if (nodata_found)
                        if (!delete_path.isEmpty()) {
                            try {
                                FileUtils.deleteDirectory(delete_path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates .gnxUl/.pkds under root so that DecryptionProcess has a folder to write into.
     */
    public void checkFolder() {

        File file_delete = new File(root, "/" + ".gnxUl/.pkds");
        if (!file_delete.isDirectory()) {
            file_delete.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the decrypted folder is wiped under the same rule as the home
        // button.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

        }else {
            if (next_page)
                if (nodata_found)
                    if (!delete_path.isEmpty())
                        try {
                            FileUtils.deleteDirectory(delete_path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // get_data dismisses it. Without permission it stays shown until the permission callback
        // runs get_data.
        progressDialog.show();

        if (checkPermission()) {
            checkFolder();
            if (next_page){
                Log.e("resume","inside");
                videoArrayList = new ArrayList<>();
                Handler handler = new Handler();
                // After one second, R and later list the folder directly, while older versions
                // decrypt first and list afterwards.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            get_data();
                        }else {
                            decrypt_data();
                        }
                    }
                }, 1000);
            }else {
                Log.e("else","else");
                // Coming back with next_page false lists what is already decrypted, then sets
                // next_page back to true so the next stop cleans up.
                get_data();
                next_page=true;
            }
        }
        // onStop only wipes the folder while page_call is empty.
        page_call="";
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

        }else {

            // On older versions, stopping the screen removes the decrypted .pkds copies, and
            // DecryptionProcess writes them again on the next resume. Opening a video clears
            // next_page and skips this.
            if (next_page){
                Log.e("inside","onstop");
                if (page_call.isEmpty())
                    if (nodata_found)
                        if (!delete_path.isEmpty())
                            try {
                                FileUtils.deleteDirectory(delete_path);
                                Log.e("delete_directory","inside");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
            }
        }
    }

}
