package com.ixvoro.android.appupdate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Answer of the update check (v1/ApkCheckUpdateService/ApkCheckUpdate), a JSON object:
 * {"hasNewVersion":true,"version":12,"forceUpdate":false,"description":"...",
 *  "apkFileName":"app-12.apk","apkMd5":"...","patchFileName":"app-12.patch","patchMd5":"..."}
 */
public class UpdateInfo {

    public boolean hasNewVersion;
    /**
     * revision of the new apk (version code, a sub version as fraction)
     */
    public double version;
    public boolean forceUpdate;
    public String description;

    public String apkFileName;
    public String apkMd5;
    public String patchFileName;
    public String patchMd5;

    /**
     * @return null when the answer is no JSON object
     */
    public static UpdateInfo parse(String response) {
        try {
            return new Gson().fromJson(response, UpdateInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
