/*
 * A general message dialog with a title, content text, an OK button and an optional cancel button.
 * Callers store texts and delegates through the setters, and onCreate copies the texts into the
 * views, so the texts must be set before the dialog is first shown. Each button dismisses the
 * dialog and then runs its delegate, if one is set.
 */
package com.brivolio.vitamen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;

public class MyDialog extends Dialog
{
    private MyDelegate mOkDelegate = null;
    private MyDelegate mCancelDelegate = null;
    private String mTitle = "";
    private String mContent = "";
    /**
     * Fixed at construction; onCreate uses it to decide whether the cancel button and separator
     * are made visible and wired.
     */
    private Boolean mHasCancel = false;
    /**
     * An empty string keeps the button label from the custom_dialog layout.
     */
    private String mButtonOkText = "";
    private String mButtonCancelText = "";

    public MyDialog(Context context, Boolean hasCancel)
    {
        super(context);

        mHasCancel = hasCancel;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Remove the square corners
        setContentView(R.layout.custom_dialog);

        TextView title = findViewById(R.id.text_view_dialog_title);
        TextView content = findViewById(R.id.text_view_dialog_content);
        Button okButton = findViewById(R.id.button_dialog_ok);
        Button cancelButton = findViewById(R.id.button_dialog_cancel);

        title.setText(mTitle);
        content.setText(mContent);

        // Example: if SetButtonOkText is never called, the empty default stays, so the layout's
        // own label shows.
        if (!mButtonOkText.isEmpty())
        {
            okButton.setText(mButtonOkText);
        }

        if (!mButtonCancelText.isEmpty())
        {
            cancelButton.setText(mButtonCancelText);
        }

        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Dismissing first means the dialog is already closed when the delegate runs.
                dismiss();

                if (mOkDelegate != null)
                {
                    mOkDelegate.execute();
                }
            }
        });

        // Without cancel, the cancel button gets no listener and is left as the layout declares
        // it.
        if (mHasCancel)
        {
            View buttonsSeparator = findViewById(R.id.view_dialog_buttons_separator);

            buttonsSeparator.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dismiss();

                    if (mCancelDelegate != null)
                    {
                        mCancelDelegate.execute();
                    }
                }
            });
        }
    }

    /**
     * Delegates are read at click time, so they may be set after the dialog is shown.
     */
    public void SetOkDelegate(MyDelegate delegate)
    {
        mOkDelegate = delegate;
    }

    public void SetCancelDelegate(MyDelegate delegate)
    {
        mCancelDelegate = delegate;
    }

    public void SetTitleText(String text)
    {
        mTitle = text;
    }

    public void SetContentText(String text)
    {
        mContent = text;
    }

    public void SetButtonOkText(String text)
    {
        mButtonOkText = text;
    }

    public void SetButtonCancelText(String text)
    {
        mButtonCancelText = text;
    }
}
