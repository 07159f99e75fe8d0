/*
 * The login screen checks nothing on its own side. The student number is sent exactly as typed,
 * even when empty. What follows the login, such as opening the course list or showing the server's
 * message, is left to UserController.
 */
package com.ralravio.www.guangxilijiangketang.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ralravio.www.guangxilijiangketang.R;
import com.ralravio.www.guangxilijiangketang.controller.OtherController;
import com.ralravio.www.guangxilijiangketang.controller.UserController;

/** The launcher: checks for an update, then logs in with the student number and ANDROID_ID. */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        OtherController.AppUpdate(this);

        final EditText edt_stuno = findViewById(R.id.edt_stuno);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ANDROID_ID is read at each tap rather than once at creation.
                String mobileident = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                UserController.login(LoginActivity.this, edt_stuno.getText().toString(), mobileident);
            }
        });
    }
}
