/*
 * Lists the restaurants stored in ClientLocalDatabaseMng as ChooseFavoriteItem rows and reports
 * the user's pick through the delegate set with SetChooseDelegate. Tapping a row passes its
 * RestaurantDB, and tapping the actions layout passes null; both then dismiss the dialog. When
 * showActions is false, the actions layout is hidden and a different title is shown, so only a row
 * can be chosen.
 */
package com.brivolio.vitamen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.restaurant.RestaurantDB;

import java.util.ArrayList;

public class ChooseFavoriteDialog extends Dialog {
  private Context mContext = null;
  ResourceMng mResMng = null;
  MyDelegate mChooseRestaurantDelegate = null;
  /**
   * This flag is unboxed in onCreate and SetInitialStrings, so a null showActions would throw.
   */
  Boolean mShowActions = true;

  public ChooseFavoriteDialog(Context context, Boolean showActions) {
    super(context);

    mContext = context;
    mShowActions = showActions;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Remove the square corners
    setContentView(R.layout.choose_favorite_dialog);

    mResMng = ResourceMng.getInstance(mContext);

    if (!mShowActions) {
      LinearLayout actionsLayout = findViewById(R.id.layout_dialog_actions);

      actionsLayout.setVisibility(View.GONE);
    }

    SetInitialStrings();

    ClientLocalDatabaseMng clientLocalDatabaseMng = ClientLocalDatabaseMng.getInstance(mContext, false);
    // With an empty list no rows are added, which leaves only the actions layout, when it is
    // visible.
    ArrayList<RestaurantDB> restaurants = clientLocalDatabaseMng.getRestaurantList();
    final LinearLayout contentLayout = findViewById(R.id.layout_dialog_content);

    for (RestaurantDB restaurant : restaurants) {
      ChooseFavoriteItem cfi = new ChooseFavoriteItem(mContext, restaurant);

      cfi.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The cast holds because this listener is only set on ChooseFavoriteItem views.
          RestaurantDB restaurant = ((ChooseFavoriteItem) v).GetRestaurant();

          // The delegate is read at click time, so SetChooseDelegate may be called after the
          // dialog is shown; without a delegate the tap only dismisses.
          if (mChooseRestaurantDelegate != null) {
            mChooseRestaurantDelegate.execute(restaurant);
          }

          dismiss();
        }
      });

      contentLayout.addView(cfi);
    }

    // Its listener is attached even when the layout is hidden; a view set to GONE receives no
    // taps.
    LinearLayout actionsLayout = findViewById(R.id.layout_dialog_actions);

    actionsLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (mChooseRestaurantDelegate != null) {
          mChooseRestaurantDelegate.execute(null);
        }

        dismiss();
      }
    });
  }

  public void SetChooseDelegate(MyDelegate delegate) {
    mChooseRestaurantDelegate = delegate;
  }

  private void SetInitialStrings() {
    TextView title = findViewById(R.id.text_view_dialog_title);
    TextView other = findViewById(R.id.text_view_other);

    if (mShowActions) {
      title.setText(mResMng.getString(R.string.screen_favorite_choose_dialog_title, "screen_favorite_choose_dialog_title"));
    } else {
      title.setText(mResMng.getString(R.string.screen_favorite_select_dialog_title, "screen_favorite_select_dialog_title"));
    }

    other.setText(mResMng.getString(R.string.screen_favorite_other_button, "screen_favorite_other_button"));
  }
}
