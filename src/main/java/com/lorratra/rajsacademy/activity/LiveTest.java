package com.lorratra.rajsacademy.activity;

import androidx.appcompat.app.AppCompatActivity;

public class LiveTest extends AppCompatActivity {
}
