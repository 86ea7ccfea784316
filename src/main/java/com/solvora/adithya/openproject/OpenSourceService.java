/*
 * Runs as a started Android service that builds one CoreThread when created, runs it on its own
 * background thread, and forwards structure and history requests from activities to it. Activities
 * reach it through the static instance, which onCreate replaces with the live service. coreThread
 * is static and only assigned in onCreate, so the forwarding methods depend on the service having
 * been created first.
 */
package com.solvora.adithya.openproject;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.util.Map;

public class OpenSourceService extends Service  {

Context context;
private static CoreThread coreThread;
private static OpenSourceService ossInstance = new OpenSourceService();

public void sendStructure(Map<String, Object> hmStructureData){
        coreThread.sendStructure(hmStructureData);
        }

public void getStructure(){
        coreThread.getStructure();
        }

public void getStructureForBroadcast(){
        coreThread.getStructureForBroadcast();
        }

public void sendHistory(Map<String, Object> hmHistoryData, String date){
        coreThread.sendHistory(hmHistoryData, date);
        }

public static OpenSourceService getInstance(){
        return ossInstance;
        }

@Override
@Nullable
public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
        }

@Override
public void onCreate() {
        context = this;
        ossInstance = this;
        try {
        coreThread = new CoreThread(context);
        } catch (ParseException e) {
        e.printStackTrace();
        }
        //start the background thread
        Thread backgroundThread = new Thread(coreThread);
        backgroundThread.start();
        }
        }
