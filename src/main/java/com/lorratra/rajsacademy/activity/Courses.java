/*
 * Lets the user choose a course from a server-fetched grid and then, depending on the "from"
 * extra, finishes a login, a registration or a profile update. onCreate copies user and signup
 * details from intent extras into static fields, loads the courses, and labels the confirm button.
 * Tapping a grid item opens a dialog whose two buttons store the chosen course_id and coursename
 * and set type to "1" or "0". Confirm then reads course_id, type and the other static fields. With
 * "verification" it posts a registration; with "courses" it posts a profile edit; with "login" it
 * saves a User locally. Each success path opens DashBoard.
 */
package com.lorratra.rajsacademy.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.adapter.CourseMainRecAdapter;
import com.lorratra.rajsacademy.model.CourseMainModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.User;
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Courses extends AppCompatActivity {
    RecyclerView recyclerView;
    List<CourseMainModel> courseMainModelList = new ArrayList<>();
    CourseMainRecAdapter courseMainRecAdapter;
    ProgressDialog progressDialog;
    /**
     * Because these are static, values survive across instances of this activity: an extra missing
     * from a later intent leaves the previous launch's value in place. Only course_id is reset
     * explicitly when its extra is absent.
     */
    static String from="", name, phone, email, location, otp, enterotp, pass, course_id = "", coursename, user_id;
    CardView cop;
    Dialog dialog;
    Button free;
    ImageButton close;
    Button confirm;
    /**
     * Set by the dialog to "1" (select button) or "0" (free button) and sent as the type
     * parameter. If course_id came only from the intent and no dialog button was pressed, it is
     * still "".
     */
    String type = "";
    TextView course, offerfee, fee, duration;
    Button select;
    ImageView pic;
    String device_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The device's ANDROID_ID, sent only with the registration request as device_id.
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Intent intent = getIntent();
       // from decides the button label and which action confirm runs. It stays "" when absent, so
       // equals calls do not fail on a fresh start.
       if (intent.hasExtra("from"))
        {
          from= intent.getStringExtra("from");
            Log.e("from......",from);

        }
        if (intent.hasExtra("username"))
        {
            name= intent.getStringExtra("username");
        }
        if (intent.hasExtra("mob"))
        {
            phone= intent.getStringExtra("mob");
        }
        if (intent.hasExtra("email"))
        {
            email= intent.getStringExtra("email");
        }
        if (intent.hasExtra("enterdotp"))
        {
            enterotp= intent.getStringExtra("enterdotp");
        }
        if (intent.hasExtra("otp"))
        {
            otp= intent.getStringExtra("otp");
        }
        if (intent.hasExtra("password"))
        {
            pass= intent.getStringExtra("password");
        }
        if (intent.hasExtra("location"))
        {
            location= intent.getStringExtra("location");
        }
        if (intent.hasExtra("course_name"))
        {
            coursename= intent.getStringExtra("course_name");
        }
        // A course_id passed in counts as a selection already made, so confirm can proceed without
        // opening a dialog.
        if (intent.hasExtra("course_id"))
        {
            course_id= intent.getStringExtra("course_id");
        }
        else
        {
            // Cleared so that a course chosen on an earlier visit does not pass the empty check
            // below.
            course_id = "";
        }
        recyclerView = findViewById(R.id.courses);
        // Courses are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The request is asynchronous, so the views looked up below are assigned before its
        // response callback runs.
        getCourse();
cop=findViewById(R.id.coop);
pic=findViewById(R.id.imageView5);
        Glide.with(getApplicationContext())
                .load(R.drawable.pic3)
                .into(pic);
        confirm = findViewById(R.id.confirm);



        // Any from value other than "verification", including "", gives the button the "Update"
        // label.
        if (from.equals("verification"))
        {
            confirm.setText("Confirm");
        }
        else
        {
            confirm.setText("Update");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action below requires a chosen course; an empty or null course_id only
                // shows a toast.
                if (!TextUtils.isEmpty(course_id)) {
                    // These three checks are independent. For any other from value, including "",
                    // a click with a course selected does nothing.
                    if (from.equals("login")) {


                        // Built purely from the static fields, with no server call. This
                        // constructor takes no password or token.
                        User user = new User(
                                user_id,
                                name,
                                phone,
                                email,
                                course_id,
                                location,
                                coursename);
                        SharedPrefManager.getInstatnce(Courses.this).userLogin(user);
                        Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                        startActivity(intent);
                    }
                    if (from.equals("verification")) {
                        register();
                    }
                    if (from.equals("courses")) {
                        updatemyprofile();
                    }
                } else {
                    Toast.makeText(Courses.this, "please select one course to Continue", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the stored user's profile with the newly chosen course_id and type. On success it
     * saves an updated copy of the user and opens DashBoard.
     */
    private void updatemyprofile() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.URL_edit_profile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("reg", response);
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            //if no error in response
                            if (obj.getBoolean("status")) {
                                progressDialog.dismiss();
                                // Every value except course_id and coursename is copied from the
                                // stored user. Password and token are kept, so the session stays
                                // valid after the save.
                                User user = new User(SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId(), SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getUsername(),
                                        SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getPhone(), SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getEmail(),
                                        course_id, SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getLocation(),
                                        coursename,SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getPassword(),SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                                SharedPrefManager.getInstatnce(getApplicationContext()).userLogin(user);
                                Toast.makeText(getApplicationContext(), "Profile updated", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                                startActivity(intent);
                                finish();
                            } else {
                                if (obj.has("message")) {
                                    // On an authentication failure the user is logged out and all
                                    // activities are closed. The message is still shown once more
                                    // by the toast after this block.
                                    if (obj.getString("message").equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                                // Any false status shows the server's message. If the response has
                                // no message key, getString throws and the catch only prints the
                                // trace.
                                Toast.makeText(Courses.this, obj.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // When the server answered with an error status, its body is logged;
                        // otherwise only the exception description is logged.
                        if (error.networkResponse != null) {
                            Log.e("error",new String(error.networkResponse.data));
                        } else {
                            Log.e("error", String.valueOf(error));
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                //Adding parameters
                params.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                params.put("name", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getUsername());
                params.put("course_id", course_id);
                params.put("type", type);
                params.put("mob", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getPhone());
                params.put("email", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getEmail());
                params.put("location", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getLocation());

                return params;
            }
        };

        // Sets the first timeout to 90000 ms and keeps Volley's default retry count and backoff
        // multiplier. The register and course requests use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding the string request to the queue
       VolleySingleton.getInstance(Courses.this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches all courses without sending any parameters and fills the three-column grid. Each
     * response builds a new list and a new adapter.
     */
    private void getCourse() {
        Log.e("save", "yes");
       progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.URL_get_courses,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       progressDialog.dismiss();
                        Log.e("reg", response);
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            //if no error in response
                            if (obj.getBoolean("status")) {
                                progressDialog.dismiss();
                                // A fresh list replaces the old one, so the dialog callbacks read
                                // the same list the new adapter shows. A false status is ignored
                                // apart from the earlier dismiss.
                                courseMainModelList = new ArrayList<>();
                                JSONArray jsonArray = obj.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Every item must carry all five keys. A missing one throws,
                                    // and the catch leaves the grid without an adapter.
                                    courseMainModelList.add(new CourseMainModel(
                                            object.getString("course_id"),
                                            object.getString("course_name"),
                                            object.getString("duration"),
                                            object.getString("fee"),
                                            object.getString("offerfee")));
                                }
                                // Each tap builds a new dialog and rebinds the shared view fields
                                // to it. The from value is also handed to the adapter.
                                courseMainRecAdapter = new CourseMainRecAdapter(getApplicationContext(), courseMainModelList, new CourseMainRecAdapter.Click() {
                                    @Override
                                    public void ItemClick(final int pos) {
                                        dialog = new Dialog(Courses.this);
                                        dialog.setContentView(R.layout.coursealert);
                                        dialog.setCanceledOnTouchOutside(false);
                                        close = dialog.findViewById(R.id.close);
                                        select = dialog.findViewById(R.id.select);
                                        free = dialog.findViewById(R.id.free);
                                        offerfee = dialog.findViewById(R.id.offerfee);
                                        fee = dialog.findViewById(R.id.feee);
                                        duration = dialog.findViewById(R.id.duration);
                                        course = dialog.findViewById(R.id.coursename);
                                        offerfee.setText(courseMainModelList.get(pos).getOfferfee());
                                        fee.setText(courseMainModelList.get(pos).getFee());
                                        // The regular fee is drawn struck through next to the
                                        // offer fee.
                                        fee.setPaintFlags(fee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        duration.setText(courseMainModelList.get(pos).getDuration());
                                        course.setText(courseMainModelList.get(pos).getCoursename());
                                        // Full width and transparent background let the dialog
                                        // layout's own shape show.
                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        select.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Choosing here marks the selection as type "1".
                                                // Example: tapping item 2 and pressing select sets
                                                // course_id to that item's id and type to "1".
                                                course_id = courseMainModelList.get(pos).getCourseId();
                                                coursename = courseMainModelList.get(pos).getCoursename();
                                                Log.e("datas", course_id + ":" + coursename);
                                                dialog.dismiss();
                                                type = "1";
                                            }
                                        });
                                        free.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Same selection as above, but with type "0". The
                                                // last button pressed before confirm decides the
                                                // type sent.
                                                course_id = courseMainModelList.get(pos).getCourseId();
                                                coursename = courseMainModelList.get(pos).getCoursename();
                                                Log.e("datas", course_id + ":" + coursename);
                                                dialog.dismiss();
                                                type = "0";
                                            }
                                        });
                                        dialog.show();
                                    }
                                },from);
                                recyclerView.setAdapter(courseMainRecAdapter);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", String.valueOf(error));

                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding the string request to the queue
       VolleySingleton.getInstance(Courses.this).addToRequestQueue(stringRequest);
    }

    /**
     * Registers a new account using the signup details held in static fields. On success it stores
     * the user with the server's token and opens DashBoard as the only remaining activity.
     */
    private void register() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.URL_register,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                      progressDialog.dismiss();
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            //if no error in response
                            if (obj.getBoolean("status")) {
                                // The ids, contact details and token come from the response.
                                // Course name and password come from this screen, because the
                                // response does not carry them.
                                User user = new User(
                                        obj.getString("user_id"),
                                        obj.getString("user_name"),
                                        obj.getString("user_mobile"),
                                        obj.getString("user_email"),
                                        obj.getString("course_id"),
                                        obj.getString("location"),
                                        coursename,
                                        pass,
                                        obj.getString("user_token"));
                                SharedPrefManager.getInstatnce(Courses.this).userLogin(user);
                                Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                                startActivity(intent);
                                Toast.makeText(Courses.this, "Registered Successfully !!", Toast.LENGTH_SHORT).show();
                                // Clears every earlier activity in the task, so back from
                                // DashBoard does not return to the signup flow.
                                finishAffinity();

                            } else {
                                // An empty error_message is shown as an OTP failure. Otherwise the
                                // message key is displayed, and if that key is absent the catch
                                // shows the generic toast.
                                if (obj.getString("error_message").isEmpty()) {
                                    Toast.makeText(Courses.this, "OTP Verification Failed", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Toast.makeText(Courses.this, obj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Courses.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       progressDialog.dismiss();
                        Toast.makeText(Courses.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("username", name);
                params.put("password", pass);
                params.put("mob", phone);
                params.put("email", email);
                params.put("location", location);
                params.put("course_id", course_id);
                params.put("otp", otp);
                // Filled from ANDROID_ID in onCreate, before any confirm click can reach here.
                params.put("device_id", device_id);
                params.put("enterdotp", enterotp);
                params.put("type", type);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding the string request to the queue
       VolleySingleton.getInstance(Courses.this).addToRequestQueue(stringRequest);
    }

}
