/*
 * Token refresh response holding an access token, a refresh token and two expiry values:
 * expireTime as a long and expiresIn as an int.
 */
package com.iflytek.ultraplot.core.constants.dto.res;

import base.AbstractDto;

public final class DtoResRefreshToken extends AbstractDto {

    /**
     * The field starts as an empty string, but the setters accept any String, so after a set with
     * null, readers get null here.
     */
    private String accessToken = "";

    private long expireTime = 0;

    private String refreshToken = "";

    private int expiresIn = 0;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final int getExpiresIn() {
        return this.expiresIn;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        // Builds the text under a DtoRefreshToken label. It prints both tokens and both expiry
        // values in full; expireTime is wrapped in quotes while expiresIn is not.
        return "DtoRefreshToken{accessToken='" + this.accessToken + "', expireTime='" + this.expireTime + "', refreshToken='" + this.refreshToken + "', expiresIn=" + this.expiresIn + '}';
    }
}
