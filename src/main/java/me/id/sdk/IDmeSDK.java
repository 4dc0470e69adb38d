package me.id.sdk;

import android.app.Activity;

import java.util.HashMap;

/**
 * The SDK's entry point: the host sets its credentials with initialize, then makes its requests
 * through getInstance(). Each answer reaches the IDmeFetchData on the main thread.
 */
public class IDmeSDK {

    public enum ResultCode {
        FETCH_USER_RESULT_CODE(1);
        private int value;
        ResultCode(int value) {this.value = value;}

        public int getValue() {
            return value;
        }
    }

    public static Activity currentActivity;
    public static String clientId;
    public static String clientSecret;

    private static final IDmeSDK instance = new IDmeSDK();
    private String scannerUser = "";
    private String scannerKey = "";

    public static IDmeSDK getInstance() {
        return instance;
    }

    public static void initialize(String clientId, String clientSecret, String scannerUser, String scannerKey) {
        IDmeSDK.clientId = clientId;
        IDmeSDK.clientSecret = clientSecret;
        instance.scannerUser = scannerUser;
        instance.scannerKey = scannerKey;
    }

    public String getScannerUser() {
        return scannerUser;
    }

    public String getScannerKey() {
        return scannerKey;
    }

    /**
     * Fetches the profile with the stored token, refreshing it first when it has expired.
     */
    public void login(Activity activity, IDmeFetchData callback) {
        request(activity, 1, null, callback);
    }

    /**
     * Signs in with IDmeAPIParams.EMAIL and PASSWORD, stores the token and fetches the profile.
     */
    public void verifyEmail(Activity activity, HashMap<String, String> params, IDmeFetchData callback) {
        request(activity, 3, params, callback);
    }

    public void addMilitaryEmail(Activity activity, HashMap<String, String> params, IDmeFetchData callback) {
        request(activity, 4, params, callback);
    }

    /**
     * Sends the fields a host took from a scanned military card, held in SdkConstants.sharedParams.
     */
    public void militaryScan(Activity activity, IDmeFetchData callback) {
        request(activity, 5, null, callback);
    }

    public void militaryUsaa(Activity activity, HashMap<String, String> params, IDmeFetchData callback) {
        request(activity, 6, params, callback);
    }

    public void militaryServiceRecord(Activity activity, HashMap<String, String> params, IDmeFetchData callback) {
        request(activity, 7, params, callback);
    }

    public void enableScanning(IDmeFetchData callback) {
        new ApiRequest(clientId, clientSecret, 8, null, callback).execute();
    }

    public void getServiceBranches(IDmeFetchData callback) {
        new ApiRequest(clientId, clientSecret, 9, null, callback).execute();
    }

    private void request(Activity activity, int type, HashMap<String, String> params, IDmeFetchData callback) {
        IDmeSDK.currentActivity = activity;
        new ApiRequest(clientId, clientSecret, type, params, callback).execute();
    }
}
