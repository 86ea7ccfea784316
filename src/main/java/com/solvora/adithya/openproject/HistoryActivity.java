/*
 * Lets the user pick a date, shows it as yyyy-MM-dd and asks CoreThread.getHistory for that day's
 * entries. The read finishes asynchronously, so the results arrive through the CUSTOM_EVENT local
 * broadcast. The receiver then rebuilds one row per stored title from CoreThread's static history
 * lists. The receiver is registered in onCreate and removed in onDestroy, so results only reach a
 * live screen.
 */
package com.solvora.adithya.openproject;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvora.myhome.openproject.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HistoryActivity extends Activity {

    EditText datepicker;
    LinearLayout multipleEntriesHistory;
    /**
     * Holds the last picked date and starts at the current moment. Each dialog opens on it.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        datepicker = (EditText) findViewById(R.id.datepicker);
        // No keyboard input is accepted, so the field's text comes only from updateLabel.
        datepicker.setInputType(InputType.TYPE_NULL);
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker and Calendar both count months from 0, so the value passes through
                // unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        datepicker.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              final DatePickerDialog dialog = new DatePickerDialog(HistoryActivity.this, dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                                              dialog.show();
                                          }
                                      }
        );

        IntentFilter intentFilter = new IntentFilter("com.myApp.CUSTOM_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        super.onDestroy();
    }

    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        // A zero-padded yyyy-MM-dd string matches the shape of Joda LocalDate.toString(), which
        // MainActivity uses as the history key. Locale.ENGLISH keeps the digits ASCII on any
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        datepicker.setText(sdf.format(myCalendar.getTime()));

        String date = datepicker.getText().toString();
        // This only starts the read; the rows appear later, in onNotice.
        CoreThread.getHistory(date);
    }

    /**
     * Runs on the main thread. It removes the previous rows first, so each result replaces what
     * was shown. Row i takes its title and text from index i of the two parallel lists.
     */
    public BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            multipleEntriesHistory = (LinearLayout) findViewById(R.id.multipleEntriesHistory);
            multipleEntriesHistory.removeAllViews();
            for (int i = 0; i < CoreThread.keylisthistory.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent and then appended, so the rows keep the order of the
                // lists.
                View rowView = inflater.inflate(R.layout.dynamic_entries_history, null);
                multipleEntriesHistory.addView(rowView, multipleEntriesHistory.getChildCount());

                TextView historytitle = (TextView) rowView.findViewById(R.id.historytitle);
                TextView historytitledata = (TextView) rowView.findViewById(R.id.historytitledata);
                historytitle.setText(CoreThread.keylisthistory.get(i));
                historytitledata.setText(CoreThread.valuelisthistory.get(i));
            }

        }
    };

}
