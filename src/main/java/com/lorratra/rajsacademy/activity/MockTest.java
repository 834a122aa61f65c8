/*
 * Runs a timed multiple-choice mock test: the test id from the launching intent drives a Volley
 * request whose reply fills the model and answerLists lists in matching order, after which init
 * draws the first question, wires the buttons and starts the countdown. The shared counter field
 * is the index that the option, next and previous handlers all read, so each pick lands on the
 * answer entry of the question on screen. The score button, or the Yes choice in the time-up
 * prompt, sends the stored letters and the formatted time left. A successful submit fills the
 * result dialog's views and then requests the test history to open the details screen for its last
 * entry.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class MockTest extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout layout;
    /**
     * Question-screen views and result-dialog views share this declaration; mark2, atted and total
     * come from the dialog's layout, not the activity's.
     */
    TextView questioinno, question, opt1, opt2, opt3, opt4, hour1, min1, sec1, mark, name, std, timetaken, subjecttitle, timeleft,mark2,atted,total;
    /**
     * op1 to op4 show the option texts, while opt1 to opt4 are the tappable circles whose
     * background marks the current pick.
     */
    TextView op1, op2, op3, op4;
    ImageButton close;
    Button next, previous, submit, score;
    /**
     * Result dialog built once in onCreate; submitdata only sets the text of its views.
     */
    Dialog dialog;
    /**
     * Letter of the most recent pick, from "a" to "d"; the value kept per question is the copy
     * stored in answerLists.
     */
    String ans = null;
    ProgressDialog progressDialog;
    String sub_id;
    String subject;
    /**
     * Raw duration parts as strings from the server; getMocktestdata parses them into
     * START_TIME_IN_MILLIS.
     */
    String hour, min, sec;
    String titime_value;
    /**
     * model and answerLists are parallel lists: index i of each refers to the same question,
     * because getMocktestdata appends to both in the same loop.
     */
    List<Mocktest> model = new ArrayList<>();
    List<MockAnswerList> answerLists = new ArrayList<>();
    List<TestHistoryModel> testHistoryModelList;
    /**
     * Index of the question on screen into both lists; it starts at 0 and is reset on every
     * reload.
     */
    int counter = 0;
    String test_id;
    /**
     * Whole test duration in milliseconds, derived from the hour, minute and second strings in the
     * questions reply.
     */
    private long START_TIME_IN_MILLIS;
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Time remaining, copied from each tick so updateCountDownText can format it.
     */
    private long mTimeLeftInMillis;
    /**
     * Time left as zero-padded hours, minutes and seconds, sent as time_value on submit; it stays
     * empty until the first tick, or if no timer starts.
     */
    String timelef = "";
    /**
     * Set once scoring is requested or time runs out, so onFinish shows its prompt at most once
     * and not after the score button was pressed.
     */
    boolean back = false;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test);
        // Created here because getMocktestdata shows it straight away.
        progressDialog = new ProgressDialog(MockTest.this);

        toolbar = findViewById(R.id.toolbar5);
        layout=findViewById(R.id.layout);
        // The toolbar's back arrow acts like the system back button.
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
        // Without this extra the toolbar keeps the title from the layout.
        if (intent.hasExtra("chapter_name")) {
            subject = intent.getStringExtra("chapter_name");
            toolbar.setTitle(subject);
        }
        // With no test_id no request is made, so init never runs and the question views stay
        // unwired.
        if (intent.hasExtra("test_id")) {
            test_id = intent.getStringExtra("test_id");
            getMocktestdata();
        }
        // The dialog and its views are set up here, before the questions reply is handled, so
        // submitdata can set their text later.
        dialog = new Dialog(MockTest.this);
        dialog.setContentView(R.layout.alert);
        dialog.setCanceledOnTouchOutside(true);
        mark2 = dialog.findViewById(R.id.mark2);
        atted=dialog.findViewById(R.id.attended);
        total=dialog.findViewById(R.id.total);
        close = dialog.findViewById(R.id.close);
        // Widens the dialog to full screen width; its height follows the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Closing the result returns to the dashboard, and finishAffinity closes this task's
        // activities, so back cannot return to the finished test.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), DashBoard.class));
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
     * Called only after the questions reply is parsed, so model and answerLists are filled and the
     * start time is known before the views and timer are set up.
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
        // One question hides both arrows; with several, only next shows because counter starts at
        // 0; with none, neither branch changes them.
        if (model.size() == 1) {
            next.setVisibility(View.GONE);
            previous.setVisibility(View.GONE);
        }
        if (model.size() > 1) {
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.GONE);
        }

        // The timer starts only for durations above one second; for example, 0 hours, 0 minutes
        // and 1 second gives 1000 ms, so no countdown runs and timelef stays empty.
        if (START_TIME_IN_MILLIS > 1000) {
            mTimeLeftInMillis = START_TIME_IN_MILLIS;
            Log.i("setting timer", String.valueOf(START_TIME_IN_MILLIS));
            startTimer();
        }

        // An empty question list shows nothing and wires no option, navigation or score handler.
        if (model.size() > 0) {
            if (counter <= model.size() - 1) {
                // The number shown is 1-based, so counter 0 displays as question 1.
                questioinno.setText("" + (counter + 1));
                question.setText(model.get(counter).getQuestion());
                op1.setText(model.get(counter).getOption1());
                op2.setText(model.get(counter).getOption2());
                op3.setText(model.get(counter).getOption3());
                op4.setText(model.get(counter).getOption4());
                mark.setText("(" + model.get(counter).getMark() + " Mark )");
            }
            // Each option handler greens its own circle, grays the other three and stores its
            // letter at the current index, so a new pick on the same question replaces the old
            // one.
            opt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    opt1.setBackgroundResource(R.drawable.bggreencircle);
                    opt2.setBackgroundResource(R.drawable.bggraycircle);
                    opt3.setBackgroundResource(R.drawable.bggraycircle);
                    opt4.setBackgroundResource(R.drawable.bggraycircle);

                    // Letters map to circles in order: a for opt1, b for opt2, c for opt3, d for
                    // opt4.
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

            // Next moves one question forward, clears all four circles and then greens the circle
            // matching the answer stored for the new index, so earlier picks reappear when
            // revisiting.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the last question the tap only hides next; for example, with 5 questions
                    // and counter 4 the else branch runs and counter stays 4.
                    if (counter < model.size() - 1) {
                        counter++;
                        mark.setText("(" + model.get(counter).getMark() + " Mark )");
                        // Any move forward leaves at least one earlier question, so previous
                        // becomes visible.
                        previous.setVisibility(View.VISIBLE);
                        opt1.setBackgroundResource(R.drawable.bggraycircle);
                        opt2.setBackgroundResource(R.drawable.bggraycircle);
                        opt3.setBackgroundResource(R.drawable.bggraycircle);
                        opt4.setBackgroundResource(R.drawable.bggraycircle);
                        if (answerLists.get(counter).getOption() == "a")
                            opt1.setBackgroundResource(R.drawable.bggreencircle);
                        if (answerLists.get(counter).getOption() == "b")
                            opt2.setBackgroundResource(R.drawable.bggreencircle);
                        if (answerLists.get(counter).getOption() == "c")
                            opt3.setBackgroundResource(R.drawable.bggreencircle);
                        if (answerLists.get(counter).getOption() == "d")
                            opt4.setBackgroundResource(R.drawable.bggreencircle);
                        questioinno.setText("" + (counter + 1));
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
            // Previous mirrors next: it steps back, shows next again, redraws the texts and mark,
            // and re-highlights any stored answer.
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At the first question the tap hides previous and leaves counter at 0.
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
                        mark.setText("(" + model.get(counter).getMark() + " Mark )");
                        questioinno.setText("" + (counter + 1));

                        if (answerLists.get(counter).getOption() == "a")
                            opt1.setBackgroundResource(R.drawable.bggreencircle);
                        if (answerLists.get(counter).getOption() == "b")
                            opt2.setBackgroundResource(R.drawable.bggreencircle);
                        if (answerLists.get(counter).getOption() == "c")
                            opt3.setBackgroundResource(R.drawable.bggreencircle);
                        if (answerLists.get(counter).getOption() == "d")
                            opt4.setBackgroundResource(R.drawable.bggreencircle);


                    } else {
                        previous.setVisibility(View.GONE);
                    }
                }
            });


            // The score button submits the current answers even if the time has not run out.
            score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting back before the request stops onFinish from showing the time-up
                    // prompt if the countdown ends while the submit is in flight.
                    back = true;
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    if (hour < 10) {
                        if (minute < 10) {
                            titime_value = "0" + hour + ":0" + minute + ":00";
                        }
                        titime_value = "0" + hour + ":" + minute + ":00";
                    } else {
                        // From 13:00 on, the hour is written in 12-hour form.
                        if (hour > 12) {
                            hour = hour - 12;
                        }
                        if (minute < 10) {
                            titime_value = hour + ":0" + minute + ":00";
                        }
                        titime_value = hour + ":" + minute + ":00";
                    }
                    // No submit is sent without a test id from the intent.
                    if (test_id != null) {
                        submitdata(test_id);
                    }
                }
            });

        }
    }

    /**
     * Posts the user id, token, test id, time left and all answers; the reply's status decides
     * between filling the result views and handling an error or forced logout.
     */
    private void submitdata(String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy.example/app_ctrl/submit_mocktest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("submitmocktest", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                // The score is shown as "yourscore/totalscore" straight from the
                                // reply strings.
                                mark2.setText(obj.getString("yourscore")+"/"+obj.getString("totalscore"));
                                // The question and attempted counts are read in their own try, so
                                // a reply without them still shows the score and carries on to the
                                // history request.
                                try {
                                    total.setText(obj.getString("no_of_qstins")+"Nos");
                                    atted.setText(obj.getString("attended")+"Nos");
                                }catch (Exception e){
                                }
                                // Cancelling the timer after a successful submit stops onFinish
                                // from later showing the time-up prompt for a test that is already
                                // submitted; a test of a second or less started none.
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                }
                                back =true;
                                // Opens the history details for the latest test once the submit
                                // has succeeded.
                                getTestHistory();

                            } else {
                                // An "Authentication Failed" message logs the user out and closes
                                // every activity; the generic toast below is shown in that case
                                // too.
                                if (obj.has("message")) {
                                    String message = obj.getString("message");
                                    if (message.equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }
                                Toast.makeText(MockTest.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks status, is only logged and
                            // the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the answers stay in answerLists and the score button
                        // can be tapped again to resend.
                        Toast.makeText(MockTest.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                params.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                params.put("test_id", test_id);
                params.put("time_value", timelef);
                // Gson turns every entry of answerLists into a JSON array, so unanswered questions
                // are sent with their empty option string.
                params.put("answers", new Gson().toJson(answerLists));
                // keep the session token out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("user_token");
                Log.e("submitmocktest", String.valueOf(logged));
                return params;
            }
        };
        VolleySingleton.getInstance(MockTest.this).addToRequestQueue(stringRequest);
    }


    /**
     * Counts down from mTimeLeftInMillis in one-second steps; the timer object is kept so
     * onDestroy and a successful submit can cancel it.
     */
    private void startTimer() {

        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick stores the remaining time before formatting, so timelef always matches
                // the time shown.
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // When time runs out, next, previous and the options stop working so the answers
                // can't be changed, but the score button stays usable for submitting.
                mTimerRunning = false;
                next.setClickable(false);
                next.setEnabled(false);
                previous.setClickable(false);
                previous.setEnabled(false);
                opt1.setEnabled(false);
                opt2.setEnabled(false);
                opt3.setEnabled(false);
                opt4.setEnabled(false);
                // The score button is left clickable so answers can still be sent after time is
                // up.
                score.setClickable(true);
                  // The prompt appears only if neither scoring nor an earlier finish has set back.
                  if(!back) {
                      AlertDialog.Builder builder = new AlertDialog.Builder(MockTest.this);
                      builder.setTitle("Time Up...!");
                      builder.setMessage("Are you sure,You want see your current score..?");
                      // The prompt cannot be dismissed by back or an outside touch, only by one of
                      // its three buttons.
                      builder.setCancelable(false);
                      builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialogInterface, int i) {
                                  // Yes sends the answers as they stand; timelef then holds the
                                  // last formatted tick.
                                  submitdata(test_id);
                              }
                          });
                      // No and Cancel both just close the prompt; answering stays disabled and the
                      // score button can still submit.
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
                      builder.create().show();
                  }
                  back=true;

            }
        }.start();

        // Set after start() so the flag reflects a timer already running.
        mTimerRunning = true;
    }

    /**
     * Splits the remaining milliseconds into hours, minutes and seconds; for example, 3725000 ms
     * is 3725 s, giving 1 hour, 62 minutes reduced by the loop to 2, and 5 seconds, so timelef
     * becomes "01:02:05".
     */
    private void updateCountDownText() {
        long millisUntilFinished = mTimeLeftInMillis;
        int hours = (int) (millisUntilFinished / 1000) / 60 / 60;
        // This is the total number of minutes, not minutes within the hour, which is why the loop
        // below reduces it.
        int minutes = (int) (millisUntilFinished / 1000) / 60;
        while (minutes > 60) {
            minutes = minutes - 60;
        }
        // The loop stops at exactly 60, so this turns it to 0; for example, 3600 s gives 60
        // minutes and 1 hour, shown as 1:0:0.
        if (minutes == 60) {
            minutes = 0;
        }
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        // The on-screen parts are not zero-padded, unlike timelef.
        hour1.setText("" + hours);
        min1.setText("" + minutes);
        sec1.setText("" + seconds);
        // The default locale is used for formatting the digits of the submitted time string.
        timelef = String.format(Locale.getDefault(),
                "%02d:%02d:%02d", hours, minutes, seconds);

    }

    /**
     * Fetches the questions and duration for test_id; clearing both lists and resetting counter
     * first means a repeat call replaces the test rather than appending to it.
     */
    private void getMocktestdata() {
        counter = 0;
        progressDialog.show();
        if (model.size() > 0) {
            model.clear();
        }
        if (answerLists.size() > 0) {
            answerLists.clear();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy.example/app_ctrl/get_my_mock_test",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("logiin", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                // The question area is shown only on a successful reply and hidden
                                // on a failed one.
                                layout.setVisibility(View.VISIBLE);
                               hour = obj.getString("totalhour");
                                min = obj.getString("minute");
                                sec = obj.getString("sec");
                                // Parses the three duration strings into milliseconds; for
                                // example, "1", "30" and "0" give 3600000 + 1800000 + 0 = 5400000.
                                START_TIME_IN_MILLIS = (Integer.valueOf(hour) * 60 * 60 * 1000) + (Integer.valueOf(min) * 60 * 1000) + ((Integer.valueOf(sec) * 1000));
                                Log.i("time", String.valueOf(START_TIME_IN_MILLIS));
                                JSONArray array = obj.getJSONArray("data");
                                // Each question gets a matching answer entry with an empty option,
                                // keeping the two lists the same length and in the same order.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    model.add(new Mocktest(
                                            o.getString("question_id"),
                                            o.getString("question"),
                                            o.getString("option1"),
                                            o.getString("option2"),
                                            o.getString("option3"),
                                            o.getString("option4"),
                                            o.getString("mark")
                                    ));
                                    answerLists.add(new MockAnswerList(
                                            o.getString("question_id"),
                                            ""
                                    ));
                                }
                                // init runs only after both lists are complete, since its handlers
                                // index them by counter.
                                init();

                            }  else {
                                if (obj.has("message")) {
                                    String message = obj.getString("message");
                                    if (message.equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }
                                }

                                // On a failed status the question area is hidden and an error
                                // toast is shown, whether or not a message came with it.
                                layout.setVisibility(View.GONE);
                                Toast.makeText(MockTest.this, "error", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            // A parse error still closes the progress dialog, so the screen does
                            // not stay blocked.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the progress dialog closes; nothing is retried
                        // and init is not called.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Only the test id and session token are sent to fetch the questions.
                map.put("test_id", test_id);
                map.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                // keep the session token out of the log
                Map<String, String> logged = new HashMap<>(map);
                logged.remove("user_token");
                Log.e("log", String.valueOf(logged));
                return map;
            }
        };
        VolleySingleton.getInstance(MockTest.this).addToRequestQueue(stringRequest);
    }

    /**
     * Requests the user's test history and opens the details screen for the last entry in the
     * reply, which is taken to be the submitted test.
     */
    private void getTestHistory() {

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.academy.example/app_ctrl/get_test_history",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("historyres",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                // The dialog was already dismissed at the top of onResponse;
                                // dismissing it again changes nothing.
                                progressDialog.dismiss();
                                // A fresh list is built on each call, so entries from an earlier
                                // request are not kept.
                                testHistoryModelList = new ArrayList<>();
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    testHistoryModelList.add(new TestHistoryModel(
                                            o.getString("test_id"),
                                            o.getString("test_name"),
                                            o.getString("date"),
                                            o.getString("time")));
                                }
                                // the latest entry is the test just submitted
                                int size = testHistoryModelList.size();
                                // The details screen gets the id and name of the last history
                                // entry as extras.
                                Intent i = new Intent(getApplicationContext(), TestHistoryDetails2.class);
                                i.putExtra("test_id", testHistoryModelList.get(size - 1).getTest_id());
                                i.putExtra("test_name", testHistoryModelList.get(size - 1).getTest_name());
                                startActivity(i);
                            } else {
                                // A failed status without the authentication message leaves the
                                // screen as it is with no toast.
                                if (obj.has("message")) {
                                    String message = obj.getString("message");
                                    if (message.equals("Authentication Failed")) {
                                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    }

                                }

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
                        Log.e("error",String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
                params.put("user_token", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                // keep the session token out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("user_token");
                Log.e("history",String.valueOf(logged));
                return params;
            }
        };
        // The history request waits up to 40 seconds on its first attempt, using Volley's default
        // retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The application context is passed to the request queue here, while the other two
        // requests pass the activity.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
