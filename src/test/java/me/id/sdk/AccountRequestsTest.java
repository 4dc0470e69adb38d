/*
 * Checks sign-in, token storage and login against a local server. Each test signs up and signs in
 * through the ServerTest helpers. It then checks the profile map or the "Error" entry that reaches
 * the callback, and what the token store holds.
 */
package me.id.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

public class AccountRequestsTest extends ServerTest {

    @Test
    public void verifyEmailDeliversTheProfileAndStoresTheTokenEncrypted() {
        Map<?, ?> profile = (Map<?, ?>) signedInUser("ann@example.com");

        assertEquals("ann@example.com", profile.get("email"));
        // A handler with no callback is used here only to read the stored token back.
        String token = new RequestHandler(CLIENT_ID, CLIENT_SECRET, null).loadAccessToken().getAccessToken();
        assertNotNull(token);
        // Reads the raw preferences file directly; the token's plain text must not appear anywhere
        // in it.
        String stored = activity.getSharedPreferences("GetAccessToken", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains(token));
    }

    @Test
    public void loginDeliversTheProfileFromTheStoredToken() {
        signedInUser("ann@example.com");
        assertEquals("ann@example.com", ((Map<?, ?>) login()).get("email"));
    }

    @Test
    public void verifyEmailWithAWrongPasswordDeliversTheServersMessage() {
        signedInUser("ann@example.com");
        Answer answer = new Answer();
        // The account exists, but this password is wrong, so the sign-in is refused.
        IDmeSDK.getInstance().verifyEmail(activity, params("email", "ann@example.com", "password", "wrong"), answer);
        assertEquals("Email or password is incorrect", ((Map<?, ?>) answer.await()).get("Error"));
    }

    @Test
    public void loginRefreshesAShortLivedTokenFirst() throws Exception {
        startServer(30); // within the 59 seconds that AccessToken.isValid keeps in hand
        signedInUser("ann@example.com");
        String first = new RequestHandler(CLIENT_ID, CLIENT_SECRET, null).loadAccessToken().getAccessToken();

        assertEquals("ann@example.com", ((Map<?, ?>) login()).get("email"));
        String refreshed = new RequestHandler(CLIENT_ID, CLIENT_SECRET, null).loadAccessToken().getAccessToken();
        // The refresh replaced the first access token with a new one.
        assertFalse(first.equals(refreshed));
        // A second login works with the refreshed token.
        assertEquals("ann@example.com", ((Map<?, ?>) login()).get("email"));
    }

    @Test
    public void loginWithNoStoredOrARefusedTokenDeliversAnError() throws Exception {
        // Nothing has been stored yet in this test, so login answers without making a request.
        assertEquals("No access token stored", ((Map<?, ?>) login()).get("Error"));

        startServer(30);
        signedInUser("ann@example.com");
        startServer(30); // a new server knows neither the user nor the refresh token
        assertEquals("Refresh token is not valid", ((Map<?, ?>) login()).get("Error"));
    }

    @Test
    public void accessTokenIsValidUntilAMinuteBeforeItsExpiry() {
        AccessToken token = new AccessToken();
        // A token with no expiry set counts as valid.
        assertEquals(true, token.isValid());
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.SECOND, 120);
        // An expiry 120 seconds ahead is outside the margin, and repeated checks give the same
        // answer.
        token.setExpiry(expiry);
        for (int i = 0; i < 3; i++) {
            assertEquals(true, token.isValid());
        }
        // Moving the same Calendar back by 70 seconds leaves 50 seconds, which is inside the
        // one-minute margin, so the token counts as expired.
        expiry.add(Calendar.SECOND, -70);
        assertEquals(false, token.isValid());
    }

    /**
     * Starts a login and runs the main looper until its answer arrives.
     */
    private Object login() {
        Answer answer = new Answer();
        IDmeSDK.getInstance().login(activity, answer);
        return answer.await();
    }
}
