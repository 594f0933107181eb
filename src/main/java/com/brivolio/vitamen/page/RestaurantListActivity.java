/*
 * Shows the user's location and restaurants on a map, above either a horizontal carousel of
 * restaurants or, in WLA mode with more than one restaurant, a distance-sorted vertical list. A
 * slide-in left drawer links to the settings screens. The selected restaurant held by the local
 * database manager decides which pins are drawn: onMapReady picks the first restaurant or the
 * favorite, registers for the RESTAURANT_SELECTED event, and each firing redraws the map through
 * locationChanged. A hidden WebView, bridged to native code through a JavaScript interface, loads
 * the selected restaurant's widget page behind a spinner until showWebView reveals it; hideWebView
 * and the back key dismiss it.
 */
package com.brivolio.vitamen.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.brivolio.vitamen.CarouselSlideLayoutListener;
import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.MarkerTitleAdapter;
import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.RestaurantRecycleAdapter;
import com.brivolio.vitamen.RestaurantWebViewInterface;
import com.brivolio.vitamen.Utils;
import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.dialogs.FilterDialog;
import com.brivolio.vitamen.events.Event;
import com.brivolio.vitamen.events.EventMng;
import com.brivolio.vitamen.events.MyEvent;
import com.brivolio.vitamen.page.address.AddressWebViewActivity;
import com.brivolio.vitamen.page.privacy.PrivacyWebViewActivity;
import com.brivolio.vitamen.page.profile.ProfileWebViewActivity;
import com.brivolio.vitamen.page.terms.TermsWebViewActivity;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.brivolio.vitamen.services.CheckRestaurantsStatusService;
import com.brivolio.vitamen.views.RestaurantRecyclerView;
import com.brivolio.vitamen.views.WLChainRestaurantView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RestaurantListActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Request code checked in onRequestPermissionsResult; a grant for it runs the web interface's
     * callNow.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Request code for FavoriteActivity, which is started from the drawer only outside WLA mode.
     */
    private static final int FAVORITE_ACTIVITY_REQUEST = 10;
    /**
     * Result code FavoriteActivity returns when the user chose to open a restaurant;
     * onActivityResult then loads that restaurant's page.
     */
    public static final int FAVORITE_ACTIVITY_RESULT_GO_TO_RESTAURANT = 11;

    private DrawerLayout        mDrawerLayout;
    /**
     * Current left edge of the main content while the drawer slides, kept so the layout-change
     * listener can reapply it after any relayout.
     */
    private int                 mDrawerLayoutMain_Left  = 0;
    private RelativeLayout      mDrawerLeft;

    /**
     * Stays null in WLA chain mode, where no carousel adapter is created.
     */
    private RestaurantRecycleAdapter mRecycleAdapter      = null;
    /**
     * Null until onMapReady runs, so code that can run before the map loads checks it first.
     */
    private GoogleMap           mMap            = null;
    private BitmapDescriptor    redPinBitmap, greyPinBitmap, greenPinBitmap;
    private MyEvent             restaurantSelectedChangedEvent;
    private ClientLocalDatabaseMng  mLocalDatabaseMng;

    /**
     * Hidden at start and shown by showWebView once a restaurant page has loaded.
     */
    WebView                     mContentWebView;
    private RestaurantWebViewInterface mRestaurantWebInterface;

    /**
     * Builds the drawer, menu clicks, map, list and WebView, picking between the carousel and the
     * chain list from WLA mode and the restaurant count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restaurant_list);

        configureDrawer();
        setOnClickListeners();

        mLocalDatabaseMng = ClientLocalDatabaseMng.getInstance(this, false);
        // Starts the restaurant status service alongside this screen; it is not stopped here.
        startService(new Intent(this, CheckRestaurantsStatusService.class));

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_restaurant_list_info);
        // The map loads asynchronously, so map work is deferred to onMapReady.
        mapFragment.getMapAsync(this);


        Button          btnFavoriteRestaurant  = findViewById(R.id.button_favorite_restaurant);
        TextView        textFavoriteRestaurant = findViewById(R.id.text_view_favorite_restaurant);

        textFavoriteRestaurant .setText(mResMng.getString(R.string.screen_restaurant_list_no_restaurants, "screen_restaurant_list_no_restaurants"));
        btnFavoriteRestaurant  .setText(mResMng.getString(R.string.screen_restaurant_list_reccomend_restaurant, "screen_restaurant_list_reccomend_restaurant"));

        textFavoriteRestaurant.setTypeface(Typeface.createFromAsset(getAssets() ,  "fonts/SegoePrint.ttf"));

        // Opens an email app with a prefilled address, subject and body asking for a restaurant to
        // be added; if no app can handle ACTION_SEND, a toast is shown in place of the crash
        // startActivity would raise.
        btnFavoriteRestaurant.setOnClickListener((v) -> {

            String emailTo[]   = new String[1];
            emailTo[0]         = "contact@mealplanner.example";
            String emailText   = "Dear Mealplanner team, \n \n" + "Can you please add this restaurant: \n";

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL  , emailTo);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Please add this restaurant");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT   , emailText);

            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, mResMng.getString(R.string.screen_feedback_no_email_clients, "screen_feedback_no_email_clients"), Toast.LENGTH_SHORT).show();
            }
        });

        RestaurantRecyclerView recyclerView = findViewById(R.id.recycler_view);

        LinearLayout wlChainMasterLayout = findViewById(R.id.layout_wl_chain_master);

        // Chain mode needs both WLA mode and at least two restaurants; one WLA restaurant still
        // uses the carousel. onResume and locationChanged test the same condition, so the three
        // stay in step.
        if(Utils.isWLA(this) && this.mLocalDatabaseMng.getRestaurantList().size() > 1) {
            recyclerView.setVisibility(View.GONE);
            wlChainMasterLayout.setVisibility(View.VISIBLE);
            ScrollView wlChainScrollView = findViewById(R.id.scroll_view_wl_chain);
            // Gives the chain scroll view an overscroll bounce.
            OverScrollDecoratorHelper.setUpOverScroll(wlChainScrollView);

        } else {

            // Horizontal carousel with no circular looping; CarouselSlideLayoutListener adjusts
            // items after each layout pass.
            final CarouselLayoutManager manager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
            manager.setPostLayoutListener(new CarouselSlideLayoutListener());

            mRecycleAdapter = new RestaurantRecycleAdapter(this, mLocalDatabaseMng);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(mRecycleAdapter);
            // CenterScrollListener snaps the nearest item to the centre when scrolling stops.
            recyclerView.addOnScrollListener(new CenterScrollListener());
            // Lets up to 20 views of item type 0 wait in the recycled pool, fewer view inflations
            // while the carousel scrolls.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);

            // Stops any running camera animation on the map while the user scrolls the list; the
            // null check covers scrolling before the map is ready.
            recyclerView.SetScrollingDelegate(new MyDelegate() {
                @Override
                public void execute(Object... params) {
                    if(mMap != null)
                        mMap.stopAnimation();
                }
            });
        }

        // show Recommend Restaurant layout ?
        if(   mLocalDatabaseMng.getRestaurantList().size() == 0 &&
              mLocalDatabaseMng.getFavoriteRestaurant()    == null
              && !Utils.isWLA(this)) {
            // Shown only when there are no restaurants and no favorite outside WLA mode, so the
            // user gets the email-request button in place of an empty list.
            RelativeLayout recommendLayout = findViewById(R.id.layout_recommend_restaurant);
            recommendLayout.setVisibility(View.VISIBLE);
        }

        /* WEB VIEW INITIALIZATION START*/
        mContentWebView            = findViewById(R.id.web_view_content);
        WebSettings webSettings    = mContentWebView.getSettings();

        // The restaurant page needs JavaScript and DOM storage to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        /* Add the JavaScript Interface to use */
        mRestaurantWebInterface = new RestaurantWebViewInterface(this);
        // Page scripts reach the native side through the object named restaurantNativeInterface;
        // the same instance answers permission results and is destroyed in onDestroy.
        mContentWebView.addJavascriptInterface(mRestaurantWebInterface, "restaurantNativeInterface");
        /* WEB VIEW INITIALIZATION END*/
    }

    /**
     * Sets up pins, padding and camera, picks the starting restaurant, then registers for
     * RESTAURANT_SELECTED so each later selection redraws the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap    = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setInfoWindowAdapter(new MarkerTitleAdapter(getLayoutInflater()));

        greyPinBitmap   = BitmapDescriptorFactory.fromResource(R.drawable.pin_grey_48);
        greenPinBitmap  = BitmapDescriptorFactory.fromResource(R.drawable.pin_green_48);
        redPinBitmap    = BitmapDescriptorFactory.fromResource(R.drawable.pin_red_48);

        Display display = getWindowManager().getDefaultDisplay();
        Point size      = new Point();
        display.getSize(size);
        int width       = size.x;
        int height      = size.y;
        // Side padding is 40 percent of screen width, bottom padding half the height. On a 1080 by
        // 1920 screen that gives 432 pixels left, top and right and 960 at the bottom, so fitted
        // markers land in the upper central area above the list.
        double sideOffset = (width/2.5);
        int mapSidePadding = (int)sideOffset;
        mMap.setPadding(mapSidePadding, mapSidePadding, mapSidePadding, height/2);
        // Uses the same padding so the map logo can be pulled back out of the padded band.
        moveGoogleLogoToTopRight(mapSidePadding);

        LatLng latLng                   = LocationDataHandler.Companion.instance(this).getLocation();
        // Starts at zoom 13 on the user's location; locationChanged later animates to fit the
        // pins.
        CameraUpdate center             = CameraUpdateFactory.newLatLngZoom(latLng, 13.0F);
        mMap.moveCamera(center);

        RestaurantDB selectedRestaurantDB = null;

        // Defaults to the first restaurant in the list, if any.
        if(this.mLocalDatabaseMng.getRestaurantList().size() > 0)
            selectedRestaurantDB          = this.mLocalDatabaseMng.getRestaurantList().get(0);

        {
            // A favorite, when set, takes precedence over the first restaurant.
            RestaurantDB favoriteRestaurantDB = mLocalDatabaseMng.getFavoriteRestaurant();
            if(favoriteRestaurantDB != null)
                selectedRestaurantDB = favoriteRestaurantDB;
        }


        if(selectedRestaurantDB != null) {
            // With neither a restaurant nor a favorite nothing is selected, and locationChanged
            // draws only the user's pin.
            mLocalDatabaseMng.setSelectedRestaurant(selectedRestaurantDB);
        }

        MyDelegate restaurantLocationsChangedDelegate = new MyDelegate() {
            @Override
            public void execute(Object... params) {
                locationChanged();
            }
        };
        restaurantSelectedChangedEvent  = new MyEvent(Event.RESTAURANT_SELECTED, restaurantLocationsChangedDelegate);


        // Registered only here, after mMap is set, so locationChanged never runs for this event
        // before the map exists.
        mEventMng.addEvent(restaurantSelectedChangedEvent);

        // Draws the first set of markers straight away, without waiting for an event.
        locationChanged();
    }

    /**
     * Refreshes the drawer texts, possibly for a language change, and rebuilds whichever list this
     * screen uses.
     */
    @Override
    protected void onResume() {

        setInitialStrings();
        super.onResume();

        if (Utils.isWLA(this) && this.mLocalDatabaseMng.getRestaurantList().size() > 1) {
            reloadWLChainRestaurants();
        } else {
            // Relies on the carousel branch of onCreate having created the adapter under the same
            // condition.
            this.mRecycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While the restaurant page is showing, back steps through its history, and from its first
     * page hides it; only with the page hidden does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(mContentWebView.getVisibility() == View.VISIBLE) {
            if (mContentWebView.canGoBack()) {
                mContentWebView.goBack();
            } else {
                hideWebView();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a plain back from the favorites screen does nothing here.
        if(requestCode == FAVORITE_ACTIVITY_REQUEST && resultCode == FAVORITE_ACTIVITY_RESULT_GO_TO_RESTAURANT){
            mDrawerLayout.closeDrawer(mDrawerLeft);
            // false means the page URL gets no reservation flag.
            goToNextScreen(false);
        }
    }

    /**
     * Rebuilds the chain list sorted nearest first, then sizes its scroll view once the new rows
     * have been laid out.
     */
    private void reloadWLChainRestaurants() {

        // This orders restaurants by ascending GetDistance.
        final Comparator<RestaurantDB> compare = (RestaurantDB lhs,RestaurantDB rhs) -> Float.compare(lhs.GetDistance(), rhs.GetDistance());

        ArrayList<RestaurantDB> restaurantList = this.mLocalDatabaseMng.getRestaurantList();
        // Sorts the list object getRestaurantList returns in place; locationChanged draws markers
        // from that method's list.
        Collections.sort(restaurantList, compare);

        LinearLayout wlRestaurantChainLayout = findViewById(R.id.layout_wl_chain);

        // Clears the previous rows so repeated onResume calls do not stack duplicates.
        wlRestaurantChainLayout.removeAllViews();

        for(RestaurantDB restaurantDB : restaurantList ) {
            WLChainRestaurantView wlChainRestaurantView = new WLChainRestaurantView(this, restaurantDB);

            wlRestaurantChainLayout.addView(wlChainRestaurantView);
        }

        /* recalculate the "scroll_view_wl_chain" height */
        TimerTask scrollViewResizingTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so view measuring and resizing are sent
                // to the UI thread.
                runOnUiThread(() -> {

                    View shadowView = findViewById(R.id.view_wl_shadow);
                    TextView locationsSortedTextView = findViewById(R.id.text_view_locations_by_distance);
                    View separatorView = findViewById(R.id.view_wl_separator);

                    int windowHeight = getWindow().findViewById(android.R.id.content).getHeight();
                    int shadowViewHeight = shadowView.getHeight();
                    int locationsSortedHeight = locationsSortedTextView.getHeight();
                    int separatorHeight = separatorView.getHeight();
                    int restaurantsHeight = wlRestaurantChainLayout.getHeight();

                    ScrollView scrollView = findViewById(R.id.scroll_view_wl_chain);
                    // The scroll view may take up to half the content height minus the header
                    // views. With height 1800, shadow 20, title 60 and separator 2, that is 900
                    // minus 82, giving 818.
                    int availableSpaceScrollViewHeight = windowHeight / 2 - shadowViewHeight - locationsSortedHeight - separatorHeight;
                    // Takes the smaller of the list height and the space available. 500 pixels of
                    // rows give 500, so the box hugs a short list; 1200 give 818, so a long list
                    // scrolls.
                    int finalSpaceScrollViewHeight = restaurantsHeight < availableSpaceScrollViewHeight ? restaurantsHeight : availableSpaceScrollViewHeight;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, finalSpaceScrollViewHeight);
                    scrollView.setLayoutParams(params);
                });
            }
        };

        // run after a delay so the layout has been drawn
        Timer scrollViewResizeTimer = new Timer();
        // The one-second wait is meant to let the rows lay out before their heights are read; the
        // task runs once.
        scrollViewResizeTimer.schedule(scrollViewResizingTask, 1000L);
    }

    /**
     * Redraws every marker: the user's pin, the selected restaurant, and the rest of the list. It
     * is called from onMapReady and on each RESTAURANT_SELECTED event, and posts to the UI thread
     * because the event may come from elsewhere.
     */
    private void locationChanged() {

        runOnUiThread( () -> {
            // Removes all markers first so a new selection does not leave old pins behind.
            mMap.clear();

            String youAreHereString         = mResMng.getString(R.string.screen_restaurant_list_you_are_here, "screen_restaurant_list_you_are_here");
            LatLng latLng                   = LocationDataHandler.Companion.instance(this).getLocation();

            Marker userMarker   = mMap.addMarker( new MarkerOptions().icon(redPinBitmap)
                    .position(latLng).title(youAreHereString).visible(true) );

            RestaurantDB selectedRestaurantDB   = mLocalDatabaseMng.getSelectedRestaurant();

            if(selectedRestaurantDB != null) {

                // Coordinates are stored as strings; a value that is not a number makes
                // parseDouble throw NumberFormatException.
                double lat                          = Double.parseDouble(selectedRestaurantDB.GetLatitude());
                double lng                          = Double.parseDouble(selectedRestaurantDB.GetLongitude());
                LatLng selectedLatLng               = new LatLng(lat, lng);
                Marker restaurantMarker             = mMap.addMarker( new MarkerOptions().icon(greenPinBitmap)
                        .position(selectedLatLng).title(selectedRestaurantDB.GetName()).visible(true));

                // Both info windows are requested, but the map shows one at a time, so the
                // restaurant's title is the one left open.
                userMarker.showInfoWindow();
                restaurantMarker.showInfoWindow();

                ArrayList<Marker> markers = new ArrayList<Marker>();

                markers.add(userMarker);
                markers.add(restaurantMarker);

                // The bounds cover exactly the user and the selected restaurant; other restaurants
                // can fall outside the view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }

                LatLngBounds bounds = builder.build();

                Display display = getWindowManager().getDefaultDisplay();
                Point size      = new Point();
                display.getSize(size);
                int width       = size.x;
                int height      = size.y;

                // Fits the bounds into the full screen size with no extra padding; the map padding
                // set in onMapReady still keeps the pins above the list.
                CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0);
                // The move takes 300 milliseconds, and the carousel scroll delegate can stop it
                // partway.
                mMap.animateCamera(center, 300, null);

                // draw all other restaurants
                ArrayList<RestaurantDB> restaurantList      = mLocalDatabaseMng.getRestaurantList();
                int                     iRestaurantCount    = restaurantList.size();

                for(int i=0; i<iRestaurantCount; ++i) {

                    RestaurantDB restaurantDB               = restaurantList.get(i);
                    double lat2                             = Double.parseDouble(restaurantDB.GetLatitude());
                    double lng2                             = Double.parseDouble(restaurantDB.GetLongitude());

                    LatLng restaurantLatLng = new LatLng(lat2, lng2);

                    // The selected restaurant was already drawn, so its UID is skipped here to
                    // avoid a second pin.
                    if(!selectedRestaurantDB.GetUID().contentEquals(restaurantDB.GetUID())) {
                        // In chain mode every location shows green, since no single pick stands
                        // apart; otherwise the other restaurants are grey.
                        if(Utils.isWLA(this) && mLocalDatabaseMng.getRestaurantList().size()>1)
                            mMap.addMarker(new MarkerOptions().icon(greenPinBitmap).position(restaurantLatLng).title(restaurantDB.GetName()));
                        else
                            mMap.addMarker(new MarkerOptions().icon(greyPinBitmap).position(restaurantLatLng).title(restaurantDB.GetName()));
                    }
                }
            }
        });
    }

    /**
     * Makes the main content slide right along with the left drawer, while the drawer's own
     * content moves in from an offset, giving a parallax effect.
     */
    private void configureDrawer() {

        mDrawerLayout                   = findViewById(R.id.drawer_layout_restaurant_list);
        mDrawerLeft                     = findViewById(R.id.left_drawer_restaurant_list);

        final RelativeLayout mainLayout = findViewById(R.id.layout_main_restaurant_list);
        final LinearLayout leftDrawerLayoutContent = findViewById(R.id.left_drawer_content_restaurant_list);

        // Touches on the main layout are discarded while another visible window covers it.
        mainLayout.setFilterTouchesWhenObscured(true);

        // Any relayout would reset the main layout's left edge, so the last slide position is
        // written back each time.
        mDrawerLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> mainLayout.setLeft(mDrawerLayoutMain_Left));
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                if(drawerView == mDrawerLeft) {
                    // The main content moves by the drawer's visible width, so with an 800-pixel
                    // drawer at offset 0.5 it sits at 400.
                    float            newLeft = mDrawerLeft.getWidth() * slideOffset;
                    // The drawer content starts 75 percent of the drawer width in and reaches 0
                    // when fully open. For 800 pixels at offset 0.5 that is 600 times 0.5, giving
                    // 300.
                    int             newSlide = (int)((double)mDrawerLeft.getWidth() * (0.75));

                    mDrawerLayoutMain_Left = (int)newLeft;
                    mainLayout.setLeft(mDrawerLayoutMain_Left);
                    leftDrawerLayoutContent.setLeft((int)(newSlide * (1.0F - slideOffset)));
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    ////////////////////
    //// ON CLICKS  ////
    ////////////////////
    public void button_settings_onClick(View view) {
        // Referenced by name from the layout's onClick attribute, so it must stay public with a
        // View parameter.
        mDrawerLayout.openDrawer(mDrawerLeft);
    }

    /**
     * Opens a new filter dialog on each tap.
     */
    public void button_filter_onClick(View view) {
        FilterDialog filterDialog = new FilterDialog(this);

        filterDialog.show();
    }


    /**
     * Wires each drawer row to its screen. Favorites and feedback are hidden in WLA mode, and
     * their click handlers are never set there. Favorites is started for a result so
     * onActivityResult can jump to a chosen restaurant.
     */
    public void setOnClickListeners() {

        LinearLayout    layout_settings_home        = findViewById(R.id.layout_settings_home);
        LinearLayout    layout_settings_profile     = findViewById(R.id.layout_settings_profile);
        LinearLayout    layout_settings_address     = findViewById(R.id.layout_settings_address);
        LinearLayout    layout_settings_favorite    = findViewById(R.id.layout_settings_favorite);
        LinearLayout    layout_settings_languages   = findViewById(R.id.layout_settings_languages);
        LinearLayout    layout_settings_feedback    = findViewById(R.id.layout_settings_feedback);
        LinearLayout    layout_settings_terms       = findViewById(R.id.layout_settings_terms);
        LinearLayout    layout_settings_about       = findViewById(R.id.layout_settings_about);
        LinearLayout    layout_settings_privacy     = findViewById(R.id.layout_settings_privacy);


        // Home only closes the drawer, since this screen is home.
        layout_settings_home      .setOnClickListener( view -> mDrawerLayout.closeDrawer(mDrawerLeft) );
        layout_settings_profile   .setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, ProfileWebViewActivity.class)));
        layout_settings_address   .setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, AddressWebViewActivity.class)));

        if(Utils.isWLA(this))
            layout_settings_favorite.setVisibility(View.GONE);
        else
            layout_settings_favorite.setOnClickListener( view -> startActivityForResult( new Intent(RestaurantListActivity.this, FavoriteActivity.class), FAVORITE_ACTIVITY_REQUEST));

        layout_settings_languages .setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, LanguagesActivity.class)));

        if(Utils.isWLA(this))
            layout_settings_feedback.setVisibility(View.GONE);
        else
            layout_settings_feedback.setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, FeedbackActivity.class)));

        layout_settings_terms     .setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, TermsWebViewActivity.class)));
        layout_settings_about     .setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, AboutActivity.class)));
        layout_settings_privacy   .setOnClickListener( view -> startActivity(new Intent(RestaurantListActivity.this, PrivacyWebViewActivity.class)));
    }

    /**
     * Loads the selected restaurant's widget page and shows the spinning loader over the list. The
     * WebView stays hidden until showWebView runs.
     */
    public void goToNextScreen(boolean reservation) {

        boolean isWLA                   = Utils.isWLA(this);
        // The source value is android_branded in WLA mode and android otherwise, and the branded
        // flag repeats the same choice.
        String source = isWLA ? "android_branded" : "android";

        String languageCode = mResMng.getSelectedLanguageCode();

        // The widget URL is appended to with '&', so it must already contain a query string. A
        // selected restaurant must exist, or getSelectedRestaurant().GetWidgetUrl() fails.
        StringBuilder builder = new StringBuilder(mLocalDatabaseMng.getSelectedRestaurant().GetWidgetUrl());
        // Adds the current language and fixed client and platform identifiers.
        builder.append("&language_code=").append(languageCode).append("&client=brivolio&client_platform=android");
        builder.append("&source=").append(source);
        builder.append("&branded=").append(isWLA);
        builder.append("&client_version=").append(Utils.getAppVersion(this));

        if(reservation)
            builder.append("&reservation=true");

        mContentWebView.loadUrl(builder.toString());

        ImageView progress_circle = findViewById(R.id.progress_circle);
        Animation rotateAnime     = AnimationUtils.loadAnimation(this, R.anim.progress_indeterminate_anim);
        // The spinner repeats until showWebView clears it.
        rotateAnime.setRepeatCount(Animation.INFINITE);
        progress_circle.startAnimation(rotateAnime);

        RelativeLayout layout_web_loader    = findViewById(R.id.layout_web_loader);

        // The loader slides in from the right over the list.
        Animation startAnimation        = AnimationUtils.loadAnimation(this, R.anim.screen_next_to_left);
        layout_web_loader.startAnimation(startAnimation);
        layout_web_loader.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the drawer labels and the chain list title from the resource manager, whose second
     * argument is the string key name; called on every resume, so a language change shows up on
     * return.
     */
    private void setInitialStrings() {
        TextView text_view_settings_home        = findViewById(R.id.text_view_settings_home);
        TextView text_view_settings_profile     = findViewById(R.id.text_view_settings_profile);
        TextView text_view_settings_address     = findViewById(R.id.text_view_settings_address);
        TextView text_view_settings_favorite    = findViewById(R.id.text_view_settings_favorite);
        TextView text_view_settings_other       = findViewById(R.id.text_view_settings_other);
        TextView text_view_settings_languages   = findViewById(R.id.text_view_settings_languages);
        TextView text_view_settings_feedback    = findViewById(R.id.text_view_settings_feedback);
        TextView text_view_settings_terms       = findViewById(R.id.text_view_settings_terms);
        TextView text_view_settings_about       = findViewById(R.id.text_view_settings_about);
        TextView text_view_settings_privacy     = findViewById(R.id.text_view_settings_privacy);

        TextView text_view_locations_by_distance= findViewById(R.id.text_view_locations_by_distance);

        text_view_settings_home     .setText(mResMng.getString(R.string.left_drawer_menu_home, "left_drawer_menu_home"));
        text_view_settings_profile  .setText(mResMng.getString(R.string.left_drawer_menu_profile, "left_drawer_menu_profile"));
        text_view_settings_address  .setText(mResMng.getString(R.string.left_drawer_menu_address, "left_drawer_menu_address"));
        text_view_settings_favorite .setText(mResMng.getString(R.string.left_drawer_menu_favorite, "left_drawer_menu_favorite"));
        text_view_settings_other    .setText(mResMng.getString(R.string.left_drawer_menu_other, "left_drawer_menu_other"));
        text_view_settings_languages.setText(mResMng.getString(R.string.left_drawer_menu_languages, "left_drawer_menu_languages"));
        text_view_settings_feedback .setText(mResMng.getString(R.string.left_drawer_menu_feedback, "left_drawer_menu_feedback"));
        text_view_settings_terms    .setText(mResMng.getString(R.string.left_drawer_menu_terms, "left_drawer_menu_terms"));
        text_view_settings_about    .setText(mResMng.getString(R.string.left_drawer_menu_about, "left_drawer_menu_about"));
        text_view_settings_privacy  .setText(mResMng.getString(R.string.left_drawer_menu_privacy, "left_drawer_menu_privacy"));

        text_view_locations_by_distance.setText(mResMng.getString(R.string.screen_restaurant_list_locations_by_distance, "screen_restaurant_list_locations_by_distance"));
    }

    /**
     * Swaps the loader for the loaded page and fires NAVIGATE_TO_RESTAURANT_VIEW. All of this is
     * posted to the UI thread, so it can be called from any thread.
     */
    public void showWebView() {
        runOnUiThread( () -> {
            EventMng.getInstance().fireEvent(Event.NAVIGATE_TO_RESTAURANT_VIEW);

            RelativeLayout layout_web_loader = findViewById(R.id.layout_web_loader);
            ImageView progress_circle        = findViewById(R.id.progress_circle);

            progress_circle.clearAnimation();
            layout_web_loader.setVisibility(View.GONE);

            mContentWebView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Slides the page out to the right, making it invisible only when the animation ends, so it
     * stays visible during the slide.
     */
    public void hideWebView() {
        runOnUiThread( () -> {
            Animation startAnimation        = AnimationUtils.loadAnimation(RestaurantListActivity.this, R.anim.screen_current_to_right);
            mContentWebView.startAnimation(startAnimation);

            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the WebView laid out; onBackPressed then
                    // sees it as not visible and goes back to default handling.
                    mContentWebView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
    }

    /**
     * Other request codes go to the superclass. For this one, only the first result is checked,
     * and an empty result array, as when the request is cancelled, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {
        if(requestCode != REQUEST_CODE_ASK_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mRestaurantWebInterface.callNow();
        }
    }

    /**
     * Moves the map's logo view, looked up by tag, to the top right corner. Negative top and right
     * margins equal to the map padding push it back out over the padded band, and turning off
     * clipping to padding on its parent keeps it drawn there.
     */
    private void moveGoogleLogoToTopRight(int mapSidePadding) {
        View googleWatermarkAsRealView = findViewById(R.id.map_restaurant_list_info).findViewWithTag("GoogleWatermark");

        RelativeLayout.LayoutParams googleWatermarkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayoutParent = (RelativeLayout) googleWatermarkAsRealView.getParent();
        relativeLayoutParent.setClipToPadding(false);
        googleWatermarkParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        googleWatermarkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        googleWatermarkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        googleWatermarkParams.setMargins(0,-mapSidePadding,-mapSidePadding,0);
        googleWatermarkAsRealView.setLayoutParams(googleWatermarkParams);
    }

    /**
     * Releases what onCreate and onMapReady set up: the WebView bridge and the RESTAURANT_SELECTED
     * registration.
     */
    @Override
    protected void onDestroy() {
        // The bridge and the marker redraw are released before the activity is torn down.
        mRestaurantWebInterface.destroy();
        mEventMng.removeEvent(restaurantSelectedChangedEvent);
        super.onDestroy();
    }
}
