package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part and a user's hands: grants the manifest's permissions, launches the launcher
 * activity, runs each activity the app starts (and finishes), and carries out a user's actions on
 * whatever window is on top.
 */
public class Session {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final PrintStream out;
    private int toastsSeen;
    /** Each toast's text as it was shown (the app reuses one Toast and changes its text). */
    private final List<String> toasts = new ArrayList<>();
    private int toastsRead;
    /** What the app asked of other apps or of the system (camera, gallery, consent screens). */
    private final List<Asked> asked = new ArrayList<>();
    /** The app's own services it started and has not stopped, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Views whose Animation runs, with it (see animations()). */
    private final Map<View, Animation> animations = new HashMap<>();

    public Session(PrintStream out) {
        this.out = out;
        // A new session is a new start of the app: the screens an earlier test left open end, so
        // they no longer hear the app's broadcasts (language) or call the servers.
        if (previous != null) {
            previous.close();
        }
        previous = this;
    }

    /** The last session made in this class loader (Robolectric keeps it between tests). */
    private static Session previous;

    /** Ends every activity still open, top first. */
    public void close() {
        while (!stack.isEmpty()) {
            requestCodes.remove(stack.size() - 1);
            try {
                destroy(stack.remove(stack.size() - 1));
            } catch (IllegalStateException e) {
                // its window waited for a layout on the main looper of an earlier test
            }
        }
    }

    /** Grants every permission the manifest asks for, as a user allowing them would. */
    public void grantPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** Starts the app: the manifest's content providers (Android makes them as the app's process
     *  starts), then its launcher activity. */
    public void launch() {
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("The manifest has no launcher activity");
        }
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        startActivity(main, -1);
        idle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog on top, if one is showing over the top activity. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        List<View> windows = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && windows.contains(shown.get(i).getWindow().getDecorView())) {
                return shown.get(i);
            }
        }
        return null;
    }

    // ---- time ----

    /** Runs what the main looper has due, then follows the activities that were started or finished. */
    public void idle() {
        for (int round = 0; round < 50; round++) {
            animations();
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow()) {
                break;
            }
        }
        animations();
        reportToasts();
    }

    /**
     * Tells each view of the windows on screen that its Animation started, and that it ended, as
     * the frame's draw does on a phone: Robolectric runs a view's Animation by itself and calls
     * neither, which views such as the pull-to-refresh spinner act on.
     */
    private void animations() {
        for (Map.Entry<View, Animation> running : new ArrayList<>(animations.entrySet())) {
            View view = running.getKey();
            if (running.getValue().hasEnded() || view.getAnimation() != running.getValue()) {
                animations.remove(view);
                if (running.getValue().hasEnded() && (view.getAnimation() == null || view.getAnimation() == running.getValue())) {
                    tell(view, "onAnimationEnd");
                }
            }
        }
        for (View root : windows()) {
            watchAnimations(root);
        }
    }

    private void watchAnimations(View view) {
        if (view.getAnimation() != null && !animations.containsKey(view) && !view.getAnimation().hasEnded()) {
            animations.put(view, view.getAnimation());
            tell(view, "onAnimationStart");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watchAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void tell(View view, String method) {
        try {
            Method callback = View.class.getDeclaredMethod(method);
            callback.setAccessible(true);
            callback.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets ms pass: background work runs in real time while the main looper's clock keeps pace. */
    public void waitMs(long ms) {
        long step = 50;
        for (long spent = 0; spent < ms; spent += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            main.idleFor(Duration.ofMillis(step));
            idle();
        }
    }

    /** Waits until no activity has started or finished for quietMs, at most maxMs. */
    public void settle(long quietMs, long maxMs) {
        long quiet = 0;
        Activity last = current();
        for (long spent = 0; spent < maxMs && quiet < quietMs; spent += 100) {
            waitMs(100);
            if (current() == last) {
                quiet += 100;
            } else {
                quiet = 0;
                last = current();
            }
        }
    }

    // ---- activities ----

    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            int requestCode = -1;
            ShadowActivity.IntentForResult forResult = current() == null ? null
                    : shadowOf(current()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == next) {
                shadowOf(current()).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
            startActivity(next, requestCode);
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = services.remove(service.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                finishAt(i);
                changed = true;
            }
        }
        return changed;
    }

    private void startActivity(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved == null || !resolved.activityInfo.packageName.equals(app.getPackageName())) {
                out.println("(the app asks the system to handle: " + intent.toUri(0) + ")");
                asked.add(new Asked(current(), requestCode, intent));
                return;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("(no activity " + component.getClassName() + ")");
            asked.add(new Asked(current(), requestCode, intent));
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                requestCodes.remove(requestCodes.size() - 1);
                destroy(c);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() - 1 > i) {
                        destroy(stack.remove(stack.size() - 1));
                        requestCodes.remove(requestCodes.size() - 1);
                    }
                    ActivityController<? extends Activity> top = stack.get(i);
                    top.newIntent(intent);
                    return;
                }
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        intent.setComponent(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    /** Runs a service of the app as the system would: created once, then told of each start. */
    private void startService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        ServiceController<? extends Service> running = name == null ? null : services.get(name);
        if (running == null) {
            try {
                running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException | NullPointerException e) {
                out.println("(no service " + name + ")");
                return;
            }
            services.put(name, running);
        }
        running.withIntent(intent).startCommand(0, services.size());
    }

    /** The running service of this class that the app started, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> running = services.get(type.getName());
        return running == null ? null : running.get();
    }

    /** The last request the app made of another app or the system whose action or component names `what`. */
    public Intent asked(String what) {
        Asked found = askedFor(what);
        return found == null ? null : found.intent;
    }

    /**
     * Answers that request as the user's choice in the other app would: the result goes back to the
     * screen that asked (and on to its fragment), as a finished activity's result does.
     */
    public void answer(String what, int resultCode, Intent data) {
        Asked found = askedFor(what);
        if (found == null || found.requestCode < 0) {
            throw new IllegalStateException("The app is waiting for no answer about " + what);
        }
        asked.remove(found);
        shadowOf(found.from).callOnActivityResult(found.requestCode, resultCode, data);
        idle();
    }

    /**
     * The user takes this picture with the camera (the camera writes it to the request's
     * EXTRA_OUTPUT) or picks it in the gallery (its Uri comes back), then the app gets RESULT_OK.
     */
    public void answerWithImage(String what, File image) throws IOException {
        Intent request = asked(what);
        Uri output = request == null ? null : request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream to = app.getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), to);
            }
            answer(what, Activity.RESULT_OK, null);
        } else {
            answer(what, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
    }

    private Asked askedFor(String what) {
        for (int i = asked.size() - 1; i >= 0; i--) {
            Intent intent = asked.get(i).intent;
            if ((intent.getAction() != null && intent.getAction().contains(what))
                    || (intent.getComponent() != null && intent.getComponent().getClassName().contains(what))) {
                return asked.get(i);
            }
        }
        return null;
    }

    private static final class Asked {
        final Activity from;
        final int requestCode;
        final Intent intent;

        Asked(Activity from, int requestCode, Intent intent) {
            this.from = from;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    private void finishAt(int index) {
        boolean wasTop = index == stack.size() - 1;
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity finished = controller.get();
        destroy(controller);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(top.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!top.get().isFinishing()) {
                top.restart().resume();
            }
        }
        if (stack.isEmpty()) {
            out.println("(the app has no screen left)");
        }
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (activity.isDestroyed()) {
            return;
        }
        try {
            controller.pause();
        } catch (RuntimeException ignored) {
            // already paused
        }
        try {
            controller.stop();
        } catch (RuntimeException ignored) {
            // already stopped
        }
        controller.destroy();
    }

    // ---- windows and views ----

    /**
     * Root views of the windows on screen, bottom first: as on a phone, the top activity's window
     * and those above it (its dialogs, popups, toasts); the screens under it are covered.
     */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = current();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = (List<View>) views.get(instance);
            int from = top == null ? 0 : Math.max(0, all.indexOf(top.getWindow().peekDecorView()));
            for (View view : all.subList(from, all.size())) {
                Activity owner = owner(view);
                if (view.isShown() && (owner == null || owner == top)) {
                    roots.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (roots.isEmpty() && top != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The activity a window belongs to: the one it is the window of, or whose context it has. */
    private Activity owner(View root) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getWindow().peekDecorView() == root) {
                return controller.get();
            }
        }
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The top window at this point of the screen (pixels of shot's picture). */
    private View windowAt(float x, float y) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            int[] at = new int[2];
            roots.get(i).getLocationOnScreen(at);
            if (x >= at[0] && y >= at[1] && x < at[0] + roots.get(i).getWidth() && y < at[1] + roots.get(i).getHeight()) {
                return roots.get(i);
            }
        }
        throw new IllegalArgumentException("No window at " + x + "," + y);
    }

    /** The shown view whose id name or text is the given one, searching the top window first. */
    public View find(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (target.equals(idName(view))) {
            return view;
        }
        if (view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this type in this view's tree (e.g. an activity's decor view), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        // a resource id has its package in the top byte; ids that the code numbers itself have none
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- a user's actions ----

    public void click(String target) {
        View view = find(target);
        if (view == null && clickSpan(target)) {
            idle();
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing on screen is named or reads \"" + target + "\"");
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View
                && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        if (clickable.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else {
            (clickable.isClickable() ? clickable : view).performClick();
        }
        idle();
    }

    /** Clicks the link inside a text whose words are the given ones. */
    private boolean clickSpan(String target) {
        for (View root : windows()) {
            for (TextView text : texts(root, new ArrayList<>())) {
                CharSequence chars = text.getText();
                int start = chars.toString().indexOf(target);
                if (start >= 0 && chars instanceof Spanned) {
                    ClickableSpan[] spans = ((Spanned) chars).getSpans(start, start + target.length(), ClickableSpan.class);
                    if (spans.length > 0) {
                        spans[0].onClick(text);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A finger pressed at (x1, y1) of the screen (pixels of shot's picture), resting there for a
     * long press, moved to (x2, y2) in steps of at most 4 px, 16 ms apart, then lifted. The
     * touches go to the top window at the first point.
     */
    public void drag(float x1, float y1, float x2, float y2) {
        View window = windowAt(x1, y1);
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x1, y1);
        passMs(ViewConfiguration.getLongPressTimeout() + 100);
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1) / 4));
        for (int step = 1; step <= steps; step++) {
            touch(window, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / steps, y1 + (y2 - y1) * step / steps);
            passMs(16);
        }
        touch(window, down, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    /** The same drag between two points of this view (its own pixels). */
    public void drag(View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        drag(at[0] + x1, at[1] + y1, at[0] + x2, at[1] + y2);
    }

    /** A finger pressed and lifted at (x, y) of the screen, as drag takes its points. */
    public void tap(float x, float y) {
        View window = windowAt(x, y);
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, y);
        passMs(50);
        touch(window, down, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A tap at a point of this view (its own pixels). */
    public void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        tap(at[0] + x, at[1] + y);
    }

    /** One touch event at a point of the screen, given to the window in its own pixels. */
    private void touch(View window, long down, int action, float x, float y) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        animations();
    }

    /**
     * Lets ms pass with the finger held: the main looper runs what has fallen due, as much as a
     * phone's main thread gets through in that time (a list scrolling at its edge asks for frame
     * after frame at the same host time), and no activity is followed.
     */
    private void passMs(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 100 && !main.isIdle(); task++) {
            main.runOneTask();
        }
        animations();
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("No input field \"" + id + "\" on screen");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        idle();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        idle();
    }

    public void key(String name) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("Unknown key " + name);
        }
        if (code == KeyEvent.KEYCODE_BACK) {
            back();
            return;
        }
        Dialog dialog = dialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (current() != null) {
            current().dispatchKeyEvent(down);
            current().dispatchKeyEvent(up);
        }
        idle();
    }

    // ---- what the user sees ----

    /** The current activity, any open dialog, and each visible text with its view's id name. */
    public String screen() {
        StringBuilder text = new StringBuilder();
        Activity activity = current();
        text.append("activity: ").append(activity == null ? "(none)" : activity.getClass().getSimpleName()).append('\n');
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
        }
        for (View root : windows()) {
            for (TextView view : texts(root, new ArrayList<>())) {
                String id = idName(view);
                text.append("  ").append(id == null ? "-" : id);
                if (view instanceof EditText) {
                    text.append(" [input");
                    CharSequence hint = hint((EditText) view);
                    if (hint != null) {
                        text.append(", hint \"").append(hint).append('"');
                    }
                    text.append(']');
                } else if (view instanceof CompoundButton) {
                    text.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
                }
                text.append(": ").append(view.getText().toString().replace("\n", " / ")).append('\n');
            }
        }
        return text.toString();
    }

    /** The field's hint, or that of the text input layout it sits in. */
    private static CharSequence hint(EditText field) {
        if (field.getHint() != null) {
            return field.getHint();
        }
        for (Object parent = field.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof com.google.android.material.textfield.TextInputLayout) {
                return ((com.google.android.material.textfield.TextInputLayout) parent).getHint();
            }
        }
        return null;
    }

    private static List<TextView> texts(View view, List<TextView> into) {
        if (!view.isShown()) {
            return into;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }

    /** Writes a picture of the windows on screen. */
    public void shot(String file) throws IOException {
        View base = current() == null ? null : current().getWindow().getDecorView();
        if (base == null) {
            throw new IllegalStateException("No screen to take");
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Toasts the app has shown since the last call. */
    public List<String> newToasts() {
        reportToasts();
        List<String> texts = new ArrayList<>(toasts.subList(toastsRead, toasts.size()));
        toastsRead = toasts.size();
        return texts;
    }

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    private void reportToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            String text = toastText(shown.get(i));
            toasts.add(text);
            out.println("toast: " + text);
        }
        toastsSeen = shown.size();
    }
}
