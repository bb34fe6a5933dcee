/*
 * Shows a progress spinner for 3000 ms, then opens MainActivity and finishes itself. The delay is
 * posted on handler so that closing the screen early cancels it.
 */
package com.telratia.reactionspeedultimate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

public class SplashScreenActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        final ProgressBar progressSpinner = findViewById(R.id.progressBar);
        progressSpinner.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            public void run() {
                // Runs on the main thread after the 3000 ms delay, so it can change the view
                // directly.
                progressSpinner.setVisibility(View.INVISIBLE);

                Intent openMainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(openMainIntent);
                // Finishing removes the splash from the back stack, so pressing back from the main
                // screen does not show it again.
                finish();
            }
        }, 3000);

    }

    // Closing the splash screen before the delay ends cancels the pending open.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
