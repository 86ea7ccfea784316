/*
 * Lets the user build a title structure by adding up to four input rows. On submit it collects
 * each row's text into a map keyed by row position, hands the map to OpenSourceService and moves
 * on to LoginActivity. The list of EditText fields grows in step with the rows added, so the
 * submitted map follows the order in which rows were added. On creation it also clears
 * CoreThread's shared keylist and shows a hint when the stored isFirstRun flag is absent or true.
 */
package com.solvora.adithya.openproject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvora.myhome.openproject.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends AppCompatActivity{
    private LinearLayout multipleEntriesLayout;
    /**
     * Holds each added row's title box in insertion order; the index becomes the map key in
     * sendStructureToFB.
     */
    private List<EditText> ETtitleBoxViews = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        FloatingActionButton fabAddEntries = (FloatingActionButton) findViewById(R.id.floatingActionButton2);
        Button submitButton = (Button) findViewById(R.id.submitButton);
        CoreThread.keylist.clear();
        multipleEntriesLayout = (LinearLayout) findViewById(R.id.multipleEntriesLayout);

        SharedPreferences sharedpreferences = getSharedPreferences("PREFERENCE",MODE_PRIVATE);
        // Defaults to true when the flag was never stored, so the hint appears on a fresh install;
        // this activity does not write the flag.
        boolean isFirstRun = sharedpreferences.getBoolean("isFirstRun",true);

        if(isFirstRun){Toast.makeText(this, "Enter the Structure of Your Titles", Toast.LENGTH_LONG).show();};

        //Button for adding additional structure fields
        fabAddEntries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddEntriesField(v);
            }
        });

        //Button to submit the structure
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Your registration is complete !", Toast.LENGTH_LONG).show();
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                sendStructureToFB();
                finish();
            }
        });
    }

    private void onAddEntriesField(View v){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.dynamic_entries, null);

        // The limit counts every child of the layout, so starting from an empty layout at most
        // four rows are added and a fifth tap only shows the toast.
        if (multipleEntriesLayout.getChildCount() < 4) {
            multipleEntriesLayout.addView(rowView, multipleEntriesLayout.getChildCount());
            EditText ETtitleBox = (EditText) rowView.findViewById(R.id.titleBox);
            ETtitleBoxViews.add(ETtitleBox);
        }
        else {
            Toast.makeText(getApplicationContext(), "Limit Reached", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendStructureToFB(){
        EditText ETtitle;
        String strPosition;
        String strTitle;
        Map<String, Object> hmStructuredata = new HashMap<>();

        for (int i = 0; i < ETtitleBoxViews.size(); i=i+1) {
            // Example: rows reading A, B and C give the keys "0", "1" and "2" mapped to A, B and
            // C; an empty box still puts an empty string.
            strPosition = String.valueOf(i);
            ETtitle = ETtitleBoxViews.get(i);
            strTitle=ETtitle.getText().toString();
            hmStructuredata.put(strPosition, strTitle);
            }
        // Relies on OpenSourceService having run onCreate, since getInstance then returns the live
        // service whose coreThread is set.
        OpenSourceService.getInstance().sendStructure(hmStructuredata);

        }

    }
