package com.pelrolix.customerapp.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shared activity base; it adds nothing to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
