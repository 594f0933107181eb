/*
 * Asks the user to confirm removing the favorite restaurant. Back only dismisses the dialog.
 * Remove deletes the favorite through ClientLocalDatabaseMng, refreshes the hosting
 * FavoriteActivity with initScreenState, and then dismisses. Titles and button labels come from
 * ResourceMng in setInitialStrings.
 */
package com.brivolio.vitamen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.page.FavoriteActivity;

public class RemoveFavoriteDialog extends Dialog {
  private ResourceMng mResMng = null;
  /**
   * This must be a FavoriteActivity, because the Remove handler casts it to call initScreenState.
   */
  private Context context;

  public RemoveFavoriteDialog(Context context) {
    super(context);

    this.context = context;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.remove_favorite_dialog);

    // Loaded before setInitialStrings, which reads it for every label.
    mResMng = ResourceMng.getInstance(getContext());

    setInitialStrings();

    TextView backButton = findViewById(R.id.text_view_dialog_back);
    TextView removeButton = findViewById(R.id.text_view_dialog_remove);

    // Back leaves the database unchanged.
    backButton.setOnClickListener((View v) -> dismiss());

    removeButton.setOnClickListener((View v) -> {
      ClientLocalDatabaseMng clientLocalDatabaseMng = ClientLocalDatabaseMng.getInstance(this.context, false);

      // Removal runs before the refresh so that initScreenState sees the updated database state.
      clientLocalDatabaseMng.removeFavoriteRestaurant();
      ((FavoriteActivity) this.context).initScreenState();
      dismiss();
    });
  }

  private void setInitialStrings() {
    TextView title = findViewById(R.id.text_view_dialog_title);
    TextView content = findViewById(R.id.text_view_dialog_content);
    // The back and remove views are TextViews acting as buttons; onCreate looks them up again to
    // attach listeners.
    TextView backButton = findViewById(R.id.text_view_dialog_back);
    TextView removeButton = findViewById(R.id.text_view_dialog_remove);

    title.setText(mResMng.getString(R.string.screen_favorite_confirm_removal, "screen_favorite_confirm_removal"));
    content.setText(mResMng.getString(R.string.screen_favorite_removal_details, "screen_favorite_removal_details"));
    backButton.setText(mResMng.getString(R.string.screen_favorite_back_button, "screen_favorite_back_button"));
    removeButton.setText(mResMng.getString(R.string.screen_favorite_remove_button, "screen_favorite_remove_button"));
  }
}
