package com.qualevel.prashant.pocketpc;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * The launcher entry: applies the language saved in WIN_CE, if any, then opens Home and finishes.
 * Theme, refresh and language changes restart through here.
 */
public class SplashScreen extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String lan = getSharedPreferences("WIN_CE", MODE_PRIVATE).getString("locale", null);
        if (lan != null)
        {
            Locale.setDefault(Locale.forLanguageTag(lan));
            Configuration config = new Configuration();
            config.locale = new Locale(lan);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
