/*
 * Shows a non-cancelable dialog where the user types an address, then geocodes that address and
 * opens the map screen. The button's click runs mOkDelegate. For non-empty text, the delegate
 * hides the keyboard, dismisses the dialog and asks LocationApiHandler for the location, passing
 * the country from LocationDataHandler. Results are observed on the main thread: the location is
 * saved as current, AddressMapActivity is started and the hosting activity is finished. Errors go
 * to ApiHandler's common error handler, and the subscription kept in disposable is released when
 * the window detaches.
 */
package com.brivolio.vitamen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.Utils;
import com.brivolio.vitamen.data.ApiHandler;
import com.brivolio.vitamen.data.LocationApiHandler;
import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.page.AddressMapActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AddressDialog extends Dialog {
  private MyDelegate mOkDelegate = null;
  private Context context = null;
  private ResourceMng mResMng = null;
  /**
   * Holds the geocoding subscription so that onDetachedFromWindow can dispose of it if it is still
   * running.
   */
  private Disposable disposable;

  public AddressDialog(Context context) {
    super(context);

    this.context = context;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.address_dialog);

    mResMng = ResourceMng.getInstance(getContext());

    SetInitialStrings();

    // With cancel off, Back and outside taps do not close the dialog; in this class only a
    // non-empty address dismisses it.
    setCancelable(false);

    Button b = findViewById(R.id.button_dialog_ok);
    LocationDataHandler locDataHandler = LocationDataHandler.Companion.instance(getContext());

    EditText address = findViewById(R.id.edit_text_address_dialog_address);

    address.setVisibility(View.VISIBLE);

    // This replaces the dialog_ok text that SetInitialStrings put on the same button, so the label
    // shown is one of these two strings.
    if (Utils.isWLA(getContext())) {
      b.setText(mResMng.getString(R.string.screen_scan_wla_find_restaurants, "screen_scan_wla_find_restaurants"));
    } else {
      b.setText(mResMng.getString(R.string.screen_scan_find_restaurants, "screen_scan_find_restaurants"));
    }

    mOkDelegate = new MyDelegate() {
      public void execute(Object... params) {
        String addressString = address.getText().toString();

        // Empty text does nothing and the dialog stays open; whitespace-only text is not empty and
        // is sent as it is.
        if (!addressString.isEmpty()) {
          InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(address.getWindowToken(), 0);

          dismiss();
          disposable = new LocationApiHandler().getLocationInfo(address.getText().toString(), locDataHandler.getCountry())
                  .observeOn(AndroidSchedulers.mainThread()).subscribe(
                          latLng -> {
                            locDataHandler.saveCurrent(latLng);
                            // The context must be an Activity, because it is cast and finished
                            // once the map screen has started.
                            Intent mapIntent = new Intent(context, AddressMapActivity.class);
                            getContext().startActivity(mapIntent);
                            ((Activity) context).finish();
                          },
                          e -> ApiHandler.Companion.getApiHandlerInstance().handleCommonError(getContext(), e, "AddressDialog", "error")
                  );
        }
      }
    };

    b.setOnClickListener((View v) -> {
      if (mOkDelegate != null)
        mOkDelegate.execute();
    });
  }

  private void SetInitialStrings() {
    Button b = findViewById(R.id.button_dialog_ok);
    TextView title = findViewById(R.id.text_view_dialog_title);

    b.setText(mResMng.getString(R.string.dialog_ok, "dialog_ok"));
    title.setText(mResMng.getString(R.string.screen_scan_dialog_location_title, "screen_scan_dialog_location_title"));
  }

  @Override
  public void onDetachedFromWindow() {
    if(disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }

    super.onDetachedFromWindow();
  }
}
