/*
 * Shows the user's saved favorite restaurant on a map with a sliding-up details panel, or a prompt
 * to pick one when none is stored. onCreate wires the panel and a lockable scroll view while the
 * map loads asynchronously. onMapReady stores the map and calls initScreenState, which reads the
 * favorite from the local database, places a marker, fills address, cuisine, contact and hours,
 * and resets the panel to collapsed. Touch is handed back and forth: a fully expanded panel with
 * overflowing content locks itself and lets the scroll view scroll, and repeated overscroll there
 * unlocks and eventually collapses the panel. mDetailsOpened records whether showDetails or
 * hideDetails ran last, so slide callbacks swap the bottom bar only once per open or close.
 */
package com.brivolio.vitamen.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.OpenHours;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.Utils;
import com.brivolio.vitamen.dialogs.ChooseFavoriteDialog;
import com.brivolio.vitamen.dialogs.RemoveFavoriteDialog;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.brivolio.vitamen.views.LockableScrollView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements OnMapReadyCallback
{
    /**
     * Null until onMapReady; initScreenState dereferences it whenever a favorite exists, so that
     * branch depends on the map callback having run first.
     */
    private GoogleMap mMap = null;

    /**
     * True while the bottom action row is shown; callers set it before calling showDetails or
     * hideDetails, so repeated slide callbacks do not restart their animations.
     */
    private Boolean mDetailsOpened;

    /**
     * Counts consecutive matching overscroll callbacks from the details scroll view; any other
     * callback resets it to 0, and the eighth in a row collapses the panel.
     */
    private int mOverscrollThreshold = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        // Titles and labels are filled once here; initScreenState only changes content and
        // visibility, not these texts.
        SetInitialStrings();

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_favorite);
        // Loading is asynchronous; onMapReady is called later and performs the first
        // initScreenState, so nothing in onCreate touches mMap.
        mapFragment.getMapAsync(this);

        mDetailsOpened = false;

        final LockableScrollView scrollView = findViewById(R.id.scroll_view_info);
        // Scrolling stays locked until the panel is fully expanded with content taller than the
        // view, so vertical drags move the panel instead of the list.
        scrollView.setScrollingEnabled(false);

        final SlidingUpPanelLayout slideUpPanel = findViewById(R.id.sliding_layout);
        slideUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Any slide movement counts as opening: the first offset change shows the action
                // row, and the flag keeps later offsets from re-running the animation.
                if (mDetailsOpened == false) {
                    mDetailsOpened = true;
                    showDetails();
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // Collapsing restores the view button and scrolls the details back to the top
                // through hideDetails; the flag makes repeated collapse callbacks do nothing.
                if (mDetailsOpened == true) {
                    mDetailsOpened = false;
                    hideDetails();
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                // The drag is handed to the scroll view only when content overflows; otherwise the
                // panel stays draggable, so the user can pull it down directly.
                if (isScrollViewScrollable() == true) {
                    // Disabling the panel stops it from taking vertical drags, which would
                    // otherwise move the panel rather than scroll the info list.
                    slideUpPanel.setEnabled(false);
                    scrollView.setScrollingEnabled(true);

                    Log.i("PANEL EXPANDED", "PANEL EXPANDED");
                }
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        // Receives overscroll callbacks from the scroll view and uses them to give dragging back
        // to the panel when the user keeps pulling.
        scrollView.SetOverscrollDelegate(new MyDelegate() {
            @Override
            public void execute(Object... params) {
                // The second argument is read as an int and the fourth as a boolean; either cast
                // throws if the scroll view passes other types.
                int clampedY = (int) params[1];
                boolean clampedYBoolean = (boolean) params[3];

                // A 0 value together with the boolean set re-enables the panel and counts toward a
                // collapse. For example, eight such callbacks in a row raise the counter to 8,
                // which passes the > 7 check below and collapses the panel.
                if (clampedY == 0 && clampedYBoolean) {

                    slideUpPanel.setEnabled(true);
                    scrollView.setScrollingEnabled(false);

                    mOverscrollThreshold++;
                } else {
                    mOverscrollThreshold = 0;
                }

                if (mOverscrollThreshold > 7) {
                    slideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                    // Resetting after the collapse means another collapse needs a fresh run of
                    // eight matching callbacks.
                    mOverscrollThreshold = 0;
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored before initScreenState, which needs it to move the camera and place the marker.
        mMap = map;

        initScreenState();
    }

    /**
     * True when the info layout plus the scroll view's top and bottom padding is taller than the
     * scroll view itself. For example, an 800-pixel view with 16 top and 16 bottom padding and a
     * 900-pixel layout gives 800 < 932, so the result is true.
     */
    private Boolean isScrollViewScrollable()
    {
        ScrollView scrollView = findViewById(R.id.scroll_view_info);
        LinearLayout innerLayout = findViewById(R.id.layout_restaurant_info);

        boolean result = false;
        int height = innerLayout.getHeight();

        int scrollViewHeight = scrollView.getHeight();

        if (scrollViewHeight < height + scrollView.getPaddingTop() + scrollView.getPaddingBottom())
            result = true;

        return result;
    }

    /**
     * Opens the panel from the arrow button; the flag is set first, so the onPanelSlide callbacks
     * caused by expanding do not call showDetails a second time.
     */
    public void arrow_button_onClick(View v)
    {
        mDetailsOpened = true;
        showDetails();

        final SlidingUpPanelLayout slideUpPanel = findViewById(R.id.sliding_layout);

        // The expand is posted to this thread's message queue, so it runs after this click handler
        // returns, following the visibility changes made by showDetails.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                slideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
    }

    /**
     * Rebuilds the screen from the stored favorite. It is called from onMapReady and again after a
     * new favorite is chosen, so the views it fills are cleared, overwritten or given a visibility
     * in both directions.
     */
    public void initScreenState()
    {
        RestaurantDB favoriteRestaurant = ClientLocalDatabaseMng.getInstance(this, false).getFavoriteRestaurant();

        LinearLayout emptyLayout = findViewById(R.id.layout_empty);
        TextView addRestaurantText = findViewById(R.id.text_view_add_restaurant);
        LockableScrollView scrollView = findViewById(R.id.scroll_view_info);
        SlidingUpPanelLayout slidingPanel = findViewById(R.id.sliding_layout);

        // With no favorite, only the prompt views change and mMap is not used; map and detail
        // views keep whatever they showed before.
        if (favoriteRestaurant == null)
        {
            mDetailsOpened = false;

            emptyLayout.setVisibility(View.VISIBLE);
            addRestaurantText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
            addRestaurantText.setVisibility(View.GONE);

            // Coordinates are stored as strings; a value that is not a number makes parseDouble
            // throw NumberFormatException and stops the refresh.
            double latitude = Double.parseDouble(favoriteRestaurant.GetLatitude());
            double longitude = Double.parseDouble(favoriteRestaurant.GetLongitude());

            LatLng restaurantLatLng = new LatLng(latitude, longitude);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // The camera jumps, without animation, to zoom level 13 centred on the restaurant.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(restaurantLatLng, 13));
            // The previous favorite's marker is removed before the current one is added.
            mMap.clear();
            // showInfoWindow opens the marker's title bubble right away instead of waiting for a
            // tap.
            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_48)).position(restaurantLatLng).title(favoriteRestaurant.GetName())).showInfoWindow();

            TextView restaurantAddress = findViewById(R.id.text_view_restaurant_address);
            TextView cuisineText = findViewById(R.id.text_view_cuisine);
            ImageView deliveryIcon = findViewById(R.id.image_view_delivery);
            ImageView pickupIcon = findViewById(R.id.image_view_pickup);
            TextView website = findViewById(R.id.text_view_restaurant_website);
            TextView phone = findViewById(R.id.text_view_restaurant_phone);
            LinearLayout openHoursPickup = findViewById(R.id.layout_info_pickup);
            LinearLayout openHoursDelivery = findViewById(R.id.layout_info_delivery);
            LinearLayout openHoursRestaurant = findViewById(R.id.layout_info_open_hours);
            LinearLayout deliveryHoursLayout = findViewById(R.id.layout_info_open_hours_delivery);
            LinearLayout pickupHoursLayout = findViewById(R.id.layout_info_open_hours_pickup);

            restaurantAddress.setText(favoriteRestaurant.GetAddress());
            cuisineText.setText(favoriteRestaurant.GetCuisines());

            // Hour rows are added dynamically, so rows from a previous favorite are removed before
            // new ones are appended.
            openHoursRestaurant.removeAllViews();
            deliveryHoursLayout.removeAllViews();
            pickupHoursLayout.removeAllViews();

            // Both ways, since a previous favorite may have hidden them.
            deliveryIcon.setVisibility(favoriteRestaurant.GetHasDelivery() ? View.VISIBLE : View.GONE);
            pickupIcon.setVisibility(favoriteRestaurant.GetHasPickup() ? View.VISIBLE : View.GONE);

            website.setText(favoriteRestaurant.GetWebsite());
            phone.setText(favoriteRestaurant.GetPhone());

            List<OpenHours> list_openHoursRestaurant = new ArrayList<OpenHours>();
            List<OpenHours> list_openHoursDelivery = new ArrayList<OpenHours>();
            List<OpenHours> list_openHoursPickup = new ArrayList<OpenHours>();

            // Each stored opening-hours record is converted and sorted into one of three lists by
            // type; a record of any other type is dropped. GetOpeningHours is called again on
            // every iteration, including the size check.
            for (int i = 0; i < favoriteRestaurant.GetOpeningHours().size(); i++)
            {
                OpenHours oh = OpenHours.CreateOpenHoursFromOHDB(favoriteRestaurant.GetOpeningHours().get(i));

                if (oh.GetType() == OpenHours.OpenHoursType.RESTAURANT)
                {
                    list_openHoursRestaurant.add(oh);
                }
                else if (oh.GetType() == OpenHours.OpenHoursType.DELIVERY)
                {
                    list_openHoursDelivery.add(oh);
                }
                else if (oh.GetType() == OpenHours.OpenHoursType.PICKUP)
                {
                    list_openHoursPickup.add(oh);
                }
            }

            for (int i = 0; i < list_openHoursRestaurant.size(); i++)
            {
                addOpenHourLayout(openHoursRestaurant, list_openHoursRestaurant.get(i));
            }

            // The delivery section appears only when the restaurant offers delivery and has at
            // least one delivery record; otherwise it is hidden even if delivery records exist.
            if (favoriteRestaurant.GetHasDelivery() && list_openHoursDelivery.size() > 0)
            {
                openHoursDelivery.setVisibility(View.VISIBLE);
                for (int i = 0; i < list_openHoursDelivery.size(); i++)
                {
                    addOpenHourLayout(deliveryHoursLayout, list_openHoursDelivery.get(i));
                }
            }
            else
            {
                openHoursDelivery.setVisibility(View.GONE);
            }

            // Same rule for pickup: the flag must be set and at least one pickup record present,
            // or the section is hidden.
            if (favoriteRestaurant.GetHasPickup() && list_openHoursPickup.size() > 0)
            {
                openHoursPickup.setVisibility(View.VISIBLE);
                for (int i = 0; i < list_openHoursPickup.size(); i++)
                {
                    addOpenHourLayout(pickupHoursLayout, list_openHoursPickup.get(i));
                }
            }
            else
            {
                openHoursPickup.setVisibility(View.GONE);
            }
        }

        // This reset runs in both branches: bottom bar back to the view button, scrolling locked
        // and panel draggable, matching the collapsed state posted next.
        hideDetails();
        scrollView.setScrollingEnabled(false);
        slidingPanel.setEnabled(true);

        // The collapse is posted so it runs after this method has returned and the new content and
        // visibilities are set.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Swaps the bottom area from the view button and separator to the action row. It changes only
     * views and leaves mDetailsOpened to its callers.
     */
    private void showDetails()
    {
        LinearLayout layout_viewButton = findViewById(R.id.view_bottom_button);
        View layout_separator = findViewById(R.id.view_bottom_separator_holder);
        LinearLayout layout_actions = findViewById(R.id.view_bottom_actions);

        layout_separator.setVisibility(View.GONE);
        layout_viewButton.setVisibility(View.GONE);

        // Y scales from 0.6 to 1 with the pivot at the horizontal centre and bottom edge, so over
        // 100 ms the row appears to grow upward.
        ScaleAnimation scale = new ScaleAnimation(1, 1, 0.6f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        scale.setDuration(100);

        layout_actions.startAnimation(scale);
        layout_actions.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showDetails and also scrolls the details back to the top; like showDetails, it
     * leaves mDetailsOpened to the caller.
     */
    private void hideDetails()
    {
        LinearLayout layout_viewButton = findViewById(R.id.view_bottom_button);
        View layout_separator = findViewById(R.id.view_bottom_separator_holder);
        LinearLayout layout_actions = findViewById(R.id.view_bottom_actions);
        ScrollView scrollView = findViewById(R.id.scroll_view_info);

        // 1.66666667 is 1/0.6, the inverse of the expand animation's starting factor, so the view
        // button starts about two thirds taller and shrinks to normal height around its centre.
        ScaleAnimation scale = new ScaleAnimation(1, 1, 1.66666667f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);

        layout_viewButton.startAnimation(scale);

        layout_viewButton.setVisibility(View.VISIBLE);
        layout_separator.setVisibility(View.VISIBLE);
        layout_actions.setVisibility(View.GONE);

        // The scroll to the top is posted, so it runs after the pending visibility changes instead
        // of inside this call.
        final Handler hand = new Handler();
        hand.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });

    }

    /**
     * Appends one row to layout: the left cell lists the days this record covers, and the right
     * cell shows the hours from Utils.GetOpenHoursReadable. GetDaysOpen is indexed 0 to 6, Monday
     * to Sunday, by the day names used. Consecutive open days collapse to first - last: a day
     * writes " - " when the previous day is closed and the next open, writes nothing when both
     * neighbours are open, and writes ", " otherwise.
     */
    private void addOpenHourLayout(LinearLayout layout, OpenHours openHour)
    {
        String dayString = "";
        // Monday has no previous day, so it starts a range whenever Tuesday is open. For example,
        // with Monday to Friday open, Monday writes "Monday - ", Tuesday to Thursday add nothing
        // because both neighbours are open, Friday writes "Friday, ", and stripping leaves "Monday
        // - Friday".
        if (openHour.GetDaysOpen().get(0) == true)
        {
            if (openHour.GetDaysOpen().get(1) == true)
            {
                dayString = mResMng.getString(R.string.day_monday, "day_monday") + " - ";
            }
            else
            {
                dayString = mResMng.getString(R.string.day_monday, "day_monday") + ", ";
            }
        }

        // Tuesday covers three cases: alone or at the end of a run it writes ", ", at the start of
        // a run it writes " - ", and inside a run it writes nothing.
        if (openHour.GetDaysOpen().get(1) == true)
        {
            if (openHour.GetDaysOpen().get(0) == false && openHour.GetDaysOpen().get(2) == false)
            {
                dayString += mResMng.getString(R.string.day_tuesday, "day_tuesday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(0) == true && openHour.GetDaysOpen().get(2) == false)
            {
                dayString += mResMng.getString(R.string.day_tuesday, "day_tuesday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(0) == false && openHour.GetDaysOpen().get(2) == true)
            {
                dayString += mResMng.getString(R.string.day_tuesday, "day_tuesday") + " - ";
            }
        }

        // Wednesday to Saturday repeat the same three cases with their own neighbours. For
        // example, with only Monday and Wednesday open, Monday writes "Monday, " and Wednesday
        // writes "Wednesday, ", leaving "Monday, Wednesday" after stripping.
        if (openHour.GetDaysOpen().get(2) == true)
        {
            if (openHour.GetDaysOpen().get(1) == false && openHour.GetDaysOpen().get(3) == false)
            {
                dayString += mResMng.getString(R.string.day_wednesday, "day_wednesday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(1) == true && openHour.GetDaysOpen().get(3) == false)
            {
                dayString += mResMng.getString(R.string.day_wednesday, "day_wednesday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(1) == false && openHour.GetDaysOpen().get(3) == true)
            {
                dayString += mResMng.getString(R.string.day_wednesday, "day_wednesday") + " - ";
            }
        }

        if (openHour.GetDaysOpen().get(3) == true)
        {
            if (openHour.GetDaysOpen().get(2) == false && openHour.GetDaysOpen().get(4) == false)
            {
                dayString += mResMng.getString(R.string.day_thursday, "day_thursday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(2) == true && openHour.GetDaysOpen().get(4) == false)
            {
                dayString += mResMng.getString(R.string.day_thursday, "day_thursday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(2) == false && openHour.GetDaysOpen().get(4) == true)
            {
                dayString += mResMng.getString(R.string.day_thursday, "day_thursday") + " - ";
            }
        }

        if (openHour.GetDaysOpen().get(4) == true)
        {
            if (openHour.GetDaysOpen().get(3) == false && openHour.GetDaysOpen().get(5) == false)
            {
                dayString += mResMng.getString(R.string.day_friday, "day_friday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(3) == true && openHour.GetDaysOpen().get(5) == false)
            {
                dayString += mResMng.getString(R.string.day_friday, "day_friday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(3) == false && openHour.GetDaysOpen().get(5) == true)
            {
                dayString += mResMng.getString(R.string.day_friday, "day_friday") + " - ";
            }
        }

        if (openHour.GetDaysOpen().get(5) == true)
        {
            if (openHour.GetDaysOpen().get(4) == false && openHour.GetDaysOpen().get(6) == false)
            {
                dayString += mResMng.getString(R.string.day_saturday, "day_saturday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(4) == true && openHour.GetDaysOpen().get(6) == false)
            {
                dayString += mResMng.getString(R.string.day_saturday, "day_saturday") + ", ";
            }
            else if (openHour.GetDaysOpen().get(4) == false && openHour.GetDaysOpen().get(6) == true)
            {
                dayString += mResMng.getString(R.string.day_saturday, "day_saturday") + " - ";
            }
        }

        // Sunday has no following day, so it always writes ", ". If Saturday is open, a run
        // started earlier, as in "Saturday - Sunday" or "Friday - Sunday".
        if (openHour.GetDaysOpen().get(6) == true)
        {
            dayString += mResMng.getString(R.string.day_sunday, "day_sunday") + ", ";
        }

        // strip the trailing two-character separator, if a day was added
        dayString = dayString.substring(0, Math.max(0, dayString.length() -2));

        String hoursString = Utils.GetOpenHoursReadable(openHour);

        // The row is horizontal. The day cell has width 0 and weight 1, so it takes the space left
        // after the hours cell, which keeps its natural width and sits at the right.
        LinearLayout hoursLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hoursLayout.setLayoutParams(params);
        hoursLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView date = new TextView(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        date.setLayoutParams(params2);
        // Both cells share the same colour, a 12sp size and a black shadow offset 3 pixels right
        // and down with a blur radius of 1.5.
        date.setTextColor(getResources().getColor(R.color.screen_favorite_hours));
        date.setTextSize(12);
        date.setShadowLayer(1.5f, 3, 3, getResources().getColor(android.R.color.black));

        TextView hours = new TextView(this);
        hours.setTextColor(getResources().getColor(R.color.screen_favorite_hours));
        hours.setTextSize(12);
        hours.setShadowLayer(1.5f, 3, 3, getResources().getColor(android.R.color.black));

        date.setText(dayString);
        hours.setText(hoursString);

        hoursLayout.addView(date);
        hoursLayout.addView(hours);

        layout.addView(hoursLayout);
    }

    /**
     * Back opens RestaurantListActivity with CLEAR_TOP, which closes activities above an existing
     * instance in the task, then applies the slide transition and finishes this screen. The icon
     * may be absent from the layout, hence the null check.
     */
    @Override
    void setBackIconClickListener() {
        View backIcon = findViewById(R.id.back_icon_layout);

        if (backIcon != null) {
            backIcon.setOnClickListener(v -> {
                Intent mainIntent = new Intent(FavoriteActivity.this,RestaurantListActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);
                finish();
            });
        }
    }

    /**
     * Opens the chooser dialog. The delegate gets the picked RestaurantDB as its first argument,
     * stores it as the favorite and records that the user chose one, even when it is null, but
     * refreshes the screen only for a non-null pick.
     */
    public void button_add_restaurant_onClick(View v)
    {
        MyDelegate d = new MyDelegate() {
            @Override
            public void execute(Object... params)
            {
                RestaurantDB restaurant = (RestaurantDB) params[0];

                ClientLocalDatabaseMng.getInstance(FavoriteActivity.this, false).setFavoriteRestaurant(restaurant);

                Utils.SetUserChoseFavorite(FavoriteActivity.this);

                if (restaurant != null)
                {
                    initScreenState();
                }
            }
        };

        ChooseFavoriteDialog dialog = new ChooseFavoriteDialog(this, false);
        dialog.SetChooseDelegate(d);
        dialog.show();
    }

    /**
     * Only shows the dialog; this handler does not refresh the screen itself.
     */
    public void remove_favorite_onClick(View v)
    {
        RemoveFavoriteDialog dialog = new RemoveFavoriteDialog(this);
        dialog.show();
    }

    public void view_favorite_onClick(View v)
    {
        ClientLocalDatabaseMng db_mng = ClientLocalDatabaseMng.getInstance(this, false);
        // Selects the favorite and returns the go-to-restaurant result to the caller, which then
        // handles showing that restaurant.
        db_mng.setSelectedRestaurant(db_mng.getFavoriteRestaurant());

        // The result code is set before finish so the caller's result callback receives it.
        setResult(RestaurantListActivity.FAVORITE_ACTIVITY_RESULT_GO_TO_RESTAURANT);
        finish();
    }

    /**
     * Fills the fixed texts through mResMng, passing each resource id together with its key name.
     */
    private void SetInitialStrings()
    {
        TextView title = findViewById(R.id.text_view_title);
        TextView addRestaurantText = findViewById(R.id.text_view_add_restaurant);
        TextView infoOpenHoursTitle = findViewById(R.id.text_view_info_open);
        TextView infoDeliveryHoursTitle = findViewById(R.id.text_view_info_delivery);
        TextView infoPickupHoursTitle = findViewById(R.id.text_view_info_pickup);
        TextView viewRestaurantText = findViewById(R.id.text_view_view_restaurant);

        title.setText(mResMng.getString(R.string.screen_favorite_title, "screen_favorite_title"));
        addRestaurantText.setText(mResMng.getString(R.string.screen_favorite_add_restaurant, "screen_favorite_add_restaurant"));
        infoOpenHoursTitle.setText(mResMng.getString(R.string.screen_favorite_open, "screen_favorite_open"));
        infoDeliveryHoursTitle.setText(mResMng.getString(R.string.screen_favorite_open_delivery, "screen_favorite_open_delivery"));
        infoPickupHoursTitle.setText(mResMng.getString(R.string.screen_favorite_open_pickup, "screen_favorite_open_pickup"));
        viewRestaurantText.setText(mResMng.getString(R.string.screen_favorite_view_restaurant, "screen_favorite_view_restaurant"));
    }
}
