package com.solvora.adithya.openproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version that the store lists for this app in the background and, when it is not the
 * installed one, asks for an update. The system property store.listing points the listing
 * address, which the package name completes, at another store.
 */
public class ForceUpdateAsync extends AsyncTask<String, String, String> {
    private String currentVersion;
    private Context context;
    private String listing;

    public ForceUpdateAsync(String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context = context;
        this.listing = System.getProperty("store.listing", "https://play.google.com/store/apps/details?id=") + context.getPackageName();
    }

    @Override
    protected String doInBackground(String... params) {
        try (Scanner page = new Scanner(new URL(listing).openStream(), "UTF-8")) {
            // The listing page marks the version it offers as the softwareVersion item.
            Matcher version = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)").matcher(page.useDelimiter("\\A").hasNext() ? page.next() : "");
            return version.find() ? version.group(1) : null;
        } catch (IOException e) {
            // An unreachable store gives no version, so nothing is shown.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String latestVersion) {
        if (latestVersion != null && !latestVersion.equals(currentVersion)) {
            new AlertDialog.Builder(context)
                    .setTitle("Update needed")
                    .setMessage("Version " + latestVersion + " is out. Please update the app to go on.")
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listing)));
                        }
                    })
                    .show();
        }
    }
}
