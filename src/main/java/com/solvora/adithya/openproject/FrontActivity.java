/*
 * Requests location, SMS, storage and camera permissions when any of them is missing, then leaves
 * through the enter button to LoginActivity. Each grant reported to the result callback sets one
 * bit in permFlag. A denied permission is requested again only while the system would still show
 * the user a rationale. Once the results are processed, the activity closes itself unless the fine
 * location, coarse location, SMS and camera bits are all set.
 */
package com.solvora.adithya.openproject;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.solvora.myhome.openproject.R;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;

/**
 * Asks for runtime permissions on first run, then hands off to LoginActivity.
 */
public class FrontActivity extends Activity{

    /**
     * Bits are set only in onRequestPermissionsResult and are never cleared, so grants accumulate
     * across repeated callbacks for this instance.
     */
    private int permFlag = 0;
    /**
     * Each constant is a distinct bit: 1, 2, 4 and 8.
     */
    private static final int PERM_ACC_FINE = 1;
    private static final int PERM_ACC_COARSE = 1 << 1;
    private static final int PERM_READ_SMS = 1 << 2;
    private static final int PERM_CAMERA = 1 << 3;


    /**
     * OR only adds bits: with permFlag 0b0101, passing 0b0010 gives 0b0111.
     */
    private void setPermFlag(int flag) {
        this.permFlag |= flag;
    }

    private boolean checkPermPass() {
        // desiredFlag is 15. For example, if fine location, coarse location and camera are
        // granted, permFlag is 1|2|8 = 11, and 11 & 15 = 11, which is not 15, so the check fails.
        // Storage has no bit and does not affect the result.
        int desiredFlag = PERM_ACC_FINE | PERM_ACC_COARSE | PERM_READ_SMS | PERM_CAMERA;
        return (this.permFlag & desiredFlag) == desiredFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.front_activity);
        Button butEnterButton = (Button) findViewById(R.id.enter);


        // checkSelfPermission returns 0 when granted and -1 when denied, so the sum is 0 only if
        // all five are granted. Two denials give -2.
        int permissionTotal=0;

        int SMSPermissionResult=ContextCompat.checkSelfPermission(FrontActivity.this,READ_SMS);
        int CRSLocationPermissionResult=ContextCompat.checkSelfPermission(FrontActivity.this, ACCESS_COARSE_LOCATION);
        int FNLocationPermissionResult=ContextCompat.checkSelfPermission(FrontActivity.this,ACCESS_FINE_LOCATION);
        int ReadExternalStoragePermissionResult=ContextCompat.checkSelfPermission(FrontActivity.this, READ_EXTERNAL_STORAGE);
        int CameraPermissionResult=ContextCompat.checkSelfPermission(FrontActivity.this, CAMERA);

        permissionTotal= SMSPermissionResult+ CRSLocationPermissionResult+FNLocationPermissionResult+ ReadExternalStoragePermissionResult+CameraPermissionResult;
        if (permissionTotal!=0){
            // All five are requested together under request code 1, the only code the result
            // callback handles.
            ActivityCompat.requestPermissions(FrontActivity.this, new String[]{READ_SMS, ACCESS_COARSE_LOCATION,ACCESS_FINE_LOCATION,READ_EXTERNAL_STORAGE,CAMERA},1);
        }

        butEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FrontActivity.this, LoginActivity.class);


                startActivity(intent);
                finish();
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            // If the request is interrupted, the arrays are empty, no bit gets set and the check
            // below closes the activity.
            case 1:{
                for(int i = 0 ; i < permissions.length ; i++){

                    String permission = permissions[i];
                    int grant = grantResults[i];

                    if(permission.equals(READ_SMS)){
                        if (grant == PackageManager.PERMISSION_GRANTED) {
                            setPermFlag(PERM_READ_SMS);
                        }
                        else {
                            // A re-request reuses code 1, so its answer comes back through this
                            // same method and adds to permFlag.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(READ_SMS)) {
                                this.requestPermissions(new String[] {Manifest.permission.READ_SMS}, 1);
                            }
                        }
                    }
                    if(permission.equals(ACCESS_COARSE_LOCATION)){
                        if (grant == PackageManager.PERMISSION_GRANTED) {
                            setPermFlag(PERM_ACC_COARSE);
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
                                this.requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                            }
                        }
                    }
                    if(permission.equals(ACCESS_FINE_LOCATION)){
                        if (grant == PackageManager.PERMISSION_GRANTED) {
                            setPermFlag(PERM_ACC_FINE);
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                this.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        }
                    }
                    // Camera only records a grant. It is not requested again when denied.
                    if(permission.equals(CAMERA) && grant == PackageManager.PERMISSION_GRANTED){
                        setPermFlag(PERM_CAMERA);
                    }
                    // This runs on every loop pass. An early return skips the checkPermPass below,
                    // and the next result callback runs the check again. As above, a denied
                    // permission is asked for again only while the system still asks the user.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            return;
                        }
                    }

                }
                // Runs only after the loop finishes without the early storage return.
                if (!this.checkPermPass()) {
                    finish();
                }
            }
            default: {

            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();





    }
}
