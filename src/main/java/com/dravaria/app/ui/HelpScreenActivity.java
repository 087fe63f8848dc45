/*
 * Shows a help screen whose "get started" layout opens SignupActivity and closes this screen.
 */
package com.dravaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaria.app.R;

public class HelpScreenActivity extends AppCompatActivity {

    private LinearLayout getStartedLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);

        getStartedLayout = findViewById(R.id.ll_get_started);
        getStartedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signupIntent = new Intent(HelpScreenActivity.this, SignupActivity.class);
                startActivity(signupIntent);
                // Finishing removes the help screen from the back stack, so back from
                // SignupActivity does not return here.
                finish();
            }
        });
    }
}
