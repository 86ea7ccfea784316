/*
 * Reads and writes the signed-in user's Firebase Realtime Database data under users/<uid>: a
 * "structure" whose child values are the entry titles, and a "history" of entries keyed by date.
 * Reads finish asynchronously, so their results go into static lists that activities read
 * directly. A local broadcast announces when a list is ready. The constructor stores the Context
 * in a static field that both broadcast methods use, so an instance must have been created before
 * any read that broadcasts completes.
 */
package com.solvora.adithya.openproject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

public class CoreThread implements Runnable{

    @Override
    public void run() {

    }

    /**
     * Titles from the structure node, shared by every caller and read directly by MainActivity.
     * Both structure reads clear it when the request is made and refill it when the response
     * arrives.
     */
    static ArrayList<String> keylist = new ArrayList();
    /**
     * Parallel to valuelisthistory: index i of both lists comes from the same history child.
     * getHistory replaces both with new lists on each call.
     */
    static ArrayList<String> keylisthistory;
    static ArrayList<String> valuelisthistory;

    /**
     * Static and overwritten by each constructor call, so broadcasts use the Context passed most
     * recently.
     */
    private static Context ctxt;
    public CoreThread(Context ctxt) throws ParseException {
        this.ctxt=ctxt;
    }

    /**
     * updateChildren merges rather than replaces: with {a:x, b:y} stored and {b:z} passed, the
     * node becomes {a:x, b:z}. Unlike the reads below, this dereferences the current user without
     * a null check, so it needs a signed-in user.
     */
    public void sendStructure(Map<String, Object> hmStructureData) {
        FirebaseUser FBuser = FirebaseAuth.getInstance().getCurrentUser();
        String struserid = FBuser.getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("structure").push();
        FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("structure").updateChildren(hmStructureData);
    }

    /**
     * One-time read with no completion signal, so callers cannot tell from here when keylist is
     * filled. With no user signed in, nothing happens and keylist keeps its old contents.
     */
    public void getStructure() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Cleared at request time, so keylist stays empty until the response arrives.
            keylist.clear();
            FirebaseUser FBuser = FirebaseAuth.getInstance().getCurrentUser();
            String struserid = FBuser.getUid();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("structure");
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Only the child values are kept, not their keys, in the order the
                        // snapshot lists them.
                        String value = child.getValue().toString();
                        keylist.add(value);
                    }
                }
                // A cancelled read leaves keylist empty, and the broadcasting variant then sends
                // nothing.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    public void getStructureForBroadcast() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            keylist.clear();
            FirebaseUser FBuser = FirebaseAuth.getInstance().getCurrentUser();
            String struserid = FBuser.getUid();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("structure");
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {

                        String value = child.getValue().toString();
                        keylist.add(value);
                    }
                    // Sent only after the loop, so the receiver sees the complete list.
                    MainActivitybroadcastIntent();
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }



    public void sendHistory(Map<String, Object> hmHistoryData, String date) {
        FirebaseUser FBuser = FirebaseAuth.getInstance().getCurrentUser();
        String struserid = FBuser.getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("history").push();
        // setValue replaces the whole entry for that date, so if two submissions share a date
        // string, only the later one is kept.
        FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("history").child(date).setValue(hmHistoryData);


    }

    /**
     * Static, so it can be called without an instance. The broadcast it ends with still needs ctxt
     * to have been set.
     */
    public static void getHistory(String date) {
        FirebaseUser FBuser = FirebaseAuth.getInstance().getCurrentUser();
        String struserid = FBuser.getUid();
        keylisthistory = new ArrayList<>();
        valuelisthistory = new ArrayList<>();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(struserid).child("history").child(date);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A read that returns after a later request replaces, rather than joins, its rows.
                keylisthistory.clear();
                valuelisthistory.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // The key is the stored title, and the value is the text saved under it.
                    String key = child.getKey();
                    String value = child.getValue().toString();
                    keylisthistory.add(key);
                    valuelisthistory.add(value);
                }
                // Sent after both lists are filled, so HistoryActivity can index them in step.
                broadcastIntent();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The broadcast is delivered only to receivers registered in this app process, here
     * HistoryActivity.onNotice.
     */
    public static void broadcastIntent() {
        Intent intent = new Intent();
        intent.setAction("com.myApp.CUSTOM_EVENT");
        LocalBroadcastManager.getInstance(ctxt).sendBroadcast(intent);

    }

    /**
     * Same as broadcastIntent, but with the action that MainActivity's receiver listens for.
     */
    public static void MainActivitybroadcastIntent() {
        Intent intent = new Intent();
        intent.setAction("com.myApp.CUSTOM_EVENT_MAINACTIVITY");
        LocalBroadcastManager.getInstance(ctxt).sendBroadcast(intent);

    }

}
