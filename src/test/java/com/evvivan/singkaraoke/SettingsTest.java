/*
 * Drives the settings screen and the language picker under Robolectric, checking what each
 * preference's click listener starts rather than how anything is drawn. The feedback case runs
 * twice on the same activity. With no app able to handle the mail intent, nothing is started.
 * After a resolving activity is registered with the shadow package manager, a chooser wrapping the
 * mail intent is started. The language test clicks the second list row and checks that the
 * application configuration and the JVM default locale both switch to Spanish.
 */
package com.evvivan.singkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The settings' version, feedback and translate entries, and choosing a language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowVersionAndOpenFeedbackAndTranslate() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        assertEquals("Version 1.9.6", settings.findPreference("pref_app_version").getSummary().toString());

        Preference feedback = settings.findPreference("pref_feed_back");
        // Calling the listener directly skips the preference list view; with no resolver
        // registered for the mail intent, no activity may be started.
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        assertNull(shadow.getNextStartedActivity());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // The registered intent must match the one the listener builds, in action and data, for
        // the shadow package manager to resolve it.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example")), mailApp);
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent as its EXTRA_INTENT, so the checks below
        // inspect that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        // The middle of the subject is matched loosely with .*, while the version must equal the
        // one shown in the version summary.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("Feedback Karaoke - .* - Ver: 1\\.9\\.6"));

        Preference translate = settings.findPreference("pref_translate");
        translate.getOnPreferenceClickListener().onPreferenceClick(translate);
        assertEquals(LocalizationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingALanguageAppliesItsLocale() {
        LocalizationActivity localization = Robolectric.buildActivity(LocalizationActivity.class).setup().get();
        // The cast relies on the list being the first child of the content root.
        ListView list = (ListView) ((ViewGroup) localization.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Español", list.getAdapter().getItem(1));
        // Position 1 is the entry asserted as Español just above.
        shadowOf(list).performItemClick(1);
        assertEquals("es", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("es", Locale.getDefault().getLanguage());
        assertTrue(localization.isFinishing());
    }
}
