package com.brivolio.vitamen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.data.RestaurantsApiHandler;
import com.brivolio.vitamen.events.EventMng;
import com.brivolio.vitamen.utils.Constants;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One MockWebServer for the whole run, which the app reaches through "vitamen.api.url": it answers
 * with the responses a test queued, else as the stand-in server does.
 */
public final class TestSupport {
    /**
     * Shared by every test class in the run, so answers queued or requests left unread by one test
     * reach the next unless reset() clears them.
     */
    public static final MockWebServer SERVER = new MockWebServer();
    /** The main looper's clock moves with the real one, so that animations and delayed posts run. */
    private static final Duration STEP = Duration.ofMillis(20);
    /**
     * Held in a field because java.util.logging keeps loggers only weakly, and a collected logger
     * would lose the level set below.
     */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Deque<MockResponse> QUEUED = new ArrayDeque<>();
    private static final StandInServer STAND_IN;

    static {
        // Hides the server's per-request INFO lines.
        SERVER_LOG.setLevel(Level.WARNING);
        try {
            // Started in the static block so the URL exists before the property below is set; a
            // failed start makes the class unusable.
            SERVER.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        STAND_IN = new StandInServer(SERVER.url("/api/").toString());
        System.setProperty("vitamen.api.url", STAND_IN.baseUrl());
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher runs on the server's threads while tests queue on theirs, hence
                // the shared lock.
                synchronized (QUEUED) {
                    if (!QUEUED.isEmpty()) {
                        // First in, first out: the oldest queued answer goes to the next request,
                        // whatever its path.
                        return QUEUED.poll();
                    }
                }
                // Every request is expected under "/api/", e.g. "/api/white_label/init" gives
                // "white_label/init".
                String path = request.getRequestUrl().encodedPath().substring("/api/".length());
                StandInServer.Answer answer = STAND_IN.answer(path, StandInServer.query(request.getRequestUrl().encodedQuery()));
                return new MockResponse().setResponseCode(answer.code).setBody(answer.body);
            }
        });
    }

    /** Drops what earlier tests left: queued answers, recorded requests and the app's singletons. */
    public static void reset() throws Exception {
        synchronized (QUEUED) {
            QUEUED.clear();
        }
        // Otherwise takeRequest() in this test could return a request an earlier test made.
        drainRequests();
        // Each class keeps its instance in a static "mInstance"; nulling it stops later calls from
        // reusing one built in an earlier test. A renamed field makes this throw.
        for (Class<?> singleton : new Class<?>[]{ClientLocalDatabaseMng.class, ResourceMng.class, RestaurantStatusList.class, EventMng.class}) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static void drainRequests() throws InterruptedException {
        // Returns null after 1 ms without a request, which ends the loop.
        while (SERVER.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop
        }
    }

    public static void queue(int code, String body) {
        synchronized (QUEUED) {
            QUEUED.add(new MockResponse().setResponseCode(code).setBody(body));
        }
    }

    public static RecordedRequest takeRequest() throws InterruptedException {
        // Null, not an exception, when nothing arrives within 5 s.
        return SERVER.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds; the app's network and timer threads are real. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 20 ms sleep; the real time taken is longer, as the looper steps and
        // checks add to it.
        for (int waited = 0; waited < 10000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives the app's real background threads time to deliver before the next check.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Waits for the activity that the app asks the system to start next. */
    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity() removes the intent it returns, so it is kept here rather than
        // read twice.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Stores the restaurants near Berlin's centre through the app's own sync. */
    public static void syncRestaurants() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // Saved before the sync starts.
        LocationDataHandler.Companion.instance(application).saveCurrent(new LatLng(52.52, 13.405));
        RestaurantsApiHandler.getInstance().sync(application);
        // Waits for the success broadcast only; a failed sync leaves this to time out.
        waitUntil(() -> shadowOf(application).getBroadcastIntents().stream()
                .anyMatch(intent -> Constants.GET_RESTAURANTS_SUCCESS.equals(intent.getAction())));
    }

    /** The first shown view of the screen whose text contains the given one. */
    public static View viewWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view matches.
        return found.get(0);
    }

    public static String text(View root, int id) {
        // Fails if the id is missing or not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The pins that the stand-in map of the screen's map fragment holds. */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(Activity activity, int mapId) {
        try {
            MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(mapId);
            // Relies on the private fields "mMap" and "mMarkers"; renaming either turns into an
            // AssertionError.
            Field map = MapFragment.class.getDeclaredField("mMap");
            map.setAccessible(true);
            Object googleMap = map.get(fragment);
            Field markers = googleMap.getClass().getDeclaredField("mMarkers");
            markers.setAccessible(true);
            return (List<Marker>) markers.get(googleMap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending main-looper and timer work run for a while. */
    public static void settle(int millis) throws InterruptedException {
        // Wall-clock bound: each 20 ms of sleep goes with 20 ms of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(20);
        }
        // Runs whatever is already due once the time is up.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
