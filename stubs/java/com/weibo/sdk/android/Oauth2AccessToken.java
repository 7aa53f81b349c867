// Stand-in for the Sina Weibo SDK's access token.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private String mToken;
    private long mExpiresTime;

    public Oauth2AccessToken(String token, String expiresInSeconds) {
        mToken = token;
        mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long time) {
        mExpiresTime = time;
    }

    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
    }
}
