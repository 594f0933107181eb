/*
 * A row view for one RestaurantDB. It inflates its layout into itself, fills in the name and
 * cuisines, and hides the delivery or pickup icon when the restaurant lacks that service.
 * GetRestaurant hands the restaurant back to click handlers.
 */
package com.brivolio.vitamen.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.restaurant.RestaurantDB;

public class ChooseFavoriteItem extends LinearLayout {
  private Context mContext = null;
  private RestaurantDB mRestaurant = null;

  public ChooseFavoriteItem(Context context, RestaurantDB restaurant) {
    super(context);
    LayoutInflater inflater = LayoutInflater.from(context);

    // Passing this as the root attaches the layout's children here, and populateViews needs that
    // before it looks them up.
    inflater.inflate(R.layout.choose_favorite_item_layout, this);

    mContext = context;
    mRestaurant = restaurant;

    populateViews();
  }

  private void populateViews() {
    TextView restaurantName = findViewById(R.id.text_view_restaurant_name);
    TextView cuisine = findViewById(R.id.text_view_cuisine);
    ImageView deliveryIcon = findViewById(R.id.image_view_delivery);
    ImageView pickupIcon = findViewById(R.id.image_view_pickup);

    restaurantName.setText(mRestaurant.GetName());
    cuisine.setText(mRestaurant.GetCuisines());

    // Icons are only ever hidden, never shown again, since each row is filled once.
    if (!mRestaurant.GetHasDelivery()) {
      deliveryIcon.setVisibility(View.GONE);
    }

    if (!mRestaurant.GetHasPickup()) {
      pickupIcon.setVisibility(View.GONE);
    }
  }

  public RestaurantDB GetRestaurant() {
    return mRestaurant;
  }
}
