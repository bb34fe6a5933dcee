/*
 * Robolectric tests for the main screen, plus three helpers that the other test classes import
 * statically. click finds a view by its shown text and clicks it, and text reads a TextView's
 * string. play builds a main screen, clicks Play and returns the intent it started, so the game
 * tests open GameActivity with the reveal extras.
 */
package com.telratia.reactionspeedultimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Clicks the button with this text, as a user's tap would, and returns it. */
    static View click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively by containment and only the first match
        // is clicked, so the text must pick out one view; with no match, get(0) throws
        // IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        return views.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent that the main screen's Play starts. */
    static Intent play() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "Play");
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void playOpensGameWithRevealAtButtonCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View play = click(main, "Play");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The expected centre repeats the activity's own arithmetic, so this checks that the
        // clicked button's position is used, not a fixed number.
        assertEquals((int) (play.getX() + play.getWidth() / 2), intent.getIntExtra(GameActivity.EXTRA_CIRCULAR_REVEAL_X, -1));
        assertEquals((int) (play.getY() + play.getHeight() / 2), intent.getIntExtra(GameActivity.EXTRA_CIRCULAR_REVEAL_Y, -1));
    }

    @Test
    public void bestScoreIsReadEachTimeScreenComesToFront() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A new preference store has no lowScore, so the label starts empty.
        assertEquals("", text(controller.get(), R.id.textViewLowScore));
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putLong("lowScore", 250).commit();
        // Pausing and resuming runs onResume again, which reads the value written above.
        controller.pause().resume();
        assertEquals("250 ms", text(controller.get(), R.id.textViewLowScore));
    }
}
