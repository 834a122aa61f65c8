/*
 * Runs one timed multiple-choice test. onCreate reads the test id from the launching intent and
 * asks the server for the questions; that response fills a question list and a matching answer
 * list, sets the test length and then calls init to wire the screen. init shows one question at a
 * time at a shared index, stores each option tap in the answer entry at that index, and starts a
 * countdown whose ticks keep a formatted remaining-time string. Submitting posts the answers with
 * that string; a successful result stops the countdown and fetches the user's history to open the
 * details screen for its last entry.
 */
package com.lorratra.rajsacademy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.MockAnswerList;
import com.lorratra.rajsacademy.model.Mocktest;
import com.lorratra.rajsacademy.model.TestHistoryModel;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole test session in fields that the click listeners, the countdown callbacks and the
 * network callbacks all read and write, so the order in which those callbacks run decides what
 * each one sees.
 */
public class LiveTestPage extends AppCompatActivity {

    /**
     * Test length in milliseconds, computed from the server's hour, minute and second strings in
     * getMocktestdata; init starts a countdown only when it is above 1000, so a test of one second
     * or less runs with no timer at all.
     */
    private long START_TIME_IN_MILLIS;

    TextView min1,sec1,hour1,op1,op2,op3,op4,atted,total,timetaken,mark,mark2;

    /**
     * Raw duration strings from the exam response, parsed with Integer.valueOf when the length is
     * computed.
     */
    String hour,min,sec;
    /**
     * Stays null until init starts a timer, which is why onDestroy and the submit result check it
     * before cancelling.
     */
    private CountDownTimer mCountDownTimer;
    TextView subjecttitle;
    private boolean mTimerRunning;
    Button next,previous,submit,score;
    /**
     * Starts at START_TIME_IN_MILLIS and is overwritten on every tick with the time still left;
     * updateCountDownText reads only this field.
     */
    private long mTimeLeftInMillis;
    /**
     * Remaining time as zero-padded hours, minutes and seconds, rewritten on every tick and sent
     * as time_value on submit; it stays empty if no tick has run yet, as in an untimed test.
     */
    String timelef = "";
    TextView timeleft;
    /**
     * False until the user taps the score button, a submit result arrives or the timer finishes;
     * onFinish shows the time-up prompt only while it is still false.
     */
    boolean back = false;
    private Handler handler;
    TextView opt1,opt2,opt3,opt4,question,questioinno;
    TextView name,std;
    Toolbar toolbar;
    RelativeLayout layout;
    /**
     * Letter of the last option tapped, "a" to "d", and null until the first tap.
     */
    String ans = null;
    /**
     * model and answerLists run in parallel: getMocktestdata appends one entry to each per
     * question, so index counter names the same question in both, and a new answer starts with an
     * empty option meaning unanswered.
     */
    List<Mocktest> model = new ArrayList<>();
    List<MockAnswerList> answerLists = new ArrayList<>();
    /**
     * Index of the question on screen; getMocktestdata resets it to 0, and next and previous keep
     * it between 0 and the last index.
     */
    int counter = 0;
    String titime_value;
    Dialog dialog;
    ImageButton close;
    String subject,sub_id;
    ProgressDialog progressDialog;
    private Runnable runnable;
    String test_id;
    /**
     * Rebuilt from each history response; only its last entry is used, to open the details screen.
     */
    List<TestHistoryModel> testHistoryModelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test);
        // One progress dialog is shared by the exam load and the history fetch, and each of them
        // shows it and dismisses it again.
        progressDialog = new ProgressDialog(LiveTestPage.this);
        progressDialog.setMessage("Please Wait...");
        toolbar = findViewById(R.id.toolbar5);
        layout = findViewById(R.id.layout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hour1 = findViewById(R.id.hour);
        min1 = findViewById(R.id.min);
        mark = findViewById(R.id.mark);
        sec1 = findViewById(R.id.sec);
        Intent intent = getIntent();
        // Without chapter_name the toolbar keeps its layout title; without test_id no exam request
        // is sent, so init never runs and the question views stay unwired.
        if (intent.hasExtra("chapter_name")){
            subject = intent.getStringExtra("chapter_name");
            toolbar.setTitle(subject);
        }
        if (intent.hasExtra("test_id")){
            test_id = intent.getStringExtra("test_id");
            getMocktestdata();
        }
        // The result dialog is built once here and holds the score views that a successful submit
        // fills in.
        dialog = new Dialog(LiveTestPage.this);
        dialog.setContentView(R.layout.alert);
        dialog.setCanceledOnTouchOutside(true);
        mark2 = dialog.findViewById(R.id.mark2);
        atted = dialog.findViewById(R.id.attended);
        total = dialog.findViewById(R.id.total);
        close = dialog.findViewById(R.id.close);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing the dialog opens DashBoard and finishAffinity finishes this activity and the
        // ones below it in the task, so pressing back cannot return to the finished test.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(),DashBoard.class));
                finishAffinity();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a test left before its time is up shows no time-up prompt later
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Called only from the exam response, after model and answerLists are filled. It shows the
     * first question, sets which navigation buttons are visible, starts the timer and attaches
     * every option, navigation and submit listener.
     */
    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        questioinno = findViewById(R.id.qstnno);
        question = findViewById(R.id.qstn);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);
        submit = findViewById(R.id.save);

        opt1 = findViewById(R.id.option1);
        opt2 = findViewById(R.id.option2);
        opt3 = findViewById(R.id.option3);
        opt4 = findViewById(R.id.option4);

        op1 = findViewById(R.id.op1);
        op2 = findViewById(R.id.op2);
        op3 = findViewById(R.id.op3);
        op4 = findViewById(R.id.op4);
        next.setClickable(true);
        previous.setClickable(true);

        score = findViewById(R.id.button4);
        // Starting visibility: one question hides both buttons; more than one shows only next,
        // because counter is 0 and there is nothing before it. With no questions neither branch
        // runs and the layout's own visibility stays.
        if (model.size() == 1){
            next.setVisibility(View.GONE);
            previous.setVisibility(View.GONE);
        }
        if (model.size() > 1){
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.GONE);
        }
        // The length is only known after the exam response, which is why the timer starts here and
        // not in onCreate.
        if (START_TIME_IN_MILLIS > 1000) {
            mTimeLeftInMillis = START_TIME_IN_MILLIS;
            Log.i("setting timer", String.valueOf(START_TIME_IN_MILLIS));
            startTimer();
        }
        // With an empty question list no listener is attached, so option taps and the score button
        // do nothing.
        if (model.size() > 0){

            // counter is 0 after a load, so this shows the first question; a mark of "2" is shown
            // as "(2 Mark )".
            if (counter <= model.size()- 1){
                questioinno.setText(""+(counter + 1));
                question.setText(model.get(counter).getQuestion());

                op1.setText(model.get(counter).getOption1());
                op2.setText(model.get(counter).getOption2());
                op3.setText(model.get(counter).getOption3());
                op4.setText(model.get(counter).getOption4());
                mark.setText("("+model.get(counter).getMark()+" Mark )");
            }
            // Each option tap highlights its own circle, greys the other three and writes its
            // letter into the answer entry of the question on screen, so tapping a second option
            // replaces the first answer.
            opt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opt1.setBackgroundResource(R.drawable.bggreencircle);
                    opt2.setBackgroundResource(R.drawable.bggraycircle);
                    opt3.setBackgroundResource(R.drawable.bggraycircle);
                    opt4.setBackgroundResource(R.drawable.bggraycircle);
                    ans = "a";
                    answerLists.get(counter).setOption(ans);

                }
            });
            opt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opt1.setBackgroundResource(R.drawable.bggraycircle);
                    opt2.setBackgroundResource(R.drawable.bggreencircle);
                    opt3.setBackgroundResource(R.drawable.bggraycircle);
                    opt4.setBackgroundResource(R.drawable.bggraycircle);
                    ans = "b";
                    answerLists.get(counter).setOption(ans);
                }
            });
            opt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opt1.setBackgroundResource(R.drawable.bggraycircle);
                    opt3.setBackgroundResource(R.drawable.bggreencircle);
                    opt2.setBackgroundResource(R.drawable.bggraycircle);
                    opt4.setBackgroundResource(R.drawable.bggraycircle);
                    ans = "c";
                    answerLists.get(counter).setOption(ans);
                }
            });
            opt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opt1.setBackgroundResource(R.drawable.bggraycircle);
                    opt4.setBackgroundResource(R.drawable.bggreencircle);
                    opt3.setBackgroundResource(R.drawable.bggraycircle);
                    opt2.setBackgroundResource(R.drawable.bggraycircle);
                    ans = "d";
                    answerLists.get(counter).setOption(ans);

                }
            });

            // Moves forward while counter is below the last index; with 5 questions counter goes
            // from 0 to 4, and a tap while at 4 hides the next button. All four circles are greyed
            // first, then the stored answer for the new question is highlighted again.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (counter < model.size() - 1) {
                        counter++;
                        mark.setText("("+model.get(counter).getMark()+" Mark )");
                        previous.setVisibility(View.VISIBLE);
                        opt1.setBackgroundResource(R.drawable.bggraycircle);
                        opt2.setBackgroundResource(R.drawable.bggraycircle);
                        opt3.setBackgroundResource(R.drawable.bggraycircle);
                        opt4.setBackgroundResource(R.drawable.bggraycircle);
                        if (answerLists.get(counter).getOption() == "a"){
                            opt1.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        if (answerLists.get(counter).getOption() == "b"){
                            opt2.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        if (answerLists.get(counter).getOption() == "c"){
                            opt3.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        if (answerLists.get(counter).getOption() == "d"){
                            opt4.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        // The question number shown is counter plus one, so index 0 shows as 1.
                        questioinno.setText(""+(counter+1));
                        question.setText(model.get(counter).getQuestion());
                        op1.setText(model.get(counter).getOption1());
                        op2.setText(model.get(counter).getOption2());
                        op3.setText(model.get(counter).getOption3());
                        op4.setText(model.get(counter).getOption4());

                    } else {
                        next.setVisibility(View.GONE);
                    }
                }
            });

            // Mirrors next: it steps back while counter is above 0 and shows next again, and a tap
            // at the first question hides the previous button.
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (counter > 0) {

                        counter--;
                        next.setVisibility(View.VISIBLE);
                        op1.setText(model.get(counter).getOption1());
                        op2.setText(model.get(counter).getOption2());
                        op3.setText(model.get(counter).getOption3());
                        op4.setText(model.get(counter).getOption4());
                        question.setText(model.get(counter).getQuestion());
                        opt1.setBackgroundResource(R.drawable.bggraycircle);
                        opt2.setBackgroundResource(R.drawable.bggraycircle);
                        opt3.setBackgroundResource(R.drawable.bggraycircle);
                        opt4.setBackgroundResource(R.drawable.bggraycircle);
                        mark.setText("("+model.get(counter).getMark()+" Mark )");
                        questioinno.setText(""+(counter+1));
                        if (answerLists.get(counter).getOption() == "a"){
                            opt1.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        if (answerLists.get(counter).getOption() == "b"){
                            opt2.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        if (answerLists.get(counter).getOption() == "c"){
                            opt3.setBackgroundResource(R.drawable.bggreencircle);
                        }
                        if (answerLists.get(counter).getOption() == "d"){
                            opt4.setBackgroundResource(R.drawable.bggreencircle);
                        }

                    } else {
                        previous.setVisibility(View.GONE);
                    }

                }
            });
            // Takes the clock time of the tap and then submits; both this path and the time-up
            // prompt reach submitdata.
            score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the submission as started by the user, so the time-up prompt does not
                    // send it a second time.
                    back= true;
                    final Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    if(hour >= 10){
                        if (hour > 12){
                            hour -= 12;
                        }
                        if (minute < 10){
                            titime_value = hour+":0"+minute+":00";
                        }
                        titime_value = hour+":"+minute+":00";
                    }
                    else {
                        if (minute < 10){
                            titime_value = "0"+hour+":0"+minute+":00";
                        }
                        titime_value = "0"+hour+":"+minute+":00";
                    }
                    // A submit is sent only when a test id came in the intent, and getParams reads
                    // the same test_id field.
                    if (test_id != null){
                        submitdata(test_id);
                    }
                }
            });
        }
    }

    /**
     * Posts the user id, test id, remaining time, the answers and the token. On status true it
     * fills the result views, stops the timer, sets back and chains into getTestHistory; getParams
     * reads the fields, not the id argument.
     */
    private void submitdata(final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.academy.example/app_ctrl/submit_exam", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("submitmocktest",response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    if (status){
                        // The score is shown as yourscore over totalscore, so 7 and 10 show as
                        // "7/10".
                        mark2.setText(object.getString("yourscore")+"/"+object.getString("totalscore"));
                        // The two counts are optional: a missing key is swallowed, so the score is
                        // still shown and the history fetch still runs.
                        try {
                            total.setText(object.getString("no_of_qstins")+"Nos");
                            atted.setText(object.getString("attended")+"Nos");
                        } catch (Exception e){
                        }
                        // Stops the countdown once the result arrives, so the time-up prompt
                        // cannot appear over the result; a test of a second or less started none.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        back = true;
                        getTestHistory();
                    }
                    else {
                        // On status false an "Authentication Failed" message logs the user out and
                        // finishes the task's activities; every false status, that one included,
                        // also shows the generic toast.
                        if (object.has("message")){
                            if (object.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                                finishAffinity();
                            }
                        }
                        Toast.makeText(LiveTestPage.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only shows a toast; the answers stay in answerLists,
                // so the user can tap the score button again.
                Toast.makeText(LiveTestPage.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                map.put("id", test_id);
                map.put("time_value",timelef);
                Gson gson = new Gson();
                // Gson turns answerLists into a JSON array with one object per question,
                // unanswered questions included with their empty option.
                map.put("answers", gson.toJson(answerLists));
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                // Only the key names are logged, not their values.
                Log.e("submitmocktest",String.valueOf(map.keySet()));
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Counts down from mTimeLeftInMillis with a tick every second, and each tick stores the time
     * left and redraws the display.
     */
    private void startTimer() {
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                // When time runs out, question navigation and the options are locked, but
                // submitting the score is still allowed.
                next.setClickable(false);
                next.setEnabled(false);
                previous.setClickable(false);
                previous.setEnabled(false);
                opt1.setEnabled(false);
                opt2.setEnabled(false);
                opt3.setEnabled(false);
                opt4.setEnabled(false);
                score.setClickable(true);
                // The prompt cannot be cancelled from outside; Yes submits the current answers,
                // while No and Cancel only close it, leaving the score button as the way to
                // submit.
                if (!back){
                    AlertDialog.Builder builder = new AlertDialog.Builder(LiveTestPage.this);
                    builder.setTitle("Time Up...!");
                    builder.setMessage("Are you sure,You want see your current score..?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitdata(test_id);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                back = true;
            }
        }.start();
        mTimerRunning = true;
    }

    /**
     * Splits the time left into hours, minutes and seconds. For 3725000 ms: 3725 seconds gives
     * hour 1, minutes 62, which the loop brings to 2, and seconds 5, so timelef becomes
     * "01:02:05". For 7230000 ms, minutes 120 drops to 60 and is then set to 0.
     */
    private void updateCountDownText() {
        int hour = (int) ((mTimeLeftInMillis / 1000) / 60 ) / 60;
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        while (minutes > 60){
            minutes = minutes - 60;
        }
        if (minutes == 60){
            minutes = 0;
        }
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        // The three on-screen fields are not padded, while timelef below is zero-padded to two
        // digits each.
        hour1.setText(""+hour);
        min1.setText(""+minutes);
        sec1.setText(""+seconds);
        timelef = String.format(Locale.getDefault(),"%02d:%02d:%02d",hour,minutes,seconds);
    }

    /**
     * Resets counter and clears both lists so that a reload starts fresh, then shows the progress
     * dialog and posts the test id with the user's token.
     */
    private void getMocktestdata() {
        counter = 0;
        progressDialog.show();
        if (model.size() > 0){
            model.clear();
        }
        if (answerLists.size() > 0){
            answerLists.clear();
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.academy.example/app_ctrl/get_exam", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("logiin",response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    // On status true the question layout is shown before parsing, and init runs
                    // only after every question has been read.
                    if (status){
                        layout.setVisibility(View.VISIBLE);

                        hour = object.getString("totalhour");
                        min = object.getString("minute");
                        sec = object.getString("sec");


                        // With hour "1", min "30" and sec "0" this gives 3600000 + 1800000 + 0 =
                        // 5400000 ms, a 90-minute test.
                        START_TIME_IN_MILLIS = (Integer.valueOf(hour) *60*60*1000) + (Integer.valueOf(min)*60*1000) + Integer.valueOf(sec)*1000; // changing time as long in millis
                        Log.i("time", String.valueOf(START_TIME_IN_MILLIS));
                        JSONArray array = object.getJSONArray("data");
                        // Each element gives one question and one blank answer with the same
                        // question_id. A missing field throws JSONException, which the catch below
                        // logs, so the questions read so far stay in the lists and init is never
                        // called.
                        for (int i =0; i<array.length(); i++){
                            JSONObject  object1= array.getJSONObject(i);
                            model.add(new Mocktest(object1.getString("question_id"),object1.getString("question"),
                                    object1.getString("option1"),object1.getString("option2"),
                                    object1.getString("option3"),object1.getString("option4"),
                                    object1.getString("mark")));
                            answerLists.add(new MockAnswerList(object1.getString("question_id"),""));

                        }

                        init();
                    }
                    else {
                        if (object.has("message")){
                            if (object.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                                finishAffinity();
                            }
                        }
                        // On status false the question layout is hidden and a short error toast is
                        // shown, even after a logout.
                        layout.setVisibility(View.GONE);
                        Toast.makeText(LiveTestPage.this, "error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response dismisses the progress dialog and leaves the layout as
                    // it was.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the progress dialog; no message is shown and the
                // screen stays unwired.
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("id", test_id);
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                Log.e("log",String.valueOf(map.keySet()));
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);


    }

    /**
     * Runs after a successful submit. It fetches the user's test history and opens
     * LiveTextHistoryDetails with the id and name of the last entry in the returned array.
     */
    private void getTestHistory() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.academy.example/app_ctrl/get_exam_history", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("historyres",response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    if (status){
                        // The dialog was already dismissed at the top of onResponse; dismissing it
                        // again here has no further effect.
                        progressDialog.dismiss();
                        testHistoryModelList = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i =0; i<array.length(); i++){
                            JSONObject  object1= array.getJSONObject(i);
                            testHistoryModelList.add(new TestHistoryModel(object1.getString("test_id"),object1.getString("test_name")
                            ,object1.getString("date"),object1.getString("time")));

                        }
                        int  size = testHistoryModelList.size();

                        Intent intent = new Intent(getApplicationContext(), LiveTextHistoryDetails.class);
                        // With 3 entries in the history, size - 1 is 2, so the third and last
                        // entry is the one opened.
                        intent.putExtra("test_id",testHistoryModelList.get(size -1).getTest_id());
                        intent.putExtra("test_name",testHistoryModelList.get(size -1).getTest_name());
                        startActivity(intent);
                    }
                    else {
                        // On status false only an "Authentication Failed" message does anything;
                        // any other failure leaves the result views filled and shows no message.
                        if (object.has("message")){
                            if (object.getString("message").equals("Authentication Failed")){
                                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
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
                // An error dismisses the progress dialog and logs the error; the result views that
                // submitdata filled stay as they are.
                progressDialog.dismiss();
                Log.e("error",String.valueOf(error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                Log.e("history",String.valueOf(map.keySet()));
                return map;
            }
        };
        // Allows 40 seconds before a timeout, with one retry that waits twice as long.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

}
