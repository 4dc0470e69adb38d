/*
 * Holds one token set (access token, refresh token, absolute expiry and raw response text) and
 * judges validity from the expiry alone; AccessTokenStore fills it and stores it as Gson JSON.
 */
package me.id.sdk;

import java.util.Calendar;

class AccessToken {

    /**
     * Gson reads and writes these fields by name, so renaming one stops already stored JSON from
     * mapping back into it.
     */
    private String accessToken;
    private String refreshToken;
    private Calendar expiry;
    private String rawResponse;

    public AccessToken(){

    }

    // True when no expiry is set or while now is before the expiry less 59 seconds.
    // The stored expiry is left as it is.
    public boolean isValid(){
        boolean returnValue = true;
        if (this.expiry != null) {
            Calendar dateToCheck = Calendar.getInstance();
            Calendar expiredAtTime = (Calendar) this.expiry.clone();
            returnValue = true;
            expiredAtTime.add(Calendar.SECOND, -59);
            // Example: an expiry of 12:00:00 gives a cutoff of 11:59:01, so from 11:59:01 on the
            // token counts as expired.
            if (dateToCheck.compareTo(expiredAtTime) < 0){
                returnValue = true;
            } else {
                returnValue = false;
            }
        }
        return returnValue;
    }
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiry(Calendar expiry) {
        this.expiry = expiry;
    }
    public void setRawResponse(String rawResponse){
        this.rawResponse = rawResponse;
    }

}
