/*
 * Holds STS temporary credentials parsed from a response. outTime tells whether they have expired
 * by parsing Expiration as UTC and comparing it with the current time.
 */
package com.ixvoro.android.bslog.core.model;

import com.ixvoro.android.bslog.core.LogHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * STS temporary credentials; Expiration is a UTC time in "yyyy-MM-dd'T'HH:mm:ss'Z'" form.
 */
public class StsCredentials {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;



    public StsCredentials(){

    }


    public boolean outTime(){
        try {
            // A new formatter is created on each call, and the UTC zone must be set because the
            // trailing Z is matched as a literal character, not read as a zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            return df.parse(Expiration).before(new Date());
        }catch (Exception e){
            LogHelper.logError("StsCredentials", "parse Expiration error"
                            + ",Expiration:" + Expiration,
                    e);
        }
        // A parse failure, including a null or badly formed Expiration, logs the error and counts
        // the credentials as expired, so callers fetch new ones instead of reusing them.
        return true;
    }



    public StsCredentials(String AccessKeyId, String AccessKeySecret, String SecurityToken, String Expiration) {
        this.AccessKeyId = AccessKeyId;
        this.AccessKeySecret = AccessKeySecret;
        this.SecurityToken = SecurityToken;
        this.Expiration = Expiration;
    }
}
