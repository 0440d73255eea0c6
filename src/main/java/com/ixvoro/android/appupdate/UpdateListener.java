package com.ixvoro.android.appupdate;

public interface UpdateListener {
    /**
     * on start download file.
     */
    public void onDownloadStart();

    /**
     * on download file progress change
     * @param progress [0,100]
     */
    public void onDownloadProgress(long progress);

    /**
     * on download file finish
     */
    public void onDownloadFinish();

    /**
     * on download file error
     * @param errorMsg error msg
     */
    public void onDownloadError(String errorMsg, Throwable throwable);

    /**
     * on check update finish
     * @param newVersion has new version or not
     */
    public void onCheckFinish(boolean newVersion);

    /**
     * on start update
     */
    public void onCheckStart();

    /**
     * on check update error
     * @param errorMsg error msg
     */
    public void onCheckError(String errorMsg, Throwable throwable);

}
