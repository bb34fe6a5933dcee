/*
 * Shows the three run times and their integer average, read from GameActivity's static fields, and
 * stores the average under "lowScore" in the default shared preferences when it beats the stored
 * value. The fields go into the instance state and are read back in onCreate, so the results
 * survive process recreation. The remaining handlers close the screen, open the store listing or
 * share the average.
 */
package com.telratia.reactionspeedultimate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

public class PostGameActivity extends AppCompatActivity {
    /**
     * Kept as a field because shareScore reads it after onCreate has computed it.
     */
    long average;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_game);


        TextView textViewRun1Result = findViewById(R.id.textViewRun1Result);
        TextView textViewRun2Result = findViewById(R.id.textViewRun2Result);
        TextView textViewRun3Result = findViewById(R.id.textViewRun3Result);
        TextView textViewAverageResult = findViewById(R.id.textViewAverageResult);

        // A new process starts the static runs at zero, so a restored screen takes them back from
        // its saved state.
        if (savedInstanceState != null) {
            GameActivity.run1 = savedInstanceState.getLong("run1");
            GameActivity.run2 = savedInstanceState.getLong("run2");
            GameActivity.run3 = savedInstanceState.getLong("run3");
        }

        // Each value of 60000 ms or more shows the greaterThan1min string instead of a number.
        if(GameActivity.run1 < 60000){
            textViewRun1Result.setText(MessageFormat.format("{0} ms", String.valueOf(GameActivity.run1)));}
        else {
            textViewRun1Result.setText(R.string.greaterThan1min);
        }
        if(GameActivity.run2 < 60000){
            textViewRun2Result.setText(MessageFormat.format("{0} ms", String.valueOf(GameActivity.run2)));}
        else {
            textViewRun2Result.setText(R.string.greaterThan1min);
        }
        if(GameActivity.run3 < 60000){
            textViewRun3Result.setText(MessageFormat.format("{0} ms", String.valueOf(GameActivity.run3)));}
        else {
            textViewRun3Result.setText(R.string.greaterThan1min);
        }

        // Integer division truncates: 300 + 300 + 301 = 901, and 901 / 3 gives 300.
        average = (GameActivity.run1 + GameActivity.run2 + GameActivity.run3)/3;

        if(average < 60000){
            textViewAverageResult.setText(MessageFormat.format("{0} ms", String.valueOf(average)));}
        else {
            textViewAverageResult.setText(R.string.greaterThan1min);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With no stored score the default 69999 is used, so on the first game any average below
        // it is saved.
        long lowScore = sharedPreferences.getLong("lowScore", 69999);


        // Strict less-than, so an equal average leaves the stored value alone; apply writes in the
        // background.
        if(average<lowScore){
            editor.putLong("lowScore", average);
            editor.apply();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back.
        outState.putLong("run1", GameActivity.run1);
        outState.putLong("run2", GameActivity.run2);
        outState.putLong("run3", GameActivity.run3);
    }

    public void restartGame(View view) {
        // GameActivity has already finished itself, so this returns to whatever activity lies
        // below in the task.
        finish();
    }

    public void rateGame(View view) {
        Intent intent;
        // Tries the market scheme first; if no app handles it, startActivity throws
        // ActivityNotFoundException and the https store page opens instead.
        try {
            intent = rateIntentForUrl("market://details");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(intent);
        }

    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    public void shareScore(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Only the subject carries the player's average; the text is a fixed message.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My reaction time was " + average + " ms. What's yours?");
        String shareMessage = "Find out your reaction speed by downloading Reaction Speed Ultimate: https://play.google.com/store/apps/details?id=com.telratia.reactionspeedultimate";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sendIntent, "Share your score"));
    }
}
