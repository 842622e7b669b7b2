package com.pelrolix.customerapp.activity;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Logger;

/**
 * Shared activity base; apart from a class-load static block it adds nothing to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
    static {
        Logger.makeTag("BaseActivity");
    }
}
