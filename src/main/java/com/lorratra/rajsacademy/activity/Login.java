package com.lorratra.rajsacademy.activity;

import androidx.appcompat.app.AppCompatActivity;

public class Login extends AppCompatActivity {
}
