/*
 * Turns finished OkHttp calls into readable text and shows it on screen. formatRequest builds a
 * log of the request line, timing, headers and bodies, plus the response headers and body. It then
 * calls showNotification, which stores the text in logStore under a new id and posts a silent
 * notification. Tapping it opens BestActivity with that id in the "LogViewId" extra. There
 * fromActivity creates a LogFragment, whose onViewReady loads the text in the background, splits
 * it into 4000-character rows for logAdapter, and closes the screen if nothing is found.
 */
package com.ixvoro.android.kit.view.log;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.kit.core.CoreKit;
import com.ixvoro.android.kit.view.BestActivity;
import com.ixvoro.android.kit.view.BestFragment;
import com.ixvoro.android.kit.view.adapter.ViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public class LogFragment extends BestFragment {

    /**
     * Holds log text keyed by notification id. It is static, so it outlives any one fragment, and
     * an entry stays after onViewReady reads it, so the screen shows it again when it is
     * recreated (e.g. rotated). Requests finishing on network threads and the screen's background
     * read use it at once, so it is synchronized.
     */
    private static final Map<String, String> logStore = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * The layout id 0 is never inflated, because inflateViewHolder is overridden to build a small
     * black TextView for each row in code.
     */
    private final ViewAdapter<String> logAdapter = new ViewAdapter<String>(0) {

        @Override
        protected ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(9f);
            textView.setTextColor(Color.BLACK);
            return super.newViewHolder(textView);
        }

        @Override
        public void onBindItem(ViewHolder holder, int position) {
            View view = holder.itemView;
            if (view instanceof TextView) {
                ((TextView) view).setText(getItem(position));
            }
        }

        @Override
        public boolean onItemLongClick(ViewHolder holder, int position) {
            // Long-pressing any row copies the whole log held in content, not just that row's
            // chunk; returning true consumes the press so no click follows.
            if (getCore().getClipboardKit().copyText(getContext(), content)) {
                showToast("Copy to clipboard");
            }
            return true;
        }

    };
    
    /**
     * Full log text for this screen, set through setContent or filled in by the background lookup
     * in onViewReady.
     */
    private String content;
    private String title;

    @Nullable
    public static String formatRequest(final long startTime, @NonNull final Request request, @NonNull final Response response) {
        final Context context = CoreKit.getInstance().getAppContext();
        if (context == null || !CoreKit.getInstance().getLogKit().isEnabled()) return "";

        StringBuilder builder = new StringBuilder();

        try {
            // Converts nanoseconds to milliseconds: a difference of 2,500,000 ns gives 2.5ms.
            final double time = (System.nanoTime() - startTime) / 1_000_000d;
            builder.append("\r\n");
            builder.append("Request ").append(request.url()).append(" ").append(time).append("ms").append(" ").append(response.code());
            builder.append("\r\n");

            builder.append(request.headers());
            builder.append("\r\n");

            final RequestBody executingBody = request.newBuilder().build().body();
            if (executingBody instanceof FormBody) {
                int size = ((FormBody) executingBody).size();
                for (int i = 0; i < size; i++) {
                    String name = ((FormBody) executingBody).name(i);
                    // Form fields with an empty name print just their value; the others print as
                    // name = value, one per line.
                    if (CoreKit.getInstance().isEmpty(name)) {
                        builder.append(((FormBody) executingBody).value(i));
                        builder.append("\r\n");
                    } else {
                        builder.append(name).append(" = ").append(((FormBody) executingBody).value(i));
                        builder.append("\r\n");
                    }
                }
            } else if (executingBody instanceof MultipartBody) {
                for (MultipartBody.Part part : ((MultipartBody) executingBody).parts()) {
                    boolean fileContent = false;
                    final Headers headers = part.headers();
                    if (headers != null) {
                        for (int i = 0, size = headers.size(); i < size; i++) {
                            String name = headers.name(i);
                            String value = headers.value(i);
                            builder.append(name).append(": ").append(value).append("\r\n");
                            // Any part header holding filename= marks the part as a file, so its
                            // body is logged as the words File content instead of being read.
                            if (value != null && value.contains("filename=")) {
                                fileContent = true;
                            }
                        }
                    }
                    RequestBody body = part.body();
                    if (body != null) {
                        if (fileContent) {
                            builder.append("File content").append("\r\n");
                        } else {
                            Buffer buffer = new Buffer();
                            body.writeTo(buffer);
                            // Other part bodies are written to a buffer and read as UTF-8; the
                            // inner catch keeps a failure on this line from ending the rest of the
                            // log.
                            try {
                                builder.append(buffer.readUtf8()).append("\r\n").append(Okio.buffer(new GzipSource(buffer)).readUtf8()).append("\r\n");
                            } catch (final Exception x) {
                                builder.append(buffer.readUtf8()).append("\r\n");
                            }

                        }
                    }
                    builder.append("\r\n");
                }
            } else if (executingBody != null) {
                // A body of any other type is copied into a buffer and logged whole as UTF-8.
                Buffer sink = new Buffer();
                executingBody.writeTo(sink);
                builder.append(sink.readUtf8()).append("\r\n");
            }

            builder.append("\r\n");
            builder.append(response.headers());

            final String origin = CoreKit.getInstance().callSafely(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return "Response body is null";
                    }
                    MediaType contentType = responseBody.contentType();
                    // Binary content types (octet-stream, image, video) are described by their
                    // type rather than decoded as text.
                    if (contentType != null && (contentType.toString().contains("octet-stream") || contentType.toString().contains("image") || contentType.toString().contains("video"))) {
                        return "The ResponseBody Content-Type is " + contentType.toString();
                    }
                    BufferedSource source = responseBody.source();
                    // Requesting Long.MAX_VALUE makes the source buffer the whole body. Reading a
                    // clone leaves that buffer unconsumed, so whoever reads the response
                    // afterwards still gets the full body.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.getBuffer();
                    return buffer.clone().readUtf8();
                }
            }, "");

            // Only non-null text under 40,000 characters goes through prettify; longer text is
            // appended as it is.
            String format = CoreKit.getInstance().isNotNull(origin) && origin.length() < 40_000 ?
                    CoreKit.getInstance().getJsonKit().prettify(origin) :
                    origin;

            builder.append("\r\n");
            builder.append(format);

            final String url = request.url().toString();
            final String title = url.replace(request.url().host(), "");
            final String clock = CoreKit.getInstance().getDateKit().format(new Date(), "HH:mm:ss");
            final String content = clock + "  " + title;

            StringBuilder urlBuilder = new StringBuilder();
            List<String> segments = request.url().pathSegments();
            // Segments are walked from last to first, so the path /v1/users yields users/v1/,
            // shown after the status code as 200  users/v1/.
            for (int i = segments.size() - 1; i >= 0; i--) {
                String segment = segments.get(i);
                urlBuilder.append(segment).append("/");
            }

            final String subTitle = response.code() + "  " + urlBuilder.toString();

            // The log is passed with persistent false, so it goes only to logStore and not to the
            // cache.
            showNotification(context, content, subTitle, builder.toString(), false);
        } catch (Throwable x) {

        }

        return builder.toString();
    }

    private static void showNotification(@NonNull Context context, @NonNull String title, @NonNull String subTitle, @NonNull String content, boolean persistent) {
        Context applicationContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // From API 26 a notification needs a channel. The BEST channel is made at minimum
        // importance with vibration and sound off, and the platform allows creating an existing
        // channel again on later calls.
        if (CoreKit.getInstance().getClipboardKit().isAtLeastApi26()) {
            NotificationChannel channel = new NotificationChannel("BEST", "Notification", NotificationManager.IMPORTANCE_MIN);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, "BEST");
        builder
                .setContentTitle(title)
                .setContentText(subTitle)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setAutoCancel(true);

        // Each log gets a random UUID. Its hashCode serves as both the PendingIntent request code
        // and the notification id, so separate logs normally get separate notifications and tap
        // targets.
        String id = UUID.randomUUID().toString();
        Intent intent = new Intent(context, BestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LogViewId", id);

        logStore.put(id, content);
        // Persistent logs are also cached under their id, and the id goes to the front of
        // LogViewList, so the newest comes first when all cached logs are listed.
        if (persistent) {
            CoreKit.getInstance().getCacheKit().writeCache(id, content);
            List<String> list = CoreKit.getInstance().getCacheKit().readList("LogViewList", String.class);
            if (list == null) list = new ArrayList<>();
            list.add(0, id);
            CoreKit.getInstance().getCacheKit().writeCache("LogViewList", list);
        }

        // FLAG_IMMUTABLE fixes the intent once created; FLAG_UPDATE_CURRENT refreshes the extras
        // if a PendingIntent with the same request code already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        notificationManager.notify(id.hashCode(), builder.build());
    }

    @Nullable
    public static LogFragment fromActivity(Activity activity) {
        if (CoreKit.getInstance().getLogKit().isEnabled() && activity != null && activity.getIntent() != null) {
            String bestId = activity.getIntent().getStringExtra("LogViewId");
            if (CoreKit.getInstance().isNotEmpty(bestId)) {
                LogFragment fragment = new LogFragment();
                fragment.setContent("Log", "");
                return fragment;
            }
        }
        return null;
    }

    public void setContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        if (getActivity() != null) {
            setTitle(title);
            // SCREEN_ORIENTATION_SENSOR lets the log screen follow the device's rotation whatever
            // orientation the activity requested before.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        fetchLiveData(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> lines = new ArrayList<>();

                String bestId = requireActivity().getIntent().getStringExtra("LogViewId");
                // Lookup order is content from setContent, then logStore, then the cache by id. If
                // all are empty, every cached log in "LogViewList" is shown. The logStore entry is
                // kept, so a recreated screen finds it again.
                if (getCore().isEmpty(content)) content = logStore.get(bestId);
                if (getCore().isEmpty(content) && getCore().isNotEmpty(bestId)) {
                    content = getCore().getCacheKit().readCache(bestId, String.class);
                }

                // Long logs are split into chunks of 4000 characters, one list item each
                if (getCore().isNotEmpty(content)) {
                    int length = content.length();
                    int width = 4000;
                    // Ceiling division: 9000 characters give 9000 / 4000 + 1 = 3 chunks, [0,4000),
                    // [4000,8000) and [8000,9000), while exactly 8000 gives 2. The last chunk
                    // always ends at length.
                    int count = length % width == 0 ? length / width : length / width + 1;
                    for (int index = 0; index < count; index++) {
                        int startIndex = index * width;
                        int endIndex = index == (count - 1) ? length : (index + 1) * width;
                        lines.add(content.substring(startIndex, endIndex));
                    }
                } else {
                    // Each cached log is split the same way and appended in list order; ids whose
                    // cache entry is empty are skipped.
                    List<String> bestIds = getCore().getCacheKit().readList("LogViewList", String.class);
                    if (getCore().isNotEmptyCollection(bestIds)) {
                        for (String id : bestIds) {
                            String item = getCore().getCacheKit().readCache(id, String.class);
                            if (getCore().isNotEmpty(item)) {
                                int length = item.length();
                                int width = 4000;
                                int count = length % width == 0 ? length / width : length / width + 1;
                                for (int index = 0; index < count; index++) {
                                    int startIndex = index * width;
                                    int endIndex = index == (count - 1) ? length : (index + 1) * width;
                                    lines.add(item.substring(startIndex, endIndex));
                                }
                            }
                        }
                    }
                }

                return lines;
            }
        }).observe(asFragment(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> lines) {
                // No text at all closes the screen; otherwise the rows replace whatever the
                // adapter held before.
                if (getCore().isEmptyCollection(lines)) close();
                else logAdapter.replaceItems(lines);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a plain RecyclerView built in code and wired to logAdapter; setPadding takes
        // pixels, so the 5 is not scaled for screen density.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());

        getHelper().setupRecyclerView(recyclerView, false);

        recyclerView.setAdapter(logAdapter);
        recyclerView.setPadding(5, 5, 5, 5);

        return recyclerView;
    }

}
