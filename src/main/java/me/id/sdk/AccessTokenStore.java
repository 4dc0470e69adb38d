/*
 * Persists the token response and turns Retrofit responses into plain maps for callbacks.
 * saveTokenResponse builds an AccessToken from a parsed token map, turns its lifetime into an
 * absolute expiry and writes the Gson JSON into EncryptedPreferences under one key;
 * loadAccessToken reads that entry back. readResponseBody and parseJson feed both deliverResponse,
 * which hands the parsed body to an IDmeFetchData callback, and errorFromRetrofit, which reduces
 * an error body to one message in a map keyed "Error". Both store paths open preferences through
 * IDmeSDK.currentActivity, so it must be set first.
 */
package me.id.sdk;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

class AccessTokenStore {

    private String storeName = "GetAccessToken";
    private String tokenKey = "accessToken";
    EncryptedPreferences prefs;

    /**
     * Last token built or loaded; replaced on every saveTokenResponse and loadAccessToken call.
     */
    private AccessToken tokenHolder;

    protected void storeAccessToken(String responseObj){
        prefs=new EncryptedPreferences(IDmeSDK.currentActivity, storeName, "YOUR_PREFERENCES_KEY",false);
        try {
            prefs.put(tokenKey, responseObj);
        } catch (Exception e) {
            Log.e("Store Access Token Error", "Error Encrypting");
        }
    }
    protected AccessToken loadAccessToken(){
        this.tokenHolder = new AccessToken();
        prefs=new EncryptedPreferences(IDmeSDK.currentActivity, storeName, "YOUR_PREFERENCES_KEY",false);
        try {
            String tokenData = prefs.get(tokenKey);
            tokenHolder = new Gson().fromJson(tokenData, AccessToken.class);
        } catch (Exception e) {
            // When reading, decrypting or parsing throws, the error is logged and the empty
            // AccessToken created above is returned.
            Log.e("Extract Access Token Error", e.getMessage());

        }
        return tokenHolder;
    }
    /**
     * Converts a lifetime in seconds to an absolute time: "3600" and "3600.0" both give now plus
     * 3600 seconds, a fraction is truncated, and a non-numeric string such as "null" throws
     * NumberFormatException.
     */
    protected Calendar calculateExpiry(String expiry){
        Calendar calendar= Calendar.getInstance();
        float seconds = Float.parseFloat(expiry);
        int expireInSeconds = (int)seconds ;
        calendar.add(Calendar.SECOND, expireInSeconds);
        return calendar;

    }
    protected String readResponseBody(Response response){
        // Network failures carry no response to read
        if (response == null || response.getBody() == null) {
            return "";
        }
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            String line;

            try {
                // Lines are joined without separators, which keeps JSON intact but drops newlines
                // from any other body.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  stringBuilder.toString();
    }

    /**
     * Tries the text as a JSON object, then as a JSON array, and returns null when neither parses.
     */
    protected Object parseJson(String jsonData){
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, HashMap.class);
        } catch (Exception e){
            try {
                return gson.fromJson(jsonData, ArrayList.class);
            } catch (Exception e1){
                return null;
            }

        }
    }

    protected HashMap<String, String> errorMap(String errorMessage){
        if (errorMessage == null) errorMessage = "Unknown Error";
        HashMap<String,String> error = new HashMap<>();
        error.put("Error", errorMessage);
        return error;
    }

    protected void deliverResponse(Response response, IDmeFetchData callback){
        String resultString = readResponseBody(response);
        Object obj = parseJson(resultString);
        // The callback may get a HashMap, an ArrayList or null.
        callback.dataRetriever(obj);

    }

    protected void saveTokenResponse(Map obj){
        // Gson stores JSON numbers in a raw map as Double, so expires_in arrives as e.g. 7200.0;
        // String.valueOf followed by parseFloat accepts that form, while a missing key becomes
        // "null".
        String expire = String.valueOf(obj.get("expires_in"));
        tokenHolder = new AccessToken();
        tokenHolder.setRawResponse(obj.toString());
        tokenHolder.setAccessToken((String)obj.get("access_token"));
        tokenHolder.setRefreshToken((String)obj.get("refresh_token"));
        tokenHolder.setExpiry(calculateExpiry(expire));
        // The AccessToken object, not the raw map, is serialized, so the stored keys are its field
        // names, which loadAccessToken maps back.
        storeAccessToken(new Gson().toJson(tokenHolder));

    }

    protected HashMap<String, String> errorFromRetrofit(RetrofitError error){
        Object err = parseJson(readResponseBody(error.getResponse()));

        // The cast expects a JSON object body; an array body throws ClassCastException here.
        return errorMap(extractErrorMessage((HashMap)err));
    }

    /**
     * Checks four error shapes in this order and returns the first match, else "Unknown Error".
     * Example: {"errors":{"email":["is taken"]}} yields "is taken".
     */
    protected String extractErrorMessage(HashMap err) {
        String out = "Unknown Error";
        if (err != null){
            if(err.containsKey("errors")){
                Map<String, ArrayList<String>> obj = (Map<String, ArrayList<String>>)err.get("errors");
                // Only the first list of the first key, in the map's own key order, is reported.
                out = obj.get(obj.keySet().toArray()[0]).get(0);
            } else if (err.containsKey("code")){
                out = (String)err.get("message");
            } else if (err.containsKey("messages")) {
                Map<String, ArrayList<String>> obj = (Map<String, ArrayList<String>>)err.get("messages");
                out = obj.get(obj.keySet().toArray()[0]).get(0);
            }  else if (err.containsKey("error_description")){
                out = (String)err.get("error_description");
            }
        }
        return out;
    }

}
