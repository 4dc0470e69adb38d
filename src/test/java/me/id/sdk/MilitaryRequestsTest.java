/*
 * Runs each military verification request, plus the two calls that need only client credentials,
 * against the local server. A user is signed in first wherever a token is needed. Each test checks
 * either the verified "groups" list or the server's "Error" message.
 */
package me.id.sdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MilitaryRequestsTest extends ServerTest {

    /**
     * The groups a profile reports once a military verification succeeds.
     */
    private static final List<String> MILITARY = Collections.singletonList("military");

    @Test
    public void militaryEmailVerifiesAMilAddressAndRefusesAnyOther() {
        signedInUser("ann@example.com");
        Answer refused = new Answer();
        // The server refuses an address that is not .mil, and its message comes back under
        // "Error".
        IDmeSDK.getInstance().addMilitaryEmail(activity, params("email", "ann@example.com"), refused);
        assertEquals("Email must be a .mil address", ((Map<?, ?>) refused.await()).get("Error"));

        Answer answer = new Answer();
        IDmeSDK.getInstance().addMilitaryEmail(activity, params("email", "ann.doe@army.mil"), answer);
        assertEquals(MILITARY, ((Map<?, ?>) answer.await()).get("groups"));
    }

    @Test
    public void militaryScanSendsTheSharedCardFields() {
        signedInUser("ann@example.com");
        // sharedParams is static and outlives a single test, so it is emptied before this test's
        // card fields go in.
        SdkConstants.sharedParams.clear();
        SdkConstants.sharedParams.putAll(params("first_name", "JOHN", "last_name", "DOE",
                "birth_date", "03/21/1985", "branch", "Army"));
        Answer answer = new Answer();
        IDmeSDK.getInstance().militaryScan(activity, answer);
        assertEquals(MILITARY, ((Map<?, ?>) answer.await()).get("groups"));
    }

    @Test
    public void militaryUsaaVerifiesAMembersSignIn() {
        signedInUser("ann@example.com");
        Answer answer = new Answer();
        IDmeSDK.getInstance().militaryUsaa(activity, params("username", "ann", "password", "pw"), answer);
        assertEquals(MILITARY, ((Map<?, ?>) answer.await()).get("groups"));
    }

    @Test
    public void militaryServiceRecordVerifiesTheRecordsFields() {
        signedInUser("ann@example.com");
        Answer answer = new Answer();
        IDmeSDK.getInstance().militaryServiceRecord(activity, params("first_name", "JOHN", "last_name", "DOE",
                "birth_date", "03/21/1985", "branch", "Navy"), answer);
        assertEquals(MILITARY, ((Map<?, ?>) answer.await()).get("groups"));
    }

    @Test
    public void verificationWithoutASignInIsRefused() {
        // There is no sign-in in this test, so no token is stored and the request goes out without
        // one.
        Answer answer = new Answer();
        IDmeSDK.getInstance().militaryUsaa(activity, params("username", "ann", "password", "pw"), answer);
        assertEquals("Access token is expired or unknown", ((Map<?, ?>) answer.await()).get("Error"));
    }

    @Test
    public void enableScanningGivesTheServersAnswer() {
        Answer answer = new Answer();
        // enableScanning and getServiceBranches send only the client id and secret, so they need
        // no sign-in.
        IDmeSDK.getInstance().enableScanning(answer);
        assertEquals(false, ((Map<?, ?>) answer.await()).get("enabled"));
    }

    @Test
    public void serviceBranchesAreListed() {
        Answer answer = new Answer();
        IDmeSDK.getInstance().getServiceBranches(answer);
        // A list answer reaches the callback as the list itself, not wrapped in a map.
        assertEquals(Arrays.asList("Army", "Navy", "Air Force", "Marine Corps", "Coast Guard", "Space Force"),
                answer.await());
    }

    @Test
    public void aClientTheServerRefusesGetsItsMessage() {
        // The @Before method reinitializes with the right secret before every test, so this wrong
        // secret affects only this test.
        IDmeSDK.initialize(CLIENT_ID, "wrong-secret", "", "");
        Answer answer = new Answer();
        IDmeSDK.getInstance().getServiceBranches(answer);
        assertEquals("Client id or secret is not accepted", ((Map<?, ?>) answer.await()).get("Error"));
    }
}
