/*
 * Routes the user at launch and signs them in with Firebase email/password authentication. A first
 * run opens FrontActivity, and any missing permission also sends the user there and closes this
 * screen. An existing session goes straight to MainActivity. Otherwise the form appends the login
 * domain to the entered name, signs in and opens MainActivity on success. getInstance returns the
 * instance most recently created.
 */
package com.solvora.adithya.openproject;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvora.myhome.openproject.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;

public class LoginActivity extends Activity {

    private EditText inputEmail,inputPassword;
    private TextView registerHere;
    private ProgressBar progressBar;
    private Button btnSignIn, btnResetPassword,btnSignup,btnSignUp,btnReset,btnLogin;
    private FirebaseAuth auth;
    private String email,password;
    private boolean mVerificationInProgress = false;
    static LoginActivity activityA;

    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";

    /**
     * Set in each onCreate to the newest instance and null before the first one.
     */
    static LoginActivity endActivity;
    /**
     * Stays 0 until a sign-in fails and is then set to 1, after which the domain is no longer
     * appended.
     */
    public int flags=0;


    // Appends the login domain to the entered user name, unless it is already there.
    public void appendLoginDomain (String editable) {

        if(inputEmail.getText().toString().endsWith("@mail.example")){

        }
        else {

            inputEmail.setText(inputEmail.getText()+"@mail.example");
        }
    }
    public static LoginActivity getInstance(){
        return endActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        auth=FirebaseAuth.getInstance();
       endActivity=this;
        SharedPreferences settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);

        // A missing key reads as true, so a fresh install counts as a first run.
        Boolean isFirstRun = settings.getBoolean("isFirstRun", true);
        if (isFirstRun) {

            startActivity(new Intent(this, FrontActivity.class));

            Toast.makeText(this, "First Run", Toast.LENGTH_LONG).show();
        }
        // Written false on every onCreate, so the first-run branch fires only once until the app
        // data is cleared.
        settings.edit().putBoolean("isFirstRun", false).apply();

        int permissionTotal=0;
        int SMSPermissionResult=ContextCompat.checkSelfPermission(LoginActivity.this,READ_SMS);
        int CRSLocationPermissionResult=ContextCompat.checkSelfPermission(LoginActivity.this, ACCESS_COARSE_LOCATION);
        int FNLocationPermissionResult=ContextCompat.checkSelfPermission(LoginActivity.this,ACCESS_FINE_LOCATION);
        int ReadExternalStoragePermissionResult=ContextCompat.checkSelfPermission(LoginActivity.this, READ_EXTERNAL_STORAGE);
        int CameraPermissionResult=ContextCompat.checkSelfPermission(LoginActivity.this, CAMERA);

        // Each granted result is 0 and each denied one is -1, so any nonzero sum means at least
        // one of the five permissions is missing.
        permissionTotal= SMSPermissionResult+ CRSLocationPermissionResult+FNLocationPermissionResult+ ReadExternalStoragePermissionResult+CameraPermissionResult;
        if (permissionTotal!=0){
            // On the first run the branch above has already opened FrontActivity.
            if (!isFirstRun) {
                startActivity(new Intent(this, FrontActivity.class));
            }
            // finish() does not return from onCreate, so return skips the lines below.
            finish();
            return;
        }

        // finish() does not return, so the view binding below still runs for a signed-in user.
        if(auth.getCurrentUser() != null){
            startActivity(new Intent(this, MainActivity.class));
            finish();
            Toast.makeText(LoginActivity.this, "You've Logged In!", Toast.LENGTH_SHORT).show();
        }
        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword=(EditText) findViewById(R.id.password11);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnLogin = (Button) findViewById(R.id.btn_login);
        registerHere=(TextView) findViewById(R.id.registerHere1);


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = inputEmail.getText().toString();
                password = inputPassword.getText().toString();

                // An empty email only shows a toast, and an empty password also clears the
                // password field. Either way, no sign-in is attempted.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), "Enter email address!", Toast.LENGTH_SHORT).show();
                }

                else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "Enter password!", Toast.LENGTH_SHORT).show();
                    inputPassword.setText("");
                }

                else {
                    String editable=inputEmail.getText().toString();
                    // After a failure, the field is sent as typed. So a retry with "user1" goes
                    // out without the domain, unless the field already ends with it.
                    if(flags==0) {
                        appendLoginDomain(editable);
                    }
                    // Re-read because appendLoginDomain may have changed the field.
                    email=inputEmail.getText().toString();
                    progressBar.setVisibility(View.VISIBLE);
                    // The listener is tied to this activity, so it is removed if the activity
                    // stops before the task completes.
                    auth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    progressBar.setVisibility(View.GONE);
                                    if (!task.isSuccessful()) {
                                        flags=1;
                                        // The message depends only on the password length, not on
                                        // why the sign-in failed. A five-character password always
                                        // shows the field error.
                                        if (password.length() < 6) {
                                            inputPassword.setError(getString(R.string.error_invalid_password));
                                        } else {
                                            Toast.makeText(LoginActivity.this, getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(LoginActivity.this, "LOGIN SUCCESS", Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

}
