/*
 * Robolectric tests that drive the game screen through three timed runs, an early tap, the reveal
 * start and the touch image reset. They start GameActivity with the intent that the main screen's
 * Play produces and advance the main looper so delayed steps fire. They also read the static run1,
 * run2 and run3 fields and move the startTime field directly. The timed test passes its final
 * intent on to PostGameActivity, so it also checks the average shown on the results screen.
 */
package com.telratia.reactionspeedultimate;

import static com.telratia.reactionspeedultimate.MainActivityTest.text;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * One ACTION_DOWN at (10, 10) on the root layout is the tap, and no ACTION_UP is sent, so the
     * assertions after it rely on the game reacting to the down event alone.
     */
    private static void tap(GameActivity game) {
        game.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /**
     * The background is cast to ColorDrawable, so this check needs the root background to be a
     * plain colour.
     */
    private static void assertShows(GameActivity game, String details, int color) {
        assertEquals(details, text(game, R.id.textViewInstructionsDetails));
        assertEquals(game.getResources().getColor(color), ((ColorDrawable) game.rootLayout.getBackground()).getColor());
    }

    @Test
    public void threeTimedTapsStoreRunsThenOpenResults() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, MainActivityTest.play()).setup().get();
        for (int run = 1; run <= 3; run++) {
            assertEquals("Run " + run + " of 3", text(game, R.id.textViewInstructionsTitle));
            assertShows(game, "Wait!", R.color.colorPrimary);
            // Ten seconds of looper time is taken to cover the wait before the green screen, and
            // the next assertion fails if it does not.
            ShadowLooper.idleMainLooper(10, SECONDS);
            assertShows(game, "Tap Now!", R.color.colorGreen);
            assertEquals(View.VISIBLE, game.findViewById(R.id.imageButtonPlay).getVisibility());
            if (run == 2) {
                // Moving startTime back 60000 ms makes the second run measure at least a minute
                // without real waiting, which takes the "> 1 min" toast path.
                game.startTime -= 60000;
            }
            // The toast count before the tap lets run 3 show that no toast appears for the last
            // run.
            int toasts = ShadowToast.shownToastCount();
            tap(game);
            if (run == 1) {
                assertEquals(GameActivity.run1 + " ms", ShadowToast.getTextOfLatestToast());
            } else if (run == 2) {
                assertTrue(GameActivity.run2 >= 60000);
                assertEquals("> 1 min", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(toasts, ShadowToast.shownToastCount());
            }
        }
        // After the third tap the game has started PostGameActivity and is finishing.
        Intent results = shadowOf(game).getNextStartedActivity();
        assertEquals(PostGameActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(game.isFinishing());
        // The results screen reads the same static run times, so the expected average uses long
        // division: 250, 60300 and 280 give 60830 / 3 = 20276 ms.
        PostGameActivity post = Robolectric.buildActivity(PostGameActivity.class, results).setup().get();
        assertEquals((GameActivity.run1 + GameActivity.run2 + GameActivity.run3) / 3 + " ms",
                text(post, R.id.textViewAverageResult));
    }

    @Test
    public void earlyTapToastsAndFinishes() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, MainActivityTest.play()).setup().get();
        // No looper time has passed, so this tap lands during the wait and counts as too early.
        tap(game);
        assertEquals("You tapped too early... Try Again.", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
    }

    @Test
    public void revealWaitsForFirstLayoutOnlyWhenOpenedWithRevealExtras() {
        // Only create runs here, so the root is still invisible while it waits for its first
        // layout, and start, resume and visible then show it.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, MainActivityTest.play()).create();
        assertEquals(View.INVISIBLE, controller.get().rootLayout.getVisibility());
        controller.start().resume().visible();
        assertEquals(View.VISIBLE, controller.get().rootLayout.getVisibility());

        // With no reveal extras in the intent, the root is visible straight after create.
        GameActivity plain = Robolectric.buildActivity(GameActivity.class).create().get();
        assertEquals(View.VISIBLE, plain.rootLayout.getVisibility());
    }

    @Test
    public void startGameHidesThenShowsTouchImage() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, SECONDS);
        ImageButton button = game.findViewById(R.id.imageButtonPlay);
        // Clearing the image first lets the last check show that the touch image is set again
        // rather than left over.
        button.setImageDrawable(null);
        button.performClick();
        assertEquals("Run 1 of 3", text(game, R.id.textViewInstructionsTitle));
        assertEquals(View.GONE, game.findViewById(R.id.textViewInstructionsDetails).getVisibility());
        assertEquals(View.GONE, button.getVisibility());

        // Another ten seconds reaches the green phase of run 1, when the button comes back.
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.ic_touch_app_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
