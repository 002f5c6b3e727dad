/*
 * Common parent for app screens. It enables vector drawables from resources for AppCompat and
 * reports any exception raised during creation to ApplicationClass.handleException instead of
 * letting it propagate. setContentView simply defers to AppCompatActivity.
 */
package com.renrania.android.driverApp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.renrania.android.driverApp.ApplicationClass;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Allow vector drawables from resources below API 21
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        }catch(Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
