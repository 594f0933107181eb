/*
 * Checks the app's API handlers against the shared MockWebServer from TestSupport: the order
 * tracker, the conversion of Retrofit responses into values or ApiErrorThrowable errors, and
 * geocoding's second request after a country-level match. Each test calls reset first, so answers
 * queued or requests recorded by an earlier test cannot leak in. Responses queued with
 * TestSupport.queue are served in order, before the server's default answers.
 */
package com.brivolio.vitamen.data;

import com.brivolio.vitamen.TestSupport;
import com.brivolio.vitamen.data.models.ClientModel;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    /**
     * A geocoding result typed as a whole country; the tests below show that such a match makes
     * the location handler send a second request.
     */
    private static final String COUNTRY_MATCH = "{\"results\":[{\"types\":[\"country\",\"political\"],\"geometry\":{\"location\":{\"lat\":51.1,\"lng\":10.4}}}]}";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Subscribes and blocks for up to 5 seconds, because the handlers make real HTTP calls on
     * other threads. A timeout does not fail here; the assertions that follow do.
     */
    private static <T> TestSubscriber<T> await(io.reactivex.Flowable<T> flowable) throws InterruptedException {
        TestSubscriber<T> subscriber = flowable.test();
        subscriber.await(5, TimeUnit.SECONDS);
        return subscriber;
    }

    /**
     * True only for the app's own API error carrying exactly this code, so any other exception
     * fails the assertion.
     */
    private static boolean isError(Throwable error, ResponseCode code) {
        return error instanceof ApiErrorThrowable && ((ApiErrorThrowable) error).getError() == code;
    }

    @Test
    public void orderTrackerGivesTheOrdersRestaurantOrAnError() throws Exception {
        ClientModel client = await(new OrderApiHandler().getOrderTracker("TRK-1001")).values().get(0);
        assertEquals(1, client.getRestaurantId());
        assertEquals("Trattoria Roma", client.getRestaurantName());

        // For an id the server has no order for, the call ends in an UNKNOWN error and emits no
        // value.
        await(new OrderApiHandler().getOrderTracker("TRK-0000")).assertError(error -> isError(error, ResponseCode.UNKNOWN));
    }

    @Test
    public void responsesBecomeTheBodyNothingAnEmptyObjectOrAnError() throws Exception {
        ApiResponseErrorConverter<String> converter = new ApiResponseErrorConverter<>();
        ResponseBody empty = ResponseBody.create(null, "");

        converter.apply(Response.success("body")).test().assertValue("body");
        // A 204 with no body completes with no value, unless the converter was built with a
        // default, which it then emits instead.
        converter.apply(Response.success(204, null)).test().assertNoValues().assertComplete();
        new ApiResponseErrorConverter<>("empty").apply(Response.success(204, null)).test().assertValue("empty");
        // Status 460 maps to APP_NEEDS_UPDATE, while another error status such as 500 falls back
        // to UNKNOWN.
        converter.apply(Response.error(460, empty)).test().assertError(error -> isError(error, ResponseCode.APP_NEEDS_UPDATE));
        converter.apply(Response.error(500, empty)).test().assertError(error -> isError(error, ResponseCode.UNKNOWN));
    }

    @Test
    public void aCountryMatchIsRetriedWithTheAddressFirstPartWithinTheCountry() throws Exception {
        // The first request gets the country match. The second gets a street-level result, whose
        // coordinates the call must return.
        TestSupport.queue(200, COUNTRY_MATCH);
        TestSupport.queue(200, "{\"results\":[{\"types\":[\"route\"],\"geometry\":{\"location\":{\"lat\":52.48,\"lng\":13.35}}}]}");

        LatLng found = await(new LocationApiHandler().getLocationInfo("Musterweg 1, Deutschland", "DE")).values().get(0);

        assertEquals(52.48, found.latitude, 1e-9);
        assertEquals(13.35, found.longitude, 1e-9);
        // The first recorded request is the original query and is skipped. The second was sent
        // with only the text before the comma, "Musterweg 1", plus the country code as the
        // components filter.
        TestSupport.takeRequest();
        RecordedRequest retry = TestSupport.takeRequest();
        assertEquals("Musterweg 1", retry.getRequestUrl().queryParameter("address"));
        assertEquals("DE", retry.getRequestUrl().queryParameter("components"));
    }

    @Test
    public void geocodingFailsWithEmptyWhenNothingIsFound() throws Exception {
        LocationApiHandler handler = new LocationApiHandler();

        // An empty results list fails at once, with an error whose message is "Empty".
        TestSupport.queue(200, "{\"results\":[]}");
        await(handler.getLocationInfo("Nowhere", "DE")).assertError(error -> "Empty".equals(error.getMessage()));

        // After a country match, a second request that fails with 404 also ends in "Empty", as
        // does one that finds nothing.
        TestSupport.queue(200, COUNTRY_MATCH);
        TestSupport.queue(404, "");
        await(handler.getLocationInfo("Nowhere;Germany", "DE")).assertError(error -> "Empty".equals(error.getMessage()));

        TestSupport.queue(200, COUNTRY_MATCH);
        TestSupport.queue(200, "{\"results\":[]}");
        await(handler.getLocationInfo("Nowhere Germany", "DE")).assertError(error -> "Empty".equals(error.getMessage()));
    }
}
