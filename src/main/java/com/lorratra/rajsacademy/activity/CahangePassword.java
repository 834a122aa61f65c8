/*
 * Lets a user set a new password in one of two modes picked by the "from" intent extra. With
 * "login", the old-password row is hidden, validate checks only the new and confirm fields, and
 * changepwdforgot posts the username and new password, then opens Login. With any other value or
 * no extra, validate also matches the old password against the user SharedPrefManager holds, and
 * changepwd posts the change, saves a rebuilt user carrying the new password and opens DashBoard.
 * Both requests go through the shared Volley queue and read a JSON "status" flag and "message".
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.model.AsteriskPasswordTransformationMethod;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;
import com.lorratra.rajsacademy.webservice.User;
import com.lorratra.rajsacademy.webservice.URLs;
import com.lorratra.rajsacademy.webservice.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CahangePassword extends AppCompatActivity {
    EditText oldpassword,newpassword,confirm;
    /**
     * Starts as an empty string so the from.equals checks in onCreate and validate work when no
     * "from" extra is given; any value other than "login" selects the change-password mode.
     */
    String from="";
    Toolbar toolbar;
    Button save;
    LinearLayout oldpasswordlay;
    TextInputLayout ol,ne,connew;
    /**
     * Read only when a "from" extra exists; changepwdforgot, its only reader, runs only when from
     * is "login", so by then it has been read.
     */
    String username;
    String otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cahange_password);

        toolbar = findViewById(R.id.toolbar);
        save = findViewById(R.id.save);
        oldpasswordlay = findViewById(R.id.oldlayout);
        if(getIntent().hasExtra("from"))
        {
            from = getIntent().getStringExtra("from");
            username = getIntent().getStringExtra("username");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system Back key.
                onBackPressed();
            }
        });

        oldpassword = findViewById(R.id.oldpassword);
        oldpassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        newpassword = findViewById(R.id.newpwd);
        newpassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        confirm = findViewById(R.id.confirm);
        confirm.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Login mode hides the old-password row and gives that field no watcher, since it is
        // neither shown nor checked.
        if(from.equals("login"))
        {
            oldpasswordlay.setVisibility(View.GONE);
            newpassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Spacing of 0.2 em is applied once the field holds any text and is never set
                    // back, so it stays after the field is cleared.
                    if (s.length() != 0)
                        newpassword.setLetterSpacing(0.2f);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            confirm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0)
                        confirm.setLetterSpacing(0.2f);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        else
        {
            oldpassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0)
                        oldpassword.setLetterSpacing(0.2f);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            newpassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0)
                        newpassword.setLetterSpacing(0.2f);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            confirm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0)
                        confirm.setLetterSpacing(0.2f);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();

            }
        });
    }

    /**
     * Runs the checks of the current mode in order and stops at the first failure, marking that
     * field with an error; a request is sent only when every check passes.
     */
    private void validate() {
        if(from.equals("login"))
        {
            oldpasswordlay.setVisibility(View.GONE);
           // The new password must be 6 to 20 characters: 5 fails here, 20 passes, 21 fails below;
           // an empty field has length 0 and so gets this message.
           if(newpassword.getText().toString().length() < 6)
            {
                newpassword.setError(" Password contains atleast 6 characters");
                newpassword.requestFocus();
            } else if (newpassword.getText().toString().length() > 20) {
                newpassword.setError("Password is too long .....");
                newpassword.requestFocus();

                Log.e("reg", "pass");
            } else if (newpassword.getText().toString().equals("")) {
                newpassword.setError("Please Enter your New Password");
                newpassword.requestFocus();
            } else if (confirm.getText().toString().equals("")) {
                confirm.setError("Please Confirm Your Password");
            } else if (!newpassword.getText().toString().equals(confirm.getText().toString())) {
                confirm.setError("Password Mismatch");
                confirm.requestFocus();
            } else {
                changepwdforgot();
            }
        }
       else
        {


        // Change mode checks the old password first, empty and then wrong, before any new-password
        // rule.
        if(oldpassword.getText().toString().equals(""))
        {

            oldpassword.setError("old password is Empty");
            Log.e("reg", "pass");
        }else if(!oldpassword.getText().toString().equals(SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getPassword()))
        {
            oldpassword.setError("old password is not correct");
            Log.e("reg", "pass");
        }else if (newpassword.getText().toString().equals("")) {
            newpassword.setError("Please Enter your New Password");
            newpassword.requestFocus();
        }
        else if (newpassword.getText().toString().equals(oldpassword.getText().toString())) {
            newpassword.setError("New Password must not be Same as Old Password");
            newpassword.requestFocus();
        }

        else if(newpassword.getText().toString().length() < 6)
        {
            newpassword.setError("New Password must contains atleast 6 characters");
            newpassword.requestFocus();
        }
        else if (newpassword.getText().toString().length() > 20) {
            newpassword.setError("Password is too long .....");
            newpassword.requestFocus();

            Log.e("reg", "pass");
        }
        else if (confirm.getText().toString().equals("")) {
            confirm.setError("Please Confirm Your Password");
            confirm.requestFocus();
        } else if (!newpassword.getText().toString().equals(confirm.getText().toString())) {
            confirm.setError("Password Mismatch");
            confirm.requestFocus();
        }
        else {
            changepwd();
        }
    }
    }
  /**
   * Sends the logged-in user's id with all three fields. On status true it shows the server
   * message, stores the user again with only the password replaced and opens DashBoard; otherwise
   * it shows the server message on the confirm field and as a toast. A body that is not JSON or
   * lacks a key, and any Volley error, both end in the generic toast.
   */
  private void changepwd()
  {
       Log.e("changepassword","yes");
      StringRequest stringRequest = new StringRequest(Request.Method.POST,URLs.URL_change_password,new Response.Listener<String>() {
          @Override
          public void onResponse(String response)
          {
              Log.e("changepassword",response);

              try {
                  JSONObject jsonObject = new JSONObject(response);
                  if(jsonObject.getBoolean("status"))
                  {
                      String result = jsonObject.getString("message");
                      Toast.makeText(CahangePassword.this,result,Toast.LENGTH_SHORT).show();
                      // Every other field is copied unchanged from the stored user, so only the
                      // password differs afterwards.
                      User user = new User(SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getUsername(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getPhone(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getEmail(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getCourseid(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getLocation(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getCourse(),
                              newpassword.getText().toString(),
                              SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken()
                      );
                      SharedPrefManager.getInstatnce(CahangePassword.this).userLogin(user);
                      // This screen is not finished, so Back from DashBoard returns to it.
                      startActivity(new Intent(getApplicationContext(),DashBoard.class));
                  }
                  else
                  {
                      // The server's message goes on the confirm field as well as into a toast;
                      // the typed fields stay as they were for another try.
                      confirm.setError(jsonObject.getString("message"));
                      Log.e("changepassword",jsonObject.getString("message"));
                      Toast.makeText(CahangePassword.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                  }
              } catch (JSONException e)
              {
                  e.printStackTrace();
                  // Reached when the body is not JSON or lacks "status" or "message"; the user
                  // sees only a generic toast and stays on this screen.
                  Toast.makeText(CahangePassword.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
              }
          }
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error)
          {
            // Timeouts after the retry, connection failures and error status codes all land here.
            Log.e("error", String.valueOf(error));
            Toast.makeText(CahangePassword.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
          }
      }) {
          @Nullable
          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
              Map<String,String> param = new HashMap<>();
              param.put("user_id",SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId());
              param.put("oldpassword",oldpassword.getText().toString());
              param.put("new_password",newpassword.getText().toString());
              param.put("confirm_passwod",confirm.getText().toString());
              // only the parameter names are logged, the values hold passwords
              Log.e("changepwd", String.valueOf(param.keySet()));
              return param;
          }
      };
      // A 40000 ms first timeout with Volley's default of one retry and backoff multiplier 1, so
      // the retry waits 40000 + 40000 × 1 = 80000 ms.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      // Queued on the app-wide queue; the listeners above run when the response or an error comes
      // back.
      VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
  }
  /**
   * Forgot-password counterpart of changepwd: it sends only the username and the new password, and
   * on status true opens Login so the user signs in again. Failures are reported the same way as
   * in changepwd, and no stored user is updated here.
   */
  private void changepwdforgot()
  {
      Log.e("changepasswordforgot","yes");
      StringRequest stringRequest = new StringRequest(Request.Method.POST,URLs.URL_forgot_password,new Response.Listener<String>() {
          @Override
          public void onResponse(String response)
          {
              Log.e("changepassword",response);

              try {
                  JSONObject jsonObject = new JSONObject(response);
                  if(jsonObject.getBoolean("status"))
                  {
                      String result = jsonObject.getString("message");
                      Toast.makeText(CahangePassword.this,result,Toast.LENGTH_SHORT).show();
                      startActivity(new Intent(getApplicationContext(),Login.class));
                  }
                  else
                  {
                      confirm.setError(jsonObject.getString("message"));
                      Log.e("changepassword",jsonObject.getString("message"));
                      Toast.makeText(CahangePassword.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                  }
              } catch (JSONException e)
              {
                  e.printStackTrace();
                  Toast.makeText(CahangePassword.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
              }
          }
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error)
          {
              Log.e("error", String.valueOf(error));
              Toast.makeText(CahangePassword.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
          }
      }) {
          @Nullable
          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
              Map<String,String> param = new HashMap<>();
              // The value under "email" is the username extra read in onCreate, not a field on
              // this screen.
              param.put("email",username);
              param.put("password",newpassword.getText().toString());
              // only the parameter names are logged, the values hold a password
              Log.e("changepwd", String.valueOf(param.keySet()));
              return param;
          }
      };
      // Same timeout and retry settings as changepwd.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
  }
}
