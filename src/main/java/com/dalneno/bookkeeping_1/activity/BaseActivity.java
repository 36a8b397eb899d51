/*
 * Base activity whose onCreate, after super, calls initData and then initViews; subclasses
 * override these empty hooks.
 */
package com.dalneno.bookkeeping_1.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();

    }

    protected void initData() {

    }

    protected void initViews() {

    }
}
