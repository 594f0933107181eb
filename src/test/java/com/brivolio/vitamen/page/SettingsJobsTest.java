/*
 * Robolectric tests of the settings screens: the feedback button's email intent and its toast when
 * no app can take it, picking a language pack from the list, and the version on the about screen.
 * Each test builds its activity fresh with setup(), so a change such as the chosen language is
 * checked through the ResourceMng singleton and a newly built screen, not through the activity
 * that made it.
 */
package com.brivolio.vitamen.page;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.brivolio.vitamen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The Robolectric application of the running test; its shadow controls whether started
     * activities must resolve, and it is the context handed to ResourceMng.
     */
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void feedbackWritesAnEmailWithTheAppAndDeviceOrSaysThereIsNoEmailApp() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // With activity checking still off, Robolectric records the started intent instead of
        // resolving it, so getNextStartedActivity returns the email intent itself.
        activity.findViewById(R.id.button_feedback).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@app-feedback.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback (Android)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("App version: 2945\nAndroid version: "));
        assertTrue(body, body.contains("Device info: "));

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // installed activity matches, and nothing in the test environment handles ACTION_SEND, so
        // this click takes the toast path.
        shadowOf(mApplication).checkActivities(true);
        activity.findViewById(R.id.button_feedback).performClick();
        assertEquals("There is no email app installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenLanguagePackIsDownloadedAndTheScreensFollowIt() throws Exception {
        LanguagesActivity activity = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        ListView languages = activity.findViewById(R.id.list_view_languages);
        // The adapter can still be null right after setup(), so the count is read only once the
        // list has one.
        TestSupport.waitUntil(() -> languages.getAdapter() != null);
        assertEquals(2, languages.getAdapter().getCount());
        assertEquals("Deutsch", languages.getAdapter().getItem(1));

        // Position 1 is the "Deutsch" entry checked above; the activity finishes once the choice
        // is handled, which the next line waits for.
        languages.performItemClick(null, 1, 1);
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals("de", ResourceMng.getInstance(mApplication).getSelectedLanguageCode());
        // A screen built after the choice shows its title in German, so the selection reaches
        // activities created later.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Über", text(about, R.id.text_view_title));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("Version 3.1.0", text(activity, R.id.text_view_version));
    }
}
