/*
 * Shows the stored best score on the main screen and starts the game screen from the Play button.
 * onCreate caches the score label, onResume reads the default shared preferences each time the
 * screen returns and formats the "lowScore" long, and openGame passes the button's centre to
 * GameActivity as two int extras.
 */
package com.telratia.reactionspeedultimate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

/**
 * The main screen: Play opens the game, and the best score that PostGameActivity keeps is shown.
 */
public class MainActivity extends AppCompatActivity {
    private TextView textViewLowScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The label is kept in a field because onResume writes to it, and onResume always runs
        // after onCreate.
        textViewLowScore = findViewById(R.id.textViewLowScore);
    }

    // This is read each time the screen comes to the front, so a finished game shows its score.
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // With no score stored yet, the text stays empty.
        if(sharedPreferences.contains("lowScore")){
            long lowScore = sharedPreferences.getLong("lowScore", 0);
            // Values of 60000 ms or more show a fixed text instead of milliseconds.
            if(lowScore < 60000){
                textViewLowScore.setText(MessageFormat.format("{0} ms", String.valueOf(lowScore)));}
            else {
                textViewLowScore.setText(R.string.greaterThan1min);
            }
        }
    }

    // The game screen's circular reveal starts from the centre of the tapped button.
    public void openGame(View view) {
        Intent intent = new Intent(this, GameActivity.class);
        // The centre is in the parent's coordinates, and width / 2 is integer division before the
        // float add: x 100 and width 81 give 100 + 40 = 140.
        intent.putExtra(GameActivity.EXTRA_CIRCULAR_REVEAL_X, (int) (view.getX() + view.getWidth() / 2));
        intent.putExtra(GameActivity.EXTRA_CIRCULAR_REVEAL_Y, (int) (view.getY() + view.getHeight() / 2));
        startActivity(intent);
    }
}
