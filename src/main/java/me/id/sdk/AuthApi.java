/*
 * Retrofit interface for the identity server's account endpoints: account creation, password and
 * refresh-token grants at the OAuth token endpoint, and profile lookup. Each method is
 * asynchronous, returning void and passing the raw Response to its Callback, and client
 * credentials travel as query parameters.
 */
package me.id.sdk;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

interface AuthApi {
    @POST("/api/private/v1/user/create")
    void createUser(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            @QueryMap HashMap<String, String> m,
            Callback<Response> cb);

    /**
     * The grant type is fixed in the relative URL; client_id, client_secret and the map entries
     * are added as further query parameters.
     */
    @POST("/oauth/token?grant_type=password")
    void passwordLogin(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            @QueryMap HashMap<String, String> m,
            Callback<Response> cb);

    @POST("/oauth/token?grant_type=refresh_token")
    void refreshLogin(
            @Query("client_id") String id,
            @Query("client_secret") String secret,
            @Query("refresh_token") String refreshToken,
            Callback<Response> cb);

    @GET("/api/private/v1/user/show?access_token")
    void fetchUserProfile(
            @Query("access_token") String token,
            Callback<Response> cb);
}
