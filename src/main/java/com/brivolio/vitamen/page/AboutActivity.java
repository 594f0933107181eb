/*
 * Sets the about screen's title and a version line made of the localized label, a space and the
 * build's version name.
 */
package com.brivolio.vitamen.page;

import android.os.Bundle;
import android.widget.TextView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.Utils;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first because it sets mResMng, which the text lookups below use.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView title = findViewById(R.id.text_view_title);
        TextView version = findViewById(R.id.text_view_version);

        title.setText(mResMng.getString(R.string.left_drawer_menu_about, "left_drawer_menu_about"));
        version.setText(mResMng.getString(R.string.screen_about_version, "screen_about_version") + " " + Utils.getAppVersion(this));
    }
}
