/*
 * Shows one restaurant as a large card: name, service icons, distance, cuisines, a status badge, a
 * teaser background image, and a bottom bar with a see-menu and a table-reservation action.
 * setRestaurant fills the card and drops any pending show. showMenuButton waits 500 ms on a Timer
 * thread, stores the restaurant as selected, then on the UI thread builds a blurred strip from a
 * screenshot of the card and slides the bar in; hideMenuButton cancels that and hides the bar.
 * Each action disables the see-menu layout and calls the hosting RestaurantListActivity, and the
 * NAVIGATE_TO_RESTAURANT_VIEW event, registered only while the view is attached, enables it again.
 */
package com.brivolio.vitamen.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brivolio.vitamen.BlurBuilder;
import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.RestaurantStatusList;
import com.brivolio.vitamen.Utils;
import com.brivolio.vitamen.events.Event;
import com.brivolio.vitamen.events.EventMng;
import com.brivolio.vitamen.events.MyEvent;
import com.brivolio.vitamen.page.RestaurantListActivity;
import com.brivolio.vitamen.restaurant.RestaurantDB;

import java.util.Timer;
import java.util.TimerTask;

public class RestaurantBigView extends LinearLayout {
    // Width in pixels of the unblurred stripe separating the two bottom actions
    private static final int TABLE_RESERVATION_SEPARATOR_WIDTH = 4;

    RelativeLayout mLayoutSeeMenu;
    RelativeLayout mBottomLayout;
    ImageView mBlurredImageView;
    TextView mSeeMenuTextView;
    TextView mTableReservationTextView;
    private Activity mContext;
    private TextView nameTextView;
    private ImageView pickupImageView;
    private ImageView deliveryImageView;
    private ImageView reservationImageView;
    private ImageView preserveImageView;
    private TextView distanceTextView;
    private TextView cuisineTextView;
    private TextView offlineTextView;
    private ImageView favImageView;
    private TextView inReviewTextView;
    /**
     * Teaser image cached with the id of the restaurant it was loaded for, so setRestaurant on the
     * same restaurant reuses it instead of loading again; null until a load succeeds or after
     * Glide clears it.
     */
    private Pair<Long, Drawable> backgroundDrawable;
    private RestaurantDB mRestaurant = null;
    private RelativeLayout layoutMain;
    private ResourceMng mResMng;
    private View rightStatusSeparator;
    private LinearLayout statusLayout;
    /**
     * Non-null from the moment a show is scheduled until hideMenuButton or setRestaurant clears
     * it, even after the task has run; showMenuButton schedules only while it is null, so repeated
     * calls never stack tasks.
     */
    private Timer mTimer;
    /**
     * Blurred bottom strip for the current restaurant; null means the next show builds it again
     * from a fresh screenshot.
     */
    private Bitmap mBlurredImage = null;
    MyEvent mNavigateToRestaurantView;
    /**
     * Both flags are set by setRestaurant and read by the show task, which uses them for the
     * see-menu visibility and to decide whether to draw the separator.
     */
    boolean mHasPickupOrDelivery;
    boolean mHasTableReservation;

    public RestaurantBigView(Context context) {
        super(context);

        // The cast requires an Activity, because runOnUiThread is needed later; any other context
        // throws ClassCastException here.
        mContext = (Activity) context;
        initialize();
    }

    public RestaurantBigView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = (Activity) context;
        initialize();
    }

    /**
     * Inflates the layout, binds child views, wires the two action buttons and makes the
     * navigation event that re-enables them.
     */
    private void initialize() {
        // Inflating with this as root attaches the layout's views as children of this card, so the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.restaurant_big_layout, this);

        layoutMain = findViewById(R.id.layout_big_main);
        nameTextView = findViewById(R.id.text_view_restaurant_name);
        pickupImageView = findViewById(R.id.image_view_pickup);
        deliveryImageView = findViewById(R.id.image_view_delivery);
        reservationImageView = findViewById(R.id.image_view_reservation);
        preserveImageView = findViewById(R.id.image_view_preserve);
        distanceTextView = findViewById(R.id.text_view_distance);
        cuisineTextView = findViewById(R.id.text_view_cuisine);
        offlineTextView = findViewById(R.id.text_view_restaurant_offline);
        rightStatusSeparator = findViewById(R.id.view_status_right_separator);
        favImageView = findViewById(R.id.image_view_favorite_icon);
        statusLayout = findViewById(R.id.layout_restaurant_status);
        inReviewTextView = findViewById(R.id.text_view_in_review);

        mResMng = ResourceMng.getInstance(mContext);
        mBlurredImageView = findViewById(R.id.image_view_blurred);
        mSeeMenuTextView = findViewById(R.id.text_view_see_menu);
        mTableReservationTextView = findViewById(R.id.text_view_table_reservation);
        mBottomLayout = findViewById(R.id.layout_bottom_action);
        // Needs mResMng and the three text views, so it must run after they are bound.
        setInitialStrings();

        mLayoutSeeMenu = findViewById(R.id.layout_see_menu);
        // Both actions disable mLayoutSeeMenu, not the view that was tapped, so a second tap is
        // blocked until the navigation event enables it again; the see-menu action passes false
        // and the reservation action true.
        mSeeMenuTextView.setOnClickListener(v -> {
            mLayoutSeeMenu.setEnabled(false);
            ((RestaurantListActivity) mContext).goToNextScreen(false);
        });
        mTableReservationTextView.setOnClickListener(v -> {
            mLayoutSeeMenu.setEnabled(false);
            ((RestaurantListActivity) mContext).goToNextScreen(true);
        });

        MyDelegate enableSeeMenuDelegate = new MyDelegate() {
            @Override
            public void execute(Object... params) {
                // Views may be changed only on the UI thread, so the change is posted there
                // whichever thread fires the event.
                mContext.runOnUiThread(() -> mLayoutSeeMenu.setEnabled(true));

            }
        };
        mNavigateToRestaurantView = new MyEvent(Event.NAVIGATE_TO_RESTAURANT_VIEW, enableSeeMenuDelegate);
    }

    /**
     * The event is registered only while the view is on the window, so the event manager does not
     * keep it and its activity after the activity finishes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventMng.getInstance().addEvent(mNavigateToRestaurantView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the event here pairs each add from onAttachedToWindow, so repeated attach and
        // detach leaves at most one registration.
        EventMng.getInstance().removeEvent(mNavigateToRestaurantView);
        super.onDetachedFromWindow();
    }

    /**
     * Cancelling the timer stops a show that has not run yet from revealing the bar afterwards,
     * and clearing it lets the next showMenuButton schedule again. INVISIBLE keeps the bar's
     * layout space, so the blur view keeps the size that the screenshot crop relies on.
     */
    public void hideMenuButton() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            mBottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Schedules the show 500 ms later, only if no timer is pending. A call made while the earlier
     * task's timer is still held does nothing until hideMenuButton or setRestaurant resets it.
     */
    public void showMenuButton() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the selection is stored before any UI work is
                // posted.
                ClientLocalDatabaseMng.getInstance(mContext, false).setSelectedRestaurant(
                        RestaurantBigView.this.mRestaurant);
                mContext.runOnUiThread(() -> {
                    // The see-menu action is refreshed only when the bar is already showing; a
                    // first show leaves it as setRestaurant set it.
                    if (mBottomLayout.getVisibility() == View.VISIBLE) {
                        mSeeMenuTextView.setVisibility(mHasPickupOrDelivery ? View.VISIBLE : View.GONE);
                        mLayoutSeeMenu.setEnabled(true);

                    }
                    // The blur is built once per restaurant and reused; setRestaurant resets it for
                    // another restaurant.
                    if (mBlurredImage == null) {
                        // The screenshot covers the whole card; the crop takes its bottom rows,
                        // matching the blur view's size. For a 1080x1200 card with a 1080x150 blur
                        // view, the crop starts at y 1050 and is 150 rows high.
                        Bitmap screenshot = BlurBuilder.getScreenshot(RestaurantBigView.this);
                        if (screenshot != null) {
                            Bitmap blurBitmap = Bitmap.createBitmap(screenshot, 0, screenshot.getHeight() - mBlurredImageView.getHeight(), mBlurredImageView.getWidth(), mBlurredImageView.getHeight());
                            // The separator stripe is cut from the unblurred crop before blurring,
                            // centred and TABLE_RESERVATION_SEPARATOR_WIDTH wide; with a width of
                            // 1080 it spans x 538 to 542.
                            Bitmap stripeBitmap = Bitmap.createBitmap(blurBitmap, mBlurredImageView.getWidth() / 2 - TABLE_RESERVATION_SEPARATOR_WIDTH/2, 0, TABLE_RESERVATION_SEPARATOR_WIDTH, mBlurredImageView.getHeight());
                            mBlurredImage = BlurBuilder.blur(mContext, blurBitmap);
                            // Equal flags mean both actions are visible, or neither is; only then
                            // is the sharp stripe painted back into the middle of the blur.
                            if (RestaurantBigView.this.mRestaurant != null && RestaurantBigView.this.mHasTableReservation == RestaurantBigView.this.mHasPickupOrDelivery) {
                                Canvas finalCanvas = new Canvas(mBlurredImage);
                                Rect from = new Rect(0, 0, stripeBitmap.getWidth(),
                                        stripeBitmap.getHeight());

                                // The target spans the same 4 centred pixels across the blurred
                                // image's full height, so the stripe is scaled if the blur output
                                // differs in size from the crop.
                                Rect to = new Rect(mBlurredImage.getWidth() / 2 - TABLE_RESERVATION_SEPARATOR_WIDTH/2, 0, mBlurredImage.getWidth() / 2 + TABLE_RESERVATION_SEPARATOR_WIDTH/2, mBlurredImage.getHeight());
                                finalCanvas.drawBitmap(stripeBitmap, from, to, null);
                            }
                            mBlurredImageView.setBackground(new BitmapDrawable(mContext.getResources(), mBlurredImage));
                        }
                    }
                    // When no screenshot was taken, the bar stays hidden and RESTAURANT_SELECTED
                    // is not fired. The timer is still held, so only hideMenuButton or
                    // setRestaurant lets a later call retry.
                    if (mBlurredImage != null) {
                        Animation bottomUp = AnimationUtils.loadAnimation(mContext, R.anim.in_from_below);
                        // This duration replaces the one given in the animation resource.
                        bottomUp.setDuration(250);

                        mBottomLayout.startAnimation(bottomUp);
                        mBottomLayout.setVisibility(View.VISIBLE);

                        EventMng.getInstance().fireEvent(Event.RESTAURANT_SELECTED);
                    }

                });
            }
        };
        // A second call while a show is pending is ignored, so at most one task is scheduled per
        // timer.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(task, 500);
        }
    }

    /**
     * Fills the card for restaurant, which must be non-null. It also drops any pending show, so
     * the caller has to call showMenuButton again to show the bar.
     */
    public void setRestaurant(final RestaurantDB restaurant) {
        // Another restaurant gets its own blur, from its image and with its buttons' separator.
        if (mRestaurant != null && mRestaurant.GetId() != restaurant.GetId()) {
            mBlurredImage = null;
        }
        this.mRestaurant = restaurant;
        // Cancels a show scheduled before, so that showMenuButton can schedule a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cleared even when no timer existed, so showMenuButton can always schedule after this
        // call.
        mTimer = null;
        nameTextView.setText(restaurant.GetName().trim());

        if (mRestaurant.GetHasPickup()) {
            pickupImageView.setVisibility(View.VISIBLE);
        } else {
            pickupImageView.setVisibility(View.GONE);
        }

        if (mRestaurant.GetHasDelivery()) {
            deliveryImageView.setVisibility(View.VISIBLE);
        } else {
            deliveryImageView.setVisibility(View.GONE);
        }

        if (mRestaurant.GetHasReservation()) {
            reservationImageView.setVisibility(View.VISIBLE);
        } else {
            reservationImageView.setVisibility(View.GONE);
        }

        if (mRestaurant.GetHasPreserve()) {
            preserveImageView.setVisibility(View.VISIBLE);
        } else {
            preserveImageView.setVisibility(View.GONE);
        }

        distanceTextView.setText(Utils.GetDistanceLocalized(mRestaurant.GetLocale(), mRestaurant.GetDistance()));
        cuisineTextView.setText(mRestaurant.GetCuisines());

        // Open state comes from the shared status list for this id, judged against the
        // restaurant's delivery and pickup flags.
        boolean isOpen = RestaurantStatusList.getInstance(mContext).getRestaurantStatus(restaurant.GetId()).IsOpen(restaurant.GetHasDelivery(), restaurant.GetHasPickup());

        boolean isFavorite = false;
        favImageView.setVisibility(GONE);
        rightStatusSeparator.setVisibility(VISIBLE);
        RestaurantDB fav = ClientLocalDatabaseMng.getInstance(mContext, false).getFavoriteRestaurant();
        // Favorite is matched on the UID text, not the numeric id.
        if (fav != null && fav.GetUID().contentEquals(mRestaurant.GetUID())) {
            isFavorite= true;
        }

        // These are the defaults for every branch but the favorite one, which swaps them.
        rightStatusSeparator.setVisibility(VISIBLE);
        favImageView.setVisibility(GONE);
        offlineTextView.setTextColor(Color.WHITE);
        // The badge shows the first matching state in this order: favorite, in review (skipped
        // when Utils.isWLA), open, order later, closed. A closed favorite restaurant therefore
        // shows the favorite badge.
        if(isFavorite) {
            rightStatusSeparator.setVisibility(GONE);
            favImageView.setVisibility(VISIBLE);
            offlineTextView.setText(mResMng.getString(R.string.screen_restaurant_page_favorite, "screen_restaurant_page_favorite"));
            statusLayout.setBackgroundResource(R.drawable.status_shape_favorite);
        } else if (mRestaurant.IsInReview() && !Utils.isWLA(mContext)) {
            statusLayout.setBackgroundResource(R.drawable.status_shape_review_red);
            offlineTextView.setText(mResMng.getString(R.string.screen_restaurant_page_review, "screen_restaurant_page_review"));
            offlineTextView.setTextColor(getResources().getColor(R.color.status_red));
        } else if (isOpen) {
            offlineTextView.setText(mResMng.getString(R.string.screen_restaurant_page_open, "screen_restaurant_page_open"));
            statusLayout.setBackgroundResource(R.drawable.status_shape_green);
        } else if (mRestaurant.GetOrderLater()) {
            statusLayout.setBackgroundResource(R.drawable.status_shape_yellow);
            offlineTextView.setText(mResMng.getString(R.string.screen_restaurant_page_preorder, "screen_restaurant_page_preorder"));
        } else {
            statusLayout.setBackgroundResource(R.drawable.button_shape_red);
            offlineTextView.setText(mResMng.getString(R.string.screen_restaurant_page_closed, "screen_restaurant_page_closed"));
        }
        // The in-review label is independent of the badge, so it also shows on a favorite in
        // review; INVISIBLE keeps its space in the layout.
        if (mRestaurant.IsInReview() && !Utils.isWLA(mContext)) {
            inReviewTextView.setVisibility(View.VISIBLE);
        } else {
            inReviewTextView.setVisibility(View.INVISIBLE);
        }

        // Either flag being true makes the matching bottom action visible below; a restaurant with
        // neither shows an empty bar.
        mHasPickupOrDelivery = mRestaurant.GetHasDelivery() || mRestaurant.GetHasPickup();
        mHasTableReservation = mRestaurant.GetHasReservation() || mRestaurant.GetHasPreserve();

        if (mHasPickupOrDelivery) {
            mSeeMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mSeeMenuTextView.setVisibility(View.GONE);
        }
        if (mHasTableReservation) {
            mTableReservationTextView.setVisibility(View.VISIBLE);
        } else {
            mTableReservationTextView.setVisibility(View.GONE);
        }


        // Loads only when nothing is cached or the cache belongs to another restaurant. The URL is
        // the CDN prefix followed by the picture map's native_teaser entry.
        if (backgroundDrawable == null || backgroundDrawable.first.longValue() != restaurant.GetId()) {
            Glide.with(RestaurantBigView.this)
                    .load(restaurant.GetCdn() + restaurant.GetPicturesUrlHash(getContext()).get("native_teaser"))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A load for a restaurant that the card no longer shows is ignored.
                            if (mRestaurant.GetId() != restaurant.GetId()) {
                                return;
                            }
                            layoutMain.setBackgroundResource(R.drawable.tease_default);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The card may have been given another restaurant while this load was
                            // running.
                            if (mRestaurant.GetId() != restaurant.GetId()) {
                                return;
                            }
                            // The cache is filled only on success, so a failed load is retried on
                            // the next setRestaurant for the same restaurant.
                            backgroundDrawable = new Pair<>(restaurant.GetId(), resource);
                            layoutMain.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Called when Glide releases the target; the default image replaces
                            // the resource it no longer owns, which is no longer cached either.
                            backgroundDrawable = null;
                            layoutMain.setBackgroundResource(R.drawable.tease_default);
                        }
                    });
        } else{
            // Reuses the cached teaser without a request.
            layoutMain.setBackground(backgroundDrawable.second);
        }
    }

    public RestaurantDB getRestaurant() {
        return mRestaurant;
    }

    /**
     * Sets the overlay child's alpha directly, from 0 (transparent) to 1 (opaque); the overlay is
     * looked up on each call.
     */
    public void setOverlayAlpha(float offset) {
        findViewById(R.id.layout_alpha_overlay).setAlpha(offset);
    }

    /**
     * These texts do not depend on the restaurant, so they are set once at inflation. Each lookup
     * passes the resource id together with its key name.
     */
    private void setInitialStrings() {
        inReviewTextView.setText(mResMng.getString(R.string.screen_restaurant_page_review, "screen_restaurant_page_review"));
        mSeeMenuTextView.setText(mResMng.getString(R.string.screen_restaurant_page_see_menu, "screen_restaurant_page_see_menu"));
        mTableReservationTextView.setText(mResMng.getString(R.string.order_type_table_reservation, "order_type_table_reservation"));
    }
}
