/*
 * Runs three timed reaction trials and hands their times to the results screen through the static
 * run1, run2 and run3 fields. resetGame shows a "Wait!" screen and posts a random delay on
 * handler; when it fires, the screen turns green, touchReady is set and startTime is taken. The
 * root view's touch listener measures from startTime to the next ACTION_DOWN, stores the time for
 * the current run, advances runNumber and calls resetGame again; once runNumber passes 3,
 * resetGame opens PostGameActivity and finishes. A tap while touchReady is false ends the
 * activity. On Lollipop and later, with reveal coordinates in the intent, the layout first appears
 * through a circular reveal.
 */
package com.telratia.reactionspeedultimate;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class GameActivity extends AppCompatActivity {
    /**
     * Set true only by the delayed runnable in resetGame and false at the start of each resetGame,
     * so it decides whether a tap counts as a reaction or as too early.
     */
    private boolean touchReady;
    /**
     * Wall-clock milliseconds at the moment the screen turned green; a reaction time is the tap
     * time minus this.
     */
    long startTime;
    View rootLayout;

    private int revealX;
    private int revealY;
    /**
     * Intent extra keys read in onCreate for the reveal's centre point, in coordinates relative to
     * rootLayout.
     */
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";

    private Window window;
    private TextView textViewRunNumber;
    private TextView textViewInstructionsDetails;

    /**
     * Static so PostGameActivity can read them after this activity has finished; each keeps the
     * last value written until it is overwritten or the process ends.
     */
    public static long run1;
    public static long run2;
    public static long run3;

    /**
     * One-based index of the run in progress; after the third tap it becomes 4, which makes
     * resetGame open the results.
     */
    private int runNumber = 1;

    private ImageButton imageButtonPlay;

    // Both delays are posted here, so onDestroy can remove whichever is still pending.
    private final Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        final Intent intent = getIntent();
        rootLayout = findViewById(R.id.game_layout);

        // Animate if running android Lollipop.
        if (savedInstanceState == null &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) &&
                intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            // Kept hidden until the reveal starts; a non-null savedInstanceState skips this
            // branch, so a recreated screen is not animated again.
            rootLayout.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);

            // The reveal needs rootLayout's measured size, so it waits for the first global layout
            // and then removes the listener so later layout passes do not start it again.
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        textViewRunNumber = findViewById(R.id.textViewInstructionsTitle);
        textViewInstructionsDetails = findViewById(R.id.textViewInstructionsDetails);
        imageButtonPlay = findViewById(R.id.imageButtonPlay);

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (touchReady) {
                            // Example: green at startTime 1000, tap at 1350 gives 350 ms.
                            long reactionTime = System.currentTimeMillis() - startTime;

                            // The third run gets no toast because resetGame then moves straight to
                            // the results; times of 60000 ms or more show as "> 1 min".
                            if(runNumber != 3){
                                if(reactionTime < 60000){
                                    Toast.makeText(GameActivity.this, reactionTime + " ms", Toast.LENGTH_SHORT).show();}
                                else
                                    Toast.makeText(GameActivity.this, "> 1 min", Toast.LENGTH_SHORT).show();
                            }

                            if(runNumber == 1){run1 = reactionTime;}
                            else if(runNumber == 2)
                            {run2 = reactionTime;}
                            else if(runNumber == 3)
                            {run3 = reactionTime;}
                            // The time is stored before incrementing, so run N lands in runN.
                            runNumber++;

                            resetGame();
                        }
                        else {
                            // A tap before green finishes the activity without storing a time;
                            // values from earlier runs stay in the static fields.
                            Toast.makeText(GameActivity.this, "You tapped too early... Try Again.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                }
                // Returning true for every action consumes the whole gesture, so move and up
                // events are also taken here.
                return true;
            } });

        // Starts run 1; it must follow the findViewById calls because resetGame writes to those
        // views.
        resetGame();
    }
    
    // This method resets the information to its default state. It is called after each tap,
    // and also in onCreate().
    private void resetGame() {
        if(runNumber <= 3){
            // Cleared before the new delay is posted, so any tap during the wait counts as too
            // early.
            touchReady=false;

            textViewRunNumber.setText("Run " + runNumber + " of 3");
            imageButtonPlay.setVisibility(View.GONE);

            // window must be set before the status bar calls below and in the runnable.
            setWindow(GameActivity.this);
            textViewInstructionsDetails.setText("Wait!");

            rootLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // The status bar color can only be set from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
            }


            // Uniform in 2500 to just under 10000 ms; for example Math.random() of 0.5 gives 0.5 *
            // 7500 + 2500 = 6250 ms, and the cast truncates any fraction.
            int delayTimer = (int)(( Math.random() * (10000 - 2500))+2500);


            // The runnable runs on the main thread through handler, so it may touch views;
            // onDestroy removes it if the activity goes first.
            handler.postDelayed(new Runnable() {
                public void run() {

                    touchReady = true;
                    startTime = System.currentTimeMillis();
                    textViewInstructionsDetails.setText("Tap Now!");
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(GameActivity.this,R.color.colorGreen));
                    }
                    imageButtonPlay.setColorFilter(Color.WHITE);
                    imageButtonPlay.setVisibility(View.VISIBLE);
                }
            }, delayTimer);
        }
        else{
            // Reached when runNumber is 4; finishing here means leaving the results screen does
            // not return to a completed game.
            Intent intent = new Intent(this, PostGameActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Grows a circle centred at (x, y) from radius 0 to 1.1 times the larger side of rootLayout
     * over 600 ms, speeding up; a 1080 by 1920 layout ends at radius 2112. It relies on the layout
     * having been measured, which is why onCreate calls it from the global layout listener.
     */
    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            circularReveal.setDuration(600);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else {
            finishAfterTransition();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending delayed runnable so none fires on the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Shows the run 1 title, hides the details text and play button, then after a random delay of
     * 2000 to just under 10000 ms shows "Tap Now!", a green background and the touch icon on a
     * white-tinted play button; it changes neither touchReady nor startTime.
     */
    public void startGame(View view) {
        textViewRunNumber.setText("Run 1 of 3");
        textViewInstructionsDetails.setText("Wait");
        textViewInstructionsDetails.setVisibility(View.GONE);
        imageButtonPlay.setVisibility(View.GONE);


        int delayTimer = (int)(( Math.random() * (10000 - 2000))+2000);

        handler.postDelayed(new Runnable() {
            public void run() {
                textViewInstructionsDetails.setText("Tap Now!");
                rootLayout.setBackgroundColor(getResources().getColor(R.color.colorGreen));

                imageButtonPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp));
                imageButtonPlay.setColorFilter(Color.WHITE);

                imageButtonPlay.setVisibility(View.VISIBLE);
            }
        }, delayTimer);
    }




    /**
     * Caches the activity's Window for the status bar changes made in resetGame and its runnable.
     */
    void setWindow(Activity activityReference){
        window = activityReference.getWindow();
    }
}
