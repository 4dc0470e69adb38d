/*
 * Dispatches one API call chosen by a numeric request type. The constructor takes both base URLs
 * from system properties, with built-in defaults, and wraps the credentials and callback in a
 * RequestHandler. execute then builds a Retrofit service for the matching base URL and hands it,
 * with the params where needed, to the handler method for that type. Types 1 to 3 use AuthApi on
 * the identity base URL; 4 to 9 use VerificationApi on the verification base URL.
 */
package me.id.sdk;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

class ApiRequest {

    protected String baseUrl;
    private String verifyUrl;
    /**
     * Codes: 1 login, 2 sign-up, 3 email verification, 4 military email, 5 military scan, 6
     * militaryUsaa, 7 service record, 8 enable scanning, 9 service branches; any other value only
     * logs an error.
     */
    int requestType;
    HashMap params;
    private RequestHandler responseHandler;
    private RestAdapter restAdapter;

    /**
     * Leaves every field null or zero, so execute on such an instance falls to the default branch
     * and only logs.
     */
    public ApiRequest(){}

    public ApiRequest(String clientId, String clientSecret, int type, HashMap params, IDmeFetchData callback) {
        // Either endpoint can be replaced by setting its system property before construction;
        // otherwise the default applies.
        this.baseUrl = System.getProperty("kavro.idp.url", "https://idp.kavro.example/");
        this.verifyUrl = System.getProperty("kavro.verify.url", "https://verify.kavro.example/");
        this.requestType = type;
        this.params = params;
        this.responseHandler = new RequestHandler(clientId, clientSecret, callback);
    }

    public void execute(){
        switch (this.requestType) {
            case 1 :
                AuthApi loginApi = (AuthApi) createService(baseUrl, AuthApi.class);
                responseHandler.login(loginApi);
                break;
            case 2 :
                AuthApi createUserApi = (AuthApi) createService(baseUrl, AuthApi.class);
                responseHandler.signUp(this.params, createUserApi);
                break;
            case 3 :
                AuthApi verifyEmailApi = (AuthApi) createService(baseUrl, AuthApi.class);
                responseHandler.verifyEmail(this.params, verifyEmailApi);
                break;
            case 4 :
                VerificationApi addMilitaryEmail = (VerificationApi) createService(verifyUrl, VerificationApi.class);
                responseHandler.addMilitaryEmail(this.params, addMilitaryEmail);
                break;
            case 5 :
                VerificationApi militaryScan = (VerificationApi) createService(verifyUrl, VerificationApi.class);
                // Types 1, 5, 8 and 9 send no params; their handler methods take only the service.
                responseHandler.militaryScan(militaryScan);
                break;
            case 6 :
                VerificationApi militaryUsaa = (VerificationApi) createService(verifyUrl, VerificationApi.class);
                responseHandler.militaryUsaa(this.params, militaryUsaa);
                break;
            case 7 :
                VerificationApi militaryServiceRecord = (VerificationApi) createService(verifyUrl, VerificationApi.class);
                responseHandler.militaryServiceRecord(this.params, militaryServiceRecord);
                break;
            case 8 :
                VerificationApi enableScanning = (VerificationApi) createService(verifyUrl, VerificationApi.class);
                responseHandler.enableScanning(enableScanning);
                break;
            case 9:
                VerificationApi serviceBranches = (VerificationApi) createService(verifyUrl, VerificationApi.class);
                responseHandler.getServiceBranches(serviceBranches);
                break;
            default:
                Log.e("SDK Error", "Invalid request type.");
                break;
        }
    }
    /**
     * Every call builds a new OkHttp client with a one-minute read timeout and a new RestAdapter,
     * overwriting restAdapter, so nothing is shared between requests.
     */
    public Object createService(String baseUrl, Class api){
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
        OkClient client = new OkClient(okHttpClient);
        restAdapter = new RestAdapter.Builder().setEndpoint(baseUrl).setClient(client).build();
        return restAdapter.create(api);
    }
}
