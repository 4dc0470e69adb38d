/*
 * Base class for the request tests. Before each test it starts a fresh local server on a free
 * port, initializes the SDK with matching client credentials and builds an activity to pass to
 * requests. Tests then call the SDK and wait in Answer.await while the main looper runs the
 * callbacks. A test can also restart the server with a different token lifetime.
 */
package me.id.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import kavrostub.KavroServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

/** Starts the server stand-in on a free port and points the SDK at it, as a host's try would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    static final String CLIENT_ID = "test-client";
    static final String CLIENT_SECRET = "test-secret";

    KavroServer server;
    Activity activity;

    @Before
    public void startServer() throws Exception {
        // Tokens last two hours, so they stay valid for the whole test.
        startServer(7200);
        IDmeSDK.initialize(CLIENT_ID, CLIENT_SECRET, "", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void startServer(long tokenLifetimeSeconds) throws Exception {
        // Stopping the old server first lets a test call this again; the new server shares no
        // users or tokens with the old one.
        if (server != null) {
            server.stop();
        }
        server = new KavroServer(CLIENT_ID, CLIENT_SECRET, tokenLifetimeSeconds);
        // Port 0 asks for a free port, and start returns the port it bound.
        String url = "http://127.0.0.1:" + server.start(0) + "/";
        System.setProperty("kavro.idp.url", url);
        System.setProperty("kavro.verify.url", url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Retrofit posts its callbacks, until done holds. */
    static void await(BooleanSupplier done) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15000;
        // Runs everything already posted before the first wait.
        main.idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Waits for new messages for up to the time left, never less than 1 ms so the wait is
            // not zero or negative, then runs them.
            main.poll(Math.max(1, deadline - System.currentTimeMillis()));
            main.idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** What a request delivers to its IDmeFetchData. */
    static class Answer implements IDmeFetchData {
        Object result;

        @Override
        public void dataRetriever(Object result) {
            this.result = result;
        }

        Object await() {
            // Waits for a non-null result, so a callback that delivered null would fail with "no
            // answer in time".
            ServerTest.await(() -> result != null);
            return result;
        }
    }

    static HashMap<String, String> params(String... namesAndValues) {
        HashMap<String, String> params = new HashMap<>();
        // Names and values alternate; an odd count throws on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Makes an account as SignUpFragment does, signs in with it and returns what that delivers. */
    Object signedInUser(String email) {
        Answer created = new Answer();
        // Type 2 is the sign-up request; the account must exist before the sign-in below.
        new ApiRequest(CLIENT_ID, CLIENT_SECRET, 2, params("email", email, "password", "secret1",
                "password_confirmation", "secret1"), created).execute();
        created.await();
        Answer profile = new Answer();
        IDmeSDK.getInstance().verifyEmail(activity, params("email", email, "password", "secret1"), profile);
        return profile.await();
    }
}
