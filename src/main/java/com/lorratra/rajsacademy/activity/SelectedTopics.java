package com.lorratra.rajsacademy.activity;

import androidx.appcompat.app.AppCompatActivity;

public class SelectedTopics extends AppCompatActivity {
}
