/*
 * Retrofit interface for the verification server. The three military POST methods send client
 * credentials, the user's access token and the map's values as query parameters; the three GET
 * methods send only client credentials. Every method is asynchronous and passes the raw Response
 * to its Callback, the form AccessTokenStore reads bodies from.
 */
package me.id.sdk;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

interface VerificationApi {
    /**
     * Each of these POSTs needs a user access token besides the client credentials; the map
     * entries become extra query parameters next to them.
     */
    @POST("/api/private/v1/military/email")
    void postMilitaryEmail(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            @Query("access_token") String accessToken,
            @QueryMap HashMap<String, String> m,
            Callback<Response> cb);

    @POST("/api/private/v1/military/service-record")
    void postServiceRecord(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            @Query("access_token") String accessToken,
            @QueryMap HashMap<String, String> m,
            Callback<Response> cb);

    @POST("/api/private/v1/military/usaa")
    void postUsaa(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            @Query("access_token") String accessToken,
            @QueryMap HashMap<String, String> m,
            Callback<Response> cb);

    /**
     * These GET endpoints take no user token, only the client id and secret.
     */
    @GET("/api/private/v1/enable-scanning")
    void enableScanning(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            Callback<Response> cb);

    @GET("/api/private/v1/groups")
    void getGroups(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            Callback<Response> cb);

    @GET("/api/private/v1/military/service-branches")
    void getServiceBranches(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            Callback<Response> cb);
}
