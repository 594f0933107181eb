/*
 * Builds one row of a restaurant list, filling in the name, a "city, street" address, a localized
 * distance, icons for each offered service and an open, preorder or closed badge. Tapping the row
 * fires a navigation event and then takes one of three paths: show a choice overlay for three
 * seconds, or store the restaurant as selected and ask RestaurantListActivity for the next screen,
 * passing true for table reservation and false for the menu. The click handlers cast the context
 * to RestaurantListActivity, and the timer path casts it to Activity.
 */
package com.brivolio.vitamen.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.RestaurantStatusList;
import com.brivolio.vitamen.Utils;
import com.brivolio.vitamen.events.Event;
import com.brivolio.vitamen.events.EventMng;
import com.brivolio.vitamen.page.RestaurantListActivity;
import com.brivolio.vitamen.restaurant.RestaurantDB;

import java.util.Timer;
import java.util.TimerTask;

public class WLChainRestaurantView extends LinearLayout {
    ResourceMng mResMng;
    Context mContext;
    RestaurantDB mRestaurant;
    /**
     * True when the restaurant offers delivery or pickup; controls the see-menu button and,
     * together with the next flag, which path a tap takes.
     */
    Boolean mHasPickupOrDelivery;
    /**
     * True when the restaurant offers reservation or preserve.
     */
    Boolean mHasTableReservation;
    Boolean mShowButtonsForThis;

    public WLChainRestaurantView(Context context, RestaurantDB restaurant) {
        super(context);
        // Inflating with this view as the root attaches the layout's children to it, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.wl_chain_restaurant_view, this);

        mResMng = ResourceMng.getInstance(context);

        mContext = context;
        mRestaurant = restaurant;
        mHasPickupOrDelivery = mRestaurant.GetHasDelivery() || mRestaurant.GetHasPickup();
        mHasTableReservation = mRestaurant.GetHasReservation() || mRestaurant.GetHasPreserve();

        TextView nameText = findViewById(R.id.text_view_name);
        TextView addressText = findViewById(R.id.text_view_address);
        TextView distanceText = findViewById(R.id.text_view_distance);
        TextView closedText = findViewById(R.id.text_view_restaurant_offline);


        nameText.setText(mRestaurant.GetName());

        // For example, a city of Springfield and a street of Main St 5 give "Springfield, Main St
        // 5".
        String addressString = mRestaurant.GetCity() + ", " +
                mRestaurant.GetStreet();

        addressText.setText(addressString);

        String distanceString = Utils.GetDistanceLocalized(mRestaurant.GetLocale(), mRestaurant.GetDistance());
        distanceText.setText(distanceString);

        // Each of the four icons is visible only when its own flag is set; GONE removes it from
        // layout so the icons that remain close up.
        ImageView pickupIndication = findViewById(R.id.image_view_pickup);
        if (mRestaurant.GetHasPickup()) {
            pickupIndication.setVisibility(View.VISIBLE);
        } else {
            pickupIndication.setVisibility(View.GONE);
        }

        ImageView deliveryIndication = findViewById(R.id.image_view_delivery);
        if (mRestaurant.GetHasDelivery()) {
            deliveryIndication.setVisibility(View.VISIBLE);
        } else {
            deliveryIndication.setVisibility(View.GONE);
        }

        ImageView reservationIndication = findViewById(R.id.image_view_reservation);
        if (mRestaurant.GetHasReservation()) {
            reservationIndication.setVisibility(View.VISIBLE);
        } else {
            reservationIndication.setVisibility(View.GONE);
        }

        ImageView preserveIndication = findViewById(R.id.image_view_preserve);
        if (mRestaurant.GetHasPreserve()) {
            preserveIndication.setVisibility(View.VISIBLE);
        } else {
            preserveIndication.setVisibility(View.GONE);
        }


        // The badge is chosen in order: open status first, looked up by restaurant id with the
        // delivery and pickup flags. If the restaurant is not open, GetOrderLater gives preorder,
        // otherwise closed. A closed restaurant that allows ordering later therefore shows the
        // yellow preorder badge.
        if (RestaurantStatusList.getInstance(mContext).getRestaurantStatus(mRestaurant.GetId())
                .IsOpen(mRestaurant.GetHasDelivery(),mRestaurant.GetHasPickup())) {
            closedText.setText(mResMng.getString(R.string.screen_restaurant_page_open, "screen_restaurant_page_open"));
            closedText.setBackgroundResource(R.drawable.status_shape_green);
        } else if (mRestaurant.GetOrderLater()) {
            closedText.setText(mResMng.getString(R.string.screen_restaurant_page_preorder, "screen_restaurant_page_preorder"));
            closedText.setBackgroundResource(R.drawable.status_shape_yellow);
        } else {
            closedText.setText(mResMng.getString(R.string.screen_restaurant_page_closed, "screen_restaurant_page_closed"));
            closedText.setBackgroundResource(R.drawable.button_shape_red);
        }

        mShowButtonsForThis = false;

        this.setOnClickListener((v) -> {
            mShowButtonsForThis = true;

            EventMng.getInstance().fireEvent(Event.NAVIGATE_TO_RESTAURANT_VIEW);

            // A restaurant with pickup but no reservation skips both earlier branches and reaches
            // the last one, which opens the menu with false.
            if (mHasPickupOrDelivery && mHasTableReservation) {
                // Both options available: show the choice buttons briefly, then hide them again
                showButtons();
                // A Timer runs its task on its own background thread, which is why the view
                // changes are posted back with runOnUiThread. Each tap with both options creates a
                // new Timer.
                Timer hideButtonsTimer = new Timer();
                TimerTask hideButtonsTask = new TimerTask() {
                    @Override
                    public void run() {
                        Activity activity = (Activity) mContext;
                        // The timer's only task is running, so its thread can end.
                        hideButtonsTimer.cancel();
                        activity.runOnUiThread(() -> {
                            hideButtons();
                        });
                    }
                };
                // The delay is in milliseconds, so the overlay stays for three seconds.
                hideButtonsTimer.schedule(hideButtonsTask, 3000);
            } else if (mHasTableReservation){
                    // With reservation only, the restaurant is stored as selected before
                    // navigating, so the next screen can read it.
                    ClientLocalDatabaseMng.getInstance(mContext, false).setSelectedRestaurant(mRestaurant);
                    ((RestaurantListActivity)mContext).goToNextScreen(true);
            }
            else{
                // This branch also covers a restaurant with neither option, which still goes to
                // the menu screen.
                ClientLocalDatabaseMng.getInstance(mContext, false).setSelectedRestaurant(mRestaurant);
                ((RestaurantListActivity)mContext).goToNextScreen(false);
            }


        });


        TextView seeMenuText = findViewById(R.id.text_view_see_menu);
        TextView reservationText = findViewById(R.id.text_view_table_reservation);

        seeMenuText.setText(mResMng.getString(R.string.screen_restaurant_page_see_menu,"screen_restaurant_page_see_menu"));
        reservationText.setText(mResMng.getString(R.string.order_type_table_reservation,"order_type_table_reservation"));

        // Does the same as the pickup-or-delivery tap path: selects this restaurant and opens the
        // menu with false.
        seeMenuText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientLocalDatabaseMng.getInstance(mContext, false).setSelectedRestaurant(mRestaurant);
                ((RestaurantListActivity)mContext).goToNextScreen(false);
            }
        });

        reservationText.setOnClickListener((v) -> {
            ClientLocalDatabaseMng.getInstance(mContext, false).setSelectedRestaurant(mRestaurant);
            ((RestaurantListActivity)mContext).goToNextScreen(true);
        });
        // Each overlay button is shown only for an option the restaurant offers.
        if(mHasPickupOrDelivery){
            seeMenuText.setVisibility(VISIBLE);
        }
        else{
            seeMenuText.setVisibility(GONE);
        }
        if(mHasTableReservation){
            reservationText.setVisibility(VISIBLE);
        }
        else{
            reservationText.setVisibility(GONE);
        }

    }

    /**
     * Gives the overlay RelativeLayout params with the main layout's current width and height, so
     * it matches the row's size, and then slides it in. When called from a tap, the row has
     * already been laid out, so these sizes are set.
     */
    public void showButtons() {
        LinearLayout buttons = findViewById(R.id.layout_buttons);
        LinearLayout main = findViewById(R.id.layout_main_wl);

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(main.getWidth(),main.getHeight());
        buttons.setLayoutParams(params);
        buttons.setVisibility(VISIBLE);
        buttons.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.screen_next_to_right));
    }

    public void hideButtons() {
        LinearLayout buttons = findViewById(R.id.layout_buttons);
        // Acts only while the overlay is visible, so calling this when the buttons are already
        // hidden does nothing.
        if(buttons.getVisibility() == VISIBLE) {
            buttons.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.screen_current_to_left));
            buttons.setVisibility(View.GONE);
        }
    }
}
