/*
 * A single-button dialog whose title, content and optional button text are stored by setters and
 * copied into the views in onCreate. These must therefore be set before the first show. Tapping OK
 * dismisses the dialog and then runs the delegate, if one is set.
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
import com.brivolio.vitamen.ResourceMng;

public class UpdateDialog extends Dialog {
  private MyDelegate mOkDelegate = null;
  private String mTitle = "";
  private String mContent = "";
  private String mButtonOkText = "";
  private ResourceMng mResMng = null;

  public UpdateDialog(Context context) {
    super(context);
    // Fetched in the constructor so it is ready when onCreate calls SetInitialStrings.
    mResMng = ResourceMng.getInstance(context);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Remove the square corners
    setContentView(R.layout.update_dialog);
    TextView title = findViewById(R.id.text_view_dialog_title);
    TextView content = findViewById(R.id.text_view_dialog_content);
    Button okButton = findViewById(R.id.button_dialog_ok);

    // With no setter call these stay empty strings, so the views show no text.
    title.setText(mTitle);
    content.setText(mContent);

    // The dialog_ok text is the default; a text set by the caller replaces it.
    SetInitialStrings();
    if (!mButtonOkText.isEmpty()) {
      okButton.setText(mButtonOkText);
    }

    okButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();
        // The delegate is read at click time, so it may be set after the dialog is shown; without
        // one, OK only closes the dialog.
        if (mOkDelegate != null) {
          mOkDelegate.execute();
        }
      }
    });
  }

  public void SetOkDelegate(MyDelegate delegate) {
    mOkDelegate = delegate;
  }

  public void SetTitleText(String text) {
    mTitle = text;
  }

  public void SetContentText(String text) {
    mContent = text;
  }

  public void SetButtonOkText(String text) {
    mButtonOkText = text;
  }

  private void SetInitialStrings() {
    Button b = findViewById(R.id.button_dialog_ok);

    b.setText(mResMng.getString(R.string.dialog_ok, "dialog_ok"));
  }
}
