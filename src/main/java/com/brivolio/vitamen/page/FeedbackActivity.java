/*
 * Lets the user send feedback by email. onCreate shows the screen with the soft keyboard kept
 * hidden and fills its texts. feedback_onClick builds a subject with the platform name filled in
 * and a body listing the app version code, the Android release and SDK level, and the device
 * manufacturer, product and model, followed by a prompt line. It then opens an email composer
 * through a send intent, or shows a toast when no app can take it.
 */
package com.brivolio.vitamen.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolio.vitamen.R;

public class FeedbackActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        SetInitialStrings();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void feedback_onClick(View v)
    {
        String emailBody = "";
        // The {{_platform_}} placeholder in the localized subject is replaced with the literal
        // text Android.
        String emailTitle = mResMng.getString(R.string.screen_feedback_email_title, "screen_feedback_email_title").replace("{{_platform_}}", "Android");

        try
        {
            android.content.pm.PackageInfo pInfo;

            // Looks up this app's own package. If it throws NameNotFoundException, nothing has
            // been appended yet, so the body stays empty and the mail carries no diagnostics and
            // no prompt line.
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int appVersion = pInfo.versionCode;

            emailBody = emailBody + "App version: ";
            emailBody = emailBody + appVersion + "\n";

            emailBody = emailBody + "Android version: ";
            emailBody = emailBody + Build.VERSION.RELEASE;
            emailBody = emailBody + " SDK: " + Build.VERSION.SDK_INT + "\n";

            emailBody = emailBody + "Device info: " + Build.MANUFACTURER + " ; " + Build.PRODUCT + " ; " + Build.MODEL + "\n\n";
            emailBody = emailBody + mResMng.getString(R.string.screen_feedback_your_message, "screen_feedback_your_message") + "\n";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The message/rfc822 type limits the offered apps to ones that handle email; recipient,
        // subject and body go in as standard extras.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try
        {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent; the toast informs the user instead of letting the app crash.
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(this, mResMng.getString(R.string.screen_feedback_no_email_clients, "screen_feedback_no_email_clients"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Title, description and button label come from mResMng by resource id and key name.
     */
    private void SetInitialStrings()
    {
        TextView title = findViewById(R.id.text_view_title);
        TextView text = findViewById(R.id.text_view_feedback_text);
        Button feedbackButton = findViewById(R.id.button_feedback);

        title.setText(mResMng.getString(R.string.screen_feedback_title, "screen_feedback_title"));
        text.setText(mResMng.getString(R.string.screen_feedback_text, "screen_feedback_text"));
        feedbackButton.setText(mResMng.getString(R.string.screen_feedback_screen_button, "screen_feedback_screen_button"));
    }

}
