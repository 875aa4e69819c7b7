package com.aldavan.common.share;

/**
 * Plain holder; every field is null until the caller fills it.
 */
public class OauthUserInfo {

    /**
     * user id
     */
    public String mUID;

    /**
     * user name
     */
    public String mSrceenName;

    /**
     * email
     */
    public String mEmail;

    /**
     * user picture address
     */
    public String mOperPic;

    /**
     * user auth key
     */
    public String mOpenKey;

}
