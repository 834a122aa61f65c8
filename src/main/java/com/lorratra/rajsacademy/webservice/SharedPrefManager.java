/*
 * Keeps the logged-in student's profile and a saved video playback position in one private
 * SharedPreferences file, and ends a session by wiping that file and opening the Login screen.
 * Callers get the single shared instance through getInstatnce, which keeps the first Context it
 * receives in a static field for every later read and write. userLogin fills the keys that getUser
 * and isLoggedIn read back, and logout clears all of them, including the playback position, since
 * both live in the same file.
 */
package com.lorratra.rajsacademy.webservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorratra.rajsacademy.activity.Login;

public class SharedPrefManager {
    //the constants
    private static final String SHARED_PREF_NAME_SHOP = "student";
    private static final String SHARED_PREF_NAME = "volleylogin";
    private static final String KEY_playat = "playat";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_COURSE = "course";
    private static final String KEY_Location = "location";
    private static final String KEY_COURSEName = "courseName";
    private static final String KEY_Password = "password";
    private static final String KEY_ID = "keyid";
    private static final String KEY_TOKEN = "TOKEN";

    boolean status = false;
    //we need an object of context
    private static Context ctx;
    //we need an object of SharedPrefManager
    private static SharedPrefManager mInstance;


    /**
     * Private so instances come only from getInstatnce; it overwrites the static ctx that every
     * method uses.
     */
    private SharedPrefManager(Context context) {
        ctx = context;
    }

    /**
     * Only the first call's context is kept: later calls return the existing instance and ignore
     * their argument. Synchronization stops two threads from both creating an instance.
     */
    public static synchronized SharedPrefManager getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //this method will store the user data in shared preferences
    public void userLogin(User user) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Note the mapping: KEY_COURSE receives the course id while KEY_COURSEName receives
        // getCourse, and getUser reads them back in the same way.
        editor.putString(KEY_ID, user.getId());
        editor.putString(KEY_USERNAME, user.getUsername());
        editor.putString(KEY_PHONE, user.getPhone());
        editor.putString(KEY_EMAIL, user.getEmail());
        editor.putString(KEY_COURSE, user.getCourseid());
        editor.putString(KEY_Location, user.getLocation());
        editor.putString(KEY_COURSEName, user.getCourse());
        editor.putString(KEY_Password, user.getPassword());
        editor.putString(KEY_TOKEN, user.getToken());
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate isLoggedIn or getUser already sees the new data.
        editor.apply();
    }

    //this method will chekc whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Only the username key decides login state; saving a user whose username is null leaves
        // no such key, since putString with null removes it, so this returns false.
        return sharedPreferences.getString(KEY_USERNAME, null) != null;
    }

    //this method will store the playback position
    public void setPlayAt(Playatt play) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_playat, play.playat);
        editor.apply();
    }

    //this method will give the stored playback position
    public Playatt getPlayAt() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored, including right after logout.
        return new Playatt(
                sharedPreferences.getFloat(KEY_playat, 0)
        );
    }

    //this method will give the logged in user
    public User getUser() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Any missing key comes back as null. The arguments are positional, so their order must
        // match the User constructor's parameters.
        return new User(
                sharedPreferences.getString(KEY_ID, null),
                sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KEY_PHONE, null),
                sharedPreferences.getString(KEY_EMAIL, null),
                sharedPreferences.getString(KEY_COURSE, null),
                sharedPreferences.getString(KEY_Location, null),
                sharedPreferences.getString(KEY_COURSEName, null),
                sharedPreferences.getString(KEY_Password, null),
                sharedPreferences.getString(KEY_TOKEN, null)
        );
    }


    //this method will logout the user
    public void logout() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file, the playback position as well as the login data.
        editor.clear();
        editor.apply();

        Intent intent = new Intent(ctx, Login.class);
        intent.putExtra("page_name","shared");
        // NEW_TASK lets ctx, which need not be an Activity, start an activity; together with
        // CLEAR_TASK it empties the current task, so Back cannot return to screens of the ended
        // session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }


}
