package com.qualevel.prashant.pocketpc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher entry: opens Home and finishes. Theme, refresh and language changes restart through
 * here.
 */
public class SplashScreen extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
