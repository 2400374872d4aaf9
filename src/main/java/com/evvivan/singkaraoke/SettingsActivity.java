/*
 * Shows the preference screen from R.xml.preferences, with a toolbar added on top whose navigation
 * button closes the screen. Three preferences get behavior here: one opens LocalizationActivity,
 * one composes a feedback email whose subject names the app, device model, OS release and app
 * version, and one shows the version in its summary.
 */
package com.evvivan.singkaraoke;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends PreferenceActivity {

  Preference feedbackPreference;

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Walks three levels up from the preference list to the screen's LinearLayout. onPostCreate
    // runs after the content exists, so the list is there to start from.
    LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
    Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
    // Index 0 puts the toolbar above the list.
    root.addView(bar, 0);
    bar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    Preference pref = findPreference("pref_translate");
    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        startActivity(new Intent(SettingsActivity.this, LocalizationActivity.class));
        // Returning false reports the click as not handled by this listener.
        return false;
      }
    });

    feedbackPreference = findPreference("pref_feed_back");
    feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        String deviceName = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String appVersionCode = "1.9.6";

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@app.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, "feedback@app.example");
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("Feedback %s - Device: %s - OS: %s - Ver: %s",
            getString(R.string.app_name),
            deviceName, osVersion, appVersionCode));

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(getPackageManager()) != null) {
          // The chooser lets the user pick among the email apps that resolved.
          startActivity(Intent.createChooser(intent, "Send feedback"));
        }
        return false;
      }
    });

    // The same pref variable is reused; the summary is formatted from a resource pattern with the
    // version string the feedback subject uses.
    pref = findPreference("pref_app_version");
    pref.setSummary(String.format(getResources().getString(R.string.pref_app_version_summary), "1.9.6"));


  }


}
