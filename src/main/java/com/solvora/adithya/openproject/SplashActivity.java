/*
 * Shows a splash screen and starts OpenSourceService, then after one second checks connectivity.
 * When online it asks the service for the structure and opens LoginActivity seven seconds later;
 * when offline it only shows a toast and stays on the splash screen. getInstance is first used
 * inside the delayed runnable, after startService has been called.
 */
package com.solvora.adithya.openproject;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.solvora.myhome.openproject.R;

public class SplashActivity extends AppCompatActivity {
    private final int SPLASH_DISPLAY_LENGTH = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        Intent opensourceserviceIntent = new Intent(this,OpenSourceService.class);
        startService(opensourceserviceIntent);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                if(isNetworkAvailable()){
                OpenSourceService.getInstance().getStructure();
                // Opens LoginActivity 7000 ms after the structure request, without holding the
                // main thread, so the structure can arrive in the meantime.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                Intent mainIntent = new Intent(SplashActivity.this,LoginActivity.class);
                startActivity(mainIntent);
                finish();
                    }
                }, 7000);
                }
                // Connectivity is checked again rather than using an else, so a change between the
                // two checks can run both branches or neither.
                if(!isNetworkAvailable()){
                    Toast.makeText(SplashActivity.this, "You are offline,Please connect to internet", Toast.LENGTH_LONG).show();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means there is no active network; a network that exists but is not connected also
        // counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
