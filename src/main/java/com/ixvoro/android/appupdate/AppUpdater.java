/*
 * Checks a server for a newer build of this app and downloads it, trying a patch against the
 * installed apk before falling back to the full apk. One lazily created instance holds the app
 * info loaded by initAsync, the last check result and a status code. Checks, downloads and the
 * initial load run one at a time on a single background thread. Each step goes through a notify
 * method that sets status and then delivers the matching UpdateListener callback on the main
 * thread. A caller runs checkForUpdate, waits for onCheckFinish(true), then calls downloadUpdate
 * and reads the file through getApkUri.
 */
package com.ixvoro.android.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.bsdiff.BsDiffJNI;
import com.ixvoro.android.bsdiff.Md5Utils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * app update
 * </>
 * context init on ContentProvider {@link FileProviderUtil}
 */
public class AppUpdater {

    /**
     * Volatile so the double-checked lock in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile AppUpdater instance;
    /**
     * Set last by loadAppInfo, so it stays false if any loading step threw; checkUpdate refuses to
     * run until it is true.
     */
    private boolean initialized;

    private String packageName;
    private int versionCode;
    /**
     * Only read by getRevisionString; at 0 or below the revision is the plain versionCode.
     */
    private int subVersion;
    private int deviceId;
    private String apkMd5;
    private String appName;
    /**
     * Path of the installed apk; used as the base file when applying a patch.
     */
    private String apkPath;
    private int iconRes;
    private String siteCode;
    private Context context;
    private boolean logEnabled;

    private String apiUrl = "https://www.auto-update-apk.com/check/";
    private String checkPath = "v1/ApkCheckUpdateService/ApkCheckUpdate";
    private String downloadPath = "v1/ApkCheckUpdateService/ApkDownloadUpdateFile";

    // download result info
    private UpdateInfo updateInfo;

    private static final int STATUS_IDLE = -1;
    private static final int STATUS_CHECHING = 1;
    private static final int STATUS_CHECH_FINISH = 2;
    private static final int STATUS_CHECH_ERROR = 3;
    private static final int STATUS_DOWNLOADING = 4;
    private static final int STATUS_DOWNLOAD_FINISH = 5;
    private static final int STATUS_DOWNLOAD_ERROR = 6;
    /**
     * Written by the notify methods, checkUpdate and cancel; checkForUpdate and downloadUpdate
     * read it to avoid queueing work while a check or download is in progress.
     */
    private int status = STATUS_IDLE;

    // listener
    private UpdateListener updateListener;
    /**
     * Polled by downloadToFile's read loop; notifyCheckStart and notifyDownloadStart set it back
     * to false, so cancel only stops a task that has already started.
     */
    private boolean cancelled;
    /**
     * Created in loadAppInfo; runOnMainThread needs it whenever it is called off the main thread.
     */
    private Handler mainHandler;
    final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkUpdate();

        }
    };
    final Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            downloadApk();
        }
    };

    /**
     * A single thread, so the init load, checks and downloads run in the order they are submitted
     * and never overlap.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    AppUpdater() {//empty
    }

    /**
     * Runs on the executor thread: posts the form-encoded request, parses the body with
     * UpdateInfo.parse and stores the result even when it is null, so a failed parse also clears
     * an earlier result and blocks downloadUpdate.
     */
    private boolean checkUpdate() {
        try {
            if (!initialized) {
                log("app update  is initializing");
                // No listener callback is sent here; status returns to idle so a later
                // checkForUpdate is accepted.
                status = STATUS_IDLE;
                return false;
            }
            notifyCheckStart();

            // Every form value goes through quote, so sdkint 30 is sent as "30" with the quote
            // marks, the parameters value is sent empty and a deviceId of 0 becomes "00000000".
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).build();

            // request parameters
            FormBody body = new FormBody.Builder()
                    .add("packageName", quote(packageName))
                    .add("revision", quote(getRevisionString()))
                    .add("sdkint", quote(Build.VERSION.SDK_INT))
                    .add("clientApkMd5", quote(apkMd5))
                    .add("deviceId", quote( String.format("%08x", deviceId)))
                    .add("parameters", quote(null))
                    .add("siteCode", quote(siteCode))
                    .build();

            final String url = apiUrl + checkPath;
            final Request checkRequest = new Request.Builder().url(url).post(body).build();

            // start check okhttp
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(checkRequest));
            // string() reads the whole body, which is logged raw before parsing.
            String responseStr = response.body().string();
            log(responseStr);
            UpdateInfo info = UpdateInfo.parse(responseStr);
            updateInfo = info;
            if (info != null) {
                notifyCheckFinish(updateInfo.hasNewVersion);
                return true;
            } else {
                notifyCheckError("App update check response data error "+responseStr, null);
                return false;
            }
        } catch (Throwable e) {
            // Any failure, including network errors, ends as onCheckError; updateInfo keeps the
            // previous result if the exception came before it was assigned.
            notifyCheckError("App update check exception", e);
        }
        return false;
    }

    /**
     * Needs updateInfo from a successful check, which downloadUpdate ensures. Makes up to two
     * requests: ver=2 may answer with a patch or a full apk, and any other content type, a failed
     * verification or an exception there leads to a ver=1 request that must return the full apk.
     */
    private boolean downloadApk() {
        try {
            notifyDownloadStart();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            OkHttpClient client = clientBuilder.connectTimeout(60L, unit).readTimeout(300L, unit).writeTimeout(300L, unit).build();
            Uri.Builder uriBuilder = Uri.parse(apiUrl + downloadPath).buildUpon()
                    .appendQueryParameter("pkgname", packageName)
                    .appendQueryParameter("revision", getRevisionString())
                    .appendQueryParameter("md5", apkMd5)
                    .appendQueryParameter("id", String.format("%08x", deviceId))
                    .appendQueryParameter("apkmd5", apkMd5)
                    .appendQueryParameter("SystemVersion", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
            String code = siteCode;
            // A null siteCode is sent as an empty value; unlike the check request, these values
            // are not quoted.
            String url = uriBuilder.appendQueryParameter("siteCode", code == null ? "" : code).toString();

            // ver 2 may answer with a patch or with a full apk
            String patchUrl = Uri.parse(url).buildUpon().appendQueryParameter("ver", String.valueOf(2)).toString();
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(new Request.Builder().url(patchUrl).build()));
            try {
                // A response without a Content-Type makes contentType() null and throws here; the
                // inner catch sends that case to the ver=1 request.
                String contentType = response.body().contentType().toString();
                log("ver:2 ", contentType);
                // A patch that fails any step returns false and falls through to the full download
                // below.
                if ("application/x-patch".equalsIgnoreCase(contentType) && downloadPatchApk(response)) {
                    notifyDownloadFinish();
                    return true;
                }
                if ("application/vnd.android.package-archive".equalsIgnoreCase(contentType) && downloadFullApk(response)) {
                    notifyDownloadFinish();
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // fall back to the full apk
            String fullUrl = Uri.parse(url).buildUpon().appendQueryParameter("ver", String.valueOf(1)).toString();
            if (downloadFullApk(FirebasePerfOkHttpClient.execute(client.newCall(new Request.Builder().url(fullUrl).build())))) {
                notifyDownloadFinish();
                return true;
            }
            // Reached when the full download failed its size, MD5 or permission step.
            notifyDownloadError("App download fail  ", null);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyDownloadError("App download exception ", e);
        }
        return false;
    }

    /**
     * Like each notify method it sets status at once on the calling thread, while the callback
     * runs later on the main thread and rereads updateListener so one cleared in between is
     * skipped.
     */
    private void notifyDownloadError(final String error, final Throwable throwable) {
        logError(throwable,error);
        status = STATUS_DOWNLOAD_ERROR;
        if (updateListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onDownloadError(error, throwable);
                    }
                }
            });
        }
    }

    private void notifyDownloadProgress(final long progress) {
        // 100 is never sent from here; notifyDownloadFinish sends it just before onDownloadFinish,
        // so listeners see 100 only after the file passed its checks.
        if (updateListener != null && progress < 100) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onDownloadProgress(progress);
                    }
                }
            });
        }
    }

    private void notifyDownloadStart() {
        status = STATUS_DOWNLOADING;
        cancelled = false;
        if (updateListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onDownloadStart();
                    }
                }
            });
        }
    }

    private void notifyDownloadFinish() {
        status = STATUS_DOWNLOAD_FINISH;
        if (updateListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onDownloadProgress(100);
                        listener.onDownloadFinish();
                    }
                }
            });
        }
    }

    private void notifyCheckError(final String error, final Throwable throwable) {
        logError(throwable, error);
        status = STATUS_CHECH_ERROR;
        if (updateListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onCheckError(error, throwable);
                    }
                }
            });
        }
    }

    private void notifyCheckStart() {
        status = STATUS_CHECHING;
        cancelled = false;
        if (updateListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onCheckStart();
                    }
                }
            });
        }
    }

    private void notifyCheckFinish(final boolean newVersion) {
        status = STATUS_CHECH_FINISH;
        if (updateListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateListener listener = updateListener;
                    if (listener != null) {
                        listener.onCheckFinish(newVersion);
                    }
                }
            });
        }
    }

    private final void runOnMainThread(Runnable runnable) {
        // On the main thread the callback runs synchronously; from the executor it is posted
        // through mainHandler, which exists only after loadAppInfo has run.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private String quote(Object src) {
        // A null value becomes an empty string rather than a pair of quotes.
        return src == null ? "" : new StringBuffer().append("\"").append(src).append("\"").toString();
    }

    /**
     * Streams the body into a private file in the app's files directory, replacing any file of
     * that name, and reports whole-percent progress. Returns false and deletes the file when the
     * server gave a length and the bytes written differ, which also covers a cancel part way; with
     * an unknown length no size check is made.
     */
    private boolean downloadToFile(ResponseBody body, String fileName)
            throws IOException {
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        InputStream is = body.byteStream();
        BufferedOutputStream fbos = null;
        try {
            fbos = new BufferedOutputStream(fos);
            byte data[] = new byte[1024 * 8];
            long total = body.contentLength();
            long current = 0;
            long lastNotifyProgress = 0;
            int count;
            // The loop ends on cancel or at end of stream, where read returns -1.
            while (!cancelled && (count = is.read(data,0,data.length)) > 0) {
                fbos.write(data, 0, count);
                current += count;
                // Example: total 16384 and a first read of 8192 bytes gives 50; later reads that
                // stay within the same percent send nothing.
                long progress = (long) (current * 100.0 / total);
                if (lastNotifyProgress != progress) {
                    notifyDownloadProgress(progress);
                    lastNotifyProgress = progress;
                }
            }
            fbos.flush();
            // check file size
            if (total > 0 && (current == 0 || current != total)) {
                context.deleteFile(fileName);
                return false;
            }
            return true;
        } finally {
            // Closing fbos also closes the FileOutputStream it wraps.
            closeQuietly(is);
            closeQuietly(fbos);
        }
    }

    private void closeQuietly(Closeable cls) {
        if (cls == null) return;
        try {
            cls.close();
        } catch (Throwable ignore) {//ignore
        }
    }


    /**
     * download full apk
     */
    private boolean downloadFullApk(Response response) throws IOException, NoSuchAlgorithmException {
        log("start download apk file");
        // check file length
        if (!downloadToFile(response.body(), getApkFileName())) {
            log("download apk file fail");
            return false;
        }

        File file = context.getFileStreamPath(getApkFileName());
        // The file is read back to compare its MD5 with the one from the check; a mismatch deletes
        // it.
        String md5 = Md5Utils.computeMd5Hex(file.getAbsolutePath());
        if (!updateInfo.apkMd5.equalsIgnoreCase(md5)) {
            context.deleteFile(getApkFileName());
            log("check  apk file md5 fail", updateInfo.apkMd5, md5);
            return false;
        }
        // Grants read and execute to all users, not only the owner; && skips setReadable when
        // setExecutable fails, and either failure deletes the file.
        if (file.setExecutable(true, false) && file.setReadable(true, false)) {
            return true;
        } else {
            context.deleteFile(getApkFileName());
            log("set apk file executable or readable fail");
            return false;
        }
    }

    /**
     * download patch diff apk file
     */
    private boolean downloadPatchApk(Response response) {
        try {
            log("start download patch file");
            // check file length
            if (!downloadToFile(response.body(), updateInfo.patchFileName)) {
                log("download patch file fail");
                return false;
            }


            // check patch file md5
            File patchFile = context.getFileStreamPath(updateInfo.patchFileName);
            String md5 = Md5Utils.computeMd5Hex(patchFile.getAbsolutePath());
            if (!updateInfo.patchMd5.equalsIgnoreCase(md5)) {
                log("check patch file md5 fail", updateInfo.patchMd5, md5);
                if (!patchFile.delete()) {
                    log("patch file delete fail");
                }
                return false;
            }

            // patch origin apk file
            File originApk = context.getFileStreamPath(getApkFileName());
            // Passes the installed apk path, the target apk path and the patch path; a non-zero
            // result is a failure, and on success the target file is what the next MD5 check
            // reads.
            int ret = new BsDiffJNI().bspatch(apkPath, originApk.getAbsolutePath(), patchFile.getAbsolutePath());
            if (ret != 0) {
                log("patch origion apk fail:" + ret);
                if (!patchFile.delete()) {
                    log("patch file delete fail");
                }
                return false;
            }

            // check new apk file
            String newMd5 = Md5Utils.computeMd5Hex(originApk.getAbsolutePath());
            if (!newMd5.equalsIgnoreCase(updateInfo.apkMd5)) {
                log("check new apk  file md5 fail", updateInfo.apkMd5, newMd5);
                // Single | so both deletes are attempted; the log runs only when neither file
                // could be deleted.
                if (patchFile.delete() | originApk.delete()) {
                    // nothing
                } else {
                    log("patch file delete fail");
                }
                return false;
            }
            if (!patchFile.delete()) {
                log("patch file delete fail");
            }

            if (originApk.setExecutable(true, false) && originApk.setReadable(true, false)) {
                return true;
            } else {
                context.deleteFile(getApkFileName());
                log("set apk file executable or readable fail");
                return false;
            }
        } catch (Throwable e) {
            // Any exception ends as false, which lets downloadApk try the full apk.
            logError(e, "download diff apk fail ");
        }
        return false;
    }


    /**
     * The unsynchronized read keeps later calls cheap, and the second null test inside the lock
     * stops two threads from both creating an instance.
     */
    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    private String getApkFileName() {
        // Example: app gives app.apk, while app.apk is kept as is. Needs updateInfo to be set.
        return updateInfo.apkFileName.endsWith(".apk") ? updateInfo.apkFileName : (updateInfo.apkFileName + ".apk");
    }

    /**
     * Returns the CRC32 of the ANDROID_ID bytes cut to an int, so it may be negative, or 0 when
     * the id is missing, empty or unreadable.
     */
    private int computeDeviceId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0) {
                byte[] data = androidId.getBytes(Charset.defaultCharset());
                Checksum checksum = new CRC32();
                checksum.update(data, 0, data.length);
                return (int) checksum.getValue();
            }
        } catch (Exception e) {
            logError(e, "device id exception ");
        }
        return 0;
    }

    private String getRevisionString() {
        // Example: versionCode 12 with subVersion 5 gives 12 + 0.0005, sent as "12.0005"; with
        // subVersion 0 it is just "12".
        return subVersion <= 0 ? String.valueOf(versionCode) : String.valueOf(versionCode + (subVersion / 10000.0));
    }

    protected static void initAsync(final Context context) {
        // Queued on the same single-thread executor as checks and downloads, so any check
        // submitted later runs only after loading ends.
        getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getInstance().loadAppInfo(context);
            }
        });
    }

    private void loadAppInfo(Context context){
        try {
            this.context = context.getApplicationContext();
            deviceId = computeDeviceId(this.context);
            packageName = this.context.getPackageName();
            versionCode = this.context.getPackageManager().getPackageInfo(packageName,0).versionCode;
            ApplicationInfo info = this.context.getApplicationInfo();
            iconRes = info.icon != 0 ? info.icon : android.R.drawable.ic_popup_reminder;
            appName = info.labelRes > 0 ? this.context.getString(info.labelRes) : "Best";
            // Hashes the installed apk and keeps its path for patching in one step.
            apkMd5 = Md5Utils.computeMd5Hex((apkPath = info.sourceDir));
            mainHandler = new Handler(this.context.getMainLooper());
            initialized = true;
        } catch (Exception e) {
            logError(e, "init exception ");
        }
    }

    private void logError(Throwable e, Object... msg) {
        if (!logEnabled) return;
        // Uses as log tag the first stack frame that is not native, not Thread and not this exact
        // class; frames of inner classes such as the task runnables have other class names and so
        // can be chosen.
        StackTraceElement[] array = Thread.currentThread().getStackTrace();
        for (StackTraceElement s : array) {
            // skip native frames, Thread and this class to find the caller
            if (!s.isNativeMethod()
                    && !s.getClassName().equals(Thread.class.getName())
                    && !s.getClassName().equals(AppUpdater.class.getName())) {
                // Log.getStackTraceString(null) gives an empty string, so plain log calls print
                // only the message array.
                Log.i(s.toString(), Log.getStackTraceString(e) + Arrays.toString(msg));
                break;
            }
        }
    }


    private void log(Object... msg) {
        logError(null, msg);
    }

    /**
     * setUp api
     */
    public AppUpdater setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public AppUpdater setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public AppUpdater setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public AppUpdater setSiteCode(String siteCode) {
        this.siteCode = siteCode;
        return this;
    }

    /**
     * Only after a check found a newer version; a call while a download runs is ignored, but one
     * made before a queued download sets the status queues a second download.
     */
    public void downloadUpdate() {
        if (updateInfo != null && updateInfo.hasNewVersion && status != STATUS_DOWNLOADING) {
            executor.execute(downloadTask);
        }
    }

    public void cancel() {
        // Seen by a download already running; the next notifyCheckStart or notifyDownloadStart
        // resets it.
        cancelled = true;
        //clear activities
        for (WeakReference<Activity> reference : activityRefs) {
            if (reference != null) {
                reference.clear();
            }
        }
        activityRefs.clear();
        // Idle at once, so new checks and downloads are accepted while the cancelled task is still
        // finishing; they queue behind it.
        status = STATUS_IDLE;
    }

    public void checkForUpdate() {
        if (TextUtils.isEmpty(apiUrl)) {
            // Fails on the caller's thread when apiUrl is null or empty.
            throw new NullPointerException("The ApiUrl can not  be  null! ");
        }
        // Status becomes checking only inside the task, so calls made before a queued check starts
        // each queue another one.
        if (status != STATUS_CHECHING && status != STATUS_DOWNLOADING) {
            executor.execute(checkTask);
        }
    }

    public Uri getApkUri() {
        // check
        if (updateInfo == null || context == null) {
            return null;
        }
        File file = context.getFileStreamPath(getApkFileName());
        if (!file.exists()) return null;
        return FileProviderUtil.getFileUri(context, file);
    }


    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    protected Executor getExecutor() {
        return executor;
    }

    public boolean isAppDownloaded() {
        try {
            if (updateInfo == null) return false;
            File file = context.getFileStreamPath(getApkFileName());
            if (file.exists()
                    && updateInfo.apkMd5.equalsIgnoreCase(Md5Utils.computeMd5Hex(file.getAbsolutePath()))) {
                return true;
            }
        } catch (Throwable e) {
            logError(e, "is app downloaded exception");
        }
        return false;
    }

    public boolean isDownloading() {
        return status == STATUS_DOWNLOADING;
    }
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
}
