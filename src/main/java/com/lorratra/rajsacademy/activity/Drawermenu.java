/*
 * Menu screen whose three text rows open test history, open password change, or log out; the
 * toolbar's navigation icon acts like the back button.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.webservice.SharedPrefManager;

/**
 * The dashboard's menu: test history, change password and logout.
 */
public class Drawermenu extends AppCompatActivity {
    Toolbar toolbar;
    TextView testhistory, changepassword, logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawermenu);
        toolbar = findViewById(R.id.toolbar);
        testhistory = findViewById(R.id.testhistory);
        changepassword = findViewById(R.id.changepassword);
        logout = findViewById(R.id.logout);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        testhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), TestHistory.class));
            }
        });

        changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without extras, whereas Login opens the same screen with "from" and
                // "username".
                startActivity(new Intent(getApplicationContext(), CahangePassword.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored session first. finishAffinity then closes this activity and
                // those below it in the task, so no signed-in screen stays on the back stack.
                SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                finishAffinity();
            }
        });
    }
}
