package com.lorratra.rajsacademy.activity;

public class LiveTextHistoryDetails extends TextHistoryDetails {
}
