package com.lorratra.rajsacademy.activity;

import androidx.appcompat.app.AppCompatActivity;

public class TopicDiscription extends AppCompatActivity {
}
