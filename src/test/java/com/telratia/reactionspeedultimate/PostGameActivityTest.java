/*
 * Robolectric tests for the results screen: time formatting, the stored best score, state restore,
 * and the Play Again, Rate and Share buttons. Run times are passed in by setting GameActivity's
 * static run1, run2 and run3 before PostGameActivity is built. The activity then computes the
 * average and may write lowScore to the default shared preferences that MainActivity reads.
 */
package com.telratia.reactionspeedultimate;

import static com.telratia.reactionspeedultimate.MainActivityTest.click;
import static com.telratia.reactionspeedultimate.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowResolveInfo;

@RunWith(RobolectricTestRunner.class)
public class PostGameActivityTest {
    /**
     * The store path shared by the market link, the web link and the end of the share text.
     */
    private static final String STORE = "details?id=com.telratia.reactionspeedultimate";

    /**
     * The statics are set first because the results screen reads them while it is set up.
     */
    private static PostGameActivity results(long run1, long run2, long run3) {
        GameActivity.run1 = run1;
        GameActivity.run2 = run2;
        GameActivity.run3 = run3;
        return Robolectric.buildActivity(PostGameActivity.class).setup().get();
    }

    @Test
    public void timesOfAMinuteOrMoreShowFixedText() {
        PostGameActivity post = results(250, 300, 60000);
        assertEquals("250 ms", text(post, R.id.textViewRun1Result));
        assertEquals("300 ms", text(post, R.id.textViewRun2Result));
        assertEquals("> 1 min", text(post, R.id.textViewRun3Result));
        // The average uses integer division: (250 + 300 + 60000) / 3 = 60550 / 3 = 20183, which is
        // under a minute although one run is not.
        assertEquals("20183 ms", text(post, R.id.textViewAverageResult));
        // (60000 + 60000 + 60001) / 3 = 60000, so an average of exactly 60000 already shows the
        // fixed text.
        assertEquals("> 1 min", text(results(60000, 60000, 60001), R.id.textViewAverageResult));
    }

    @Test
    public void bestScoreKeepsOnlyStrictlyLowerAverageAndMainScreenShowsIt() {
        // No score is stored yet, and still this average of 69999, over a minute, is not saved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(results(69999, 69999, 69999));
        assertFalse(preferences.contains("lowScore"));
        // (100 + 200 + 300) / 3 = 200 is stored, and a new main screen then shows it as 200 ms.
        results(100, 200, 300);
        assertEquals(200, preferences.getLong("lowScore", 0));
        assertEquals("200 ms", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.textViewLowScore));
    }

    @Test
    public void resultsRestoredInANewProcessKeepTheirTimesAndBestScore() {
        GameActivity.run1 = 100;
        GameActivity.run2 = 200;
        GameActivity.run3 = 300;
        Bundle state = new Bundle();
        // State is saved while the run times are 100, 200 and 300, and the statics are then zeroed
        // as a new process would leave them.
        Robolectric.buildActivity(PostGameActivity.class).setup().saveInstanceState(state);
        GameActivity.run1 = GameActivity.run2 = GameActivity.run3 = 0;
        // The restored screen still averages 200, so both the shown times and the stored best
        // score come from the saved Bundle.
        PostGameActivity post = Robolectric.buildActivity(PostGameActivity.class).setup(state).get();
        assertEquals("200 ms", text(post, R.id.textViewAverageResult));
        assertEquals(200, PreferenceManager.getDefaultSharedPreferences(post).getLong("lowScore", 0));
    }

    @Test
    public void playAgainFinishes() {
        PostGameActivity post = results(1, 2, 3);
        click(post, "Play Again");
        assertTrue(post.isFinishing());
    }

    @Test
    public void rateOpensStoreAppElseStorePage() {
        PostGameActivity post = results(1, 2, 3);
        click(post, "Rate");
        Intent market = shadowOf(post).getNextStartedActivity();
        assertEquals("market://" + STORE, market.getDataString());
        // Only these two flags are masked, so other flags on the intent do not fail the check.
        int flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY;
        assertEquals(flags, market.getFlags() & flags);

        // Where no store app is installed, only a browser takes the page.
        shadowOf(post.getApplication()).checkActivities(true);
        String page = "https://play.google.com/store/apps/" + STORE;
        shadowOf(post.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)),
                ShadowResolveInfo.newResolveInfo("Browser", "browser", "browser.Browser"));
        click(post, "Rate");
        assertEquals(page, shadowOf(post).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersAverageAndDownloadMessage() {
        // (100 + 200 + 301) / 3 = 601 / 3 = 200, so the subject shows the truncated average.
        PostGameActivity post = results(100, 200, 301);
        click(post, "Share");
        Intent chooser = shadowOf(post).getNextStartedActivity();
        assertEquals("Share your score", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("My reaction time was 200 ms. What's yours?", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }
}
