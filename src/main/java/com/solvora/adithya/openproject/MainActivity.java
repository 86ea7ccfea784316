/*
 * Data-entry screen: shows one labelled field per title held in CoreThread.keylist and uploads the
 * typed values under today's date. When keylist is empty, it asks OpenSourceService for the
 * structure and builds the rows once the CUSTOM_EVENT_MAINACTIVITY broadcast arrives. The first
 * launch sends the user to SettingActivity instead. A version check through ForceUpdateAsync runs
 * on create, start and resume.
 */
package com.solvora.adithya.openproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvora.myhome.openproject.R;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public class MainActivity extends AppCompatActivity{
    /**
     * Parallel lists: the field at index i holds the text for the title at index i. onCreate and
     * onNotice both append to them.
     */
    ArrayList<EditText> alETTitleData;
    ArrayList<String> alTVTitles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // A fresh launch runs onCreate, onStart and onResume in turn, so three ForceUpdateAsync
        // tasks start.
        forceUpdate();
        SharedPreferences settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        Boolean isFirstRunMain = settings.getBoolean("isFirstRunMain", true);
        // finish() does not return, so the rest of onCreate, including the receiver registration,
        // still runs on the first launch.
        if (isFirstRunMain) {
            startActivity(new Intent(this, SettingActivity.class));
            Toast.makeText(this, "Enter Details of your titles,These titles will appear as your DataEntry Titles", Toast.LENGTH_LONG).show();
            finish();
        }
        settings.edit().putBoolean("isFirstRunMain", false).apply();
        LinearLayout enterDataLayout = (LinearLayout) findViewById(R.id.enterDataLayout);
        final Button submitButton = (Button) findViewById(R.id.submitButton);
        alETTitleData = new ArrayList<EditText>();
        alTVTitles = new ArrayList<String>();
        // Uses the titles already cached in the static list, and adds no rows when the list is
        // empty.
        if (!CoreThread.keylist.isEmpty()) {
            for (int i = 0; i < CoreThread.keylist.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.dynamic_entries_main_activity, null);
                enterDataLayout.addView(rowView, enterDataLayout.getChildCount());

                TextView TVtitles = (TextView) rowView.findViewById(R.id.textView7);
                EditText etTitleData = (EditText) rowView.findViewById(R.id.entertitledata);
                String strTitle=CoreThread.keylist.get(i);
                alETTitleData.add(etTitleData);
                alTVTitles.add(strTitle);
                TVtitles.setText(strTitle + " :");
            }
            }
            // No rows exist yet; onNotice adds them when the broadcast arrives.
            if(CoreThread.keylist.isEmpty()) {
                OpenSourceService.getInstance().getStructureForBroadcast();

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Joda LocalDate prints yyyy-MM-dd, which is the same key HistoryActivity builds
                // when looking a date up.
                String date = LocalDate.now().toString();

                Map<String, Object> hmHistoryData = new HashMap<>();
                for (int i = 0; i < alETTitleData.size(); i++) {
                    String strETTitleData = alETTitleData.get(i).getText().toString();
                    String strTVTitles = alTVTitles.get(i);
                    // Keyed by title, so repeated titles collapse: titles [A, A] with texts x and
                    // y give {A: y}.
                    hmHistoryData.put(strTVTitles, strETTitleData);
                }
                OpenSourceService.getInstance().sendHistory(hmHistoryData, date);
                Toast.makeText(MainActivity.this, "Info is Uploaded", Toast.LENGTH_LONG).show();
            }
        });
        IntentFilter intentFilter = new IntentFilter("com.myApp.CUSTOM_EVENT_MAINACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_logout) {

            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "You are Logged out", Toast.LENGTH_LONG).show();
            // Clearing the cached titles makes the next MainActivity fetch the structure again, so
            // a different account does not reuse these rows.
            CoreThread.keylist.clear();

            finish();

        }
        // Separate ifs rather than else-ifs; each item still falls through to the superclass call.
        if(id == R.id.action_setting){
            Toast.makeText(MainActivity.this, "Your Old structure will be changed after adding new data", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        if(id == R.id.action_history){
            Intent intent = new Intent(this, HistoryActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        forceUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        forceUpdate();
    }
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        super.onDestroy();
    }

    /**
     * Reads this app's own versionName and hands it, together with this activity, to
     * ForceUpdateAsync.
     */
    public void forceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup throws, packageInfo stays null when versionName is read.
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion,this).execute();
    }
    /**
     * Adds a row for every title in keylist after any rows already present, and appends to both
     * parallel lists. It removes nothing, so each broadcast adds a full set of rows.
     */
    public BroadcastReceiver onNotice = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LinearLayout enterDataLayout = (LinearLayout) findViewById(R.id.enterDataLayout);
                    for (int i = 0; i < CoreThread.keylist.size(); i++) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View rowView = inflater.inflate(R.layout.dynamic_entries_main_activity, null);
                        enterDataLayout.addView(rowView, enterDataLayout.getChildCount());

                        TextView TVtitles = (TextView) rowView.findViewById(R.id.textView7);
                        EditText etTitleData = (EditText) rowView.findViewById(R.id.entertitledata);
                        String strTitle=CoreThread.keylist.get(i);
                        alETTitleData.add(etTitleData);
                        alTVTitles.add(strTitle);
                        TVtitles.setText(strTitle + " :");
                    }}
            };
    }
