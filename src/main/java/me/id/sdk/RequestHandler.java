/*
 * Turns each SDK request into a Retrofit call on AuthApi or VerificationApi. Every call carries
 * the client id and secret, and verification calls also carry the access token read from the
 * inherited store. Plain calls answer through deliver. Token calls go through afterToken, which
 * saves the new token before running the next step, so the profile fetch that follows reads the
 * fresh token. login fetches the profile at once when the stored token is still valid, and
 * otherwise refreshes the token first.
 */
package me.id.sdk;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runs each request that ApiRequest hands on, and gives its answer to the IDmeFetchData: the
 * parsed body, or an "Error" map with the server's message.
 */
class RequestHandler extends AccessTokenStore {

    private String clientId;
    private String clientSecret;
    /**
     * Each request answers it once, with either the parsed result or an error map.
     */
    private IDmeFetchData callback;

    public RequestHandler(String clientId, String clientSecret, IDmeFetchData callback) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.callback = callback;
    }

    public void signUp(HashMap params, AuthApi api) {
        api.createUser(clientId, clientSecret, params, deliver());
    }

    public void verifyEmail(HashMap params, AuthApi api) {
        // The order is sign-in, then saving the returned token, then the profile fetch; a failed
        // sign-in stops the chain and delivers its error.
        api.passwordLogin(clientId, clientSecret, params, afterToken(fetchProfile(api)));
    }

    /**
     * Fetches the profile with the stored token, refreshing the token first when it has expired.
     */
    public void login(AuthApi api) {
        AccessToken token = loadAccessToken();
        if (token == null || token.getAccessToken() == null) {
            // This answers at once on the calling thread, and no network call is made.
            callback.dataRetriever(errorMap("No access token stored"));
            return;
        }
        Action fetchProfile = fetchProfile(api);
        // An expired token is exchanged for a new one using its refresh token; if the refresh
        // fails, the error goes to the callback and no profile is fetched.
        if (token.isValid()) {
            fetchProfile.perform();
        } else {
            api.refreshLogin(clientId, clientSecret, token.getRefreshToken(), afterToken(fetchProfile));
        }
    }

    public void addMilitaryEmail(HashMap params, VerificationApi api) {
        api.postMilitaryEmail(clientId, clientSecret, storedAccessToken(), params, deliver());
    }

    public void militaryScan(VerificationApi api) {
        // This sends the shared static map as it stands at call time, so the host must fill it
        // before calling.
        api.postServiceRecord(clientId, clientSecret, storedAccessToken(), SdkConstants.sharedParams, deliver());
    }

    public void militaryUsaa(HashMap params, VerificationApi api) {
        api.postUsaa(clientId, clientSecret, storedAccessToken(), params, deliver());
    }

    public void militaryServiceRecord(HashMap params, VerificationApi api) {
        api.postServiceRecord(clientId, clientSecret, storedAccessToken(), params, deliver());
    }

    public void enableScanning(VerificationApi api) {
        api.enableScanning(clientId, clientSecret, deliver());
    }

    public void getServiceBranches(VerificationApi api) {
        api.getServiceBranches(clientId, clientSecret, deliver());
    }

    // Fetches the profile with the token stored at the time it runs.
    private Action fetchProfile(final AuthApi api) {
        return new Action() {
            @Override
            public void perform() {
                // The token is read when perform runs, not when the action is built, so after
                // afterToken saves a token this call uses the new one.
                api.fetchUserProfile(storedAccessToken(), deliver());
            }
        };
    }

    private String storedAccessToken() {
        AccessToken token = loadAccessToken();
        // With no stored token the call goes out with a null token, and the server's refusal
        // reaches the callback.
        return token == null ? null : token.getAccessToken();
    }

    private Callback<Response> deliver() {
        return new Callback<Response>() {
            @Override
            public void success(Response response, Response ignored) {
                deliverResponse(response, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.dataRetriever(errorFromRetrofit(error));
            }
        };
    }

    // Stores the token that a token call answers, then runs the next step.
    private Callback<Response> afterToken(final Action next) {
        return new Callback<Response>() {
            @Override
            public void success(Response response, Response ignored) {
                // Saving comes before next.perform; in the other order the next step would read
                // the old token.
                saveTokenResponse((Map) parseJson(readResponseBody(response)));
                next.perform();
            }

            @Override
            public void failure(RetrofitError error) {
                callback.dataRetriever(errorFromRetrofit(error));
            }
        };
    }
}
