/*
 * Holds the state and behavior behind each BestFragment. That covers a static registry from random
 * uuid to fragment, which lets BestActivity find the fragment named in its intent, and a
 * per-instance map from request code to result callback. It also keeps click timestamps, a live
 * result and flags for attachment, full screen and options menu. The fragment forwards its
 * lifecycle calls here, and onFragmentDestroy unregisters it unless a state save and a
 * configuration change call for keeping it. Results from permissions, started activities,
 * deliverResult and deliverToSelf all pass through dispatchResult, which looks up the callback by
 * code.
 */
package com.ixvoro.android.kit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.kit.R;
import com.ixvoro.android.kit.core.CoreKit;
import com.ixvoro.android.kit.view.BestFragment.Callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class FragmentDelegate {

    /**
     * A fragment stays here until onFragmentDestroy runs other than for its activity's
     * configuration change.
     */
    private static final LinkedHashMap<String, BestFragment> fragments=new LinkedHashMap<>();
    private static final HashMap<String, Class<? extends BestFragment>> classes=new HashMap<>();
    private final BestFragment host;
    /**
     * Fixed for the delegate's life and used as the registry key; its hash code is the request
     * code for registerCallback and deliverToSelf.
     */
    private final String uuid=UUID.randomUUID().toString();
    /**
     * True only while hosted by BestActivity, from markAttached until onFragmentDestroy.
     */
    private boolean attached;
    private boolean fullScreen;
    private boolean optionsMenuEnabled;
    /**
     * Non-null only when onSaveInstanceState ran after the last onActivityCreated;
     * onFragmentDestroy tests it.
     */
    private Bundle savedState;
    /**
     * When set, onCreateView reuses this view instead of inflating.
     */
    View rootView;
    private int layoutId;
    /**
     * Default minimum gap in milliseconds between accepted clicks on the same view.
     */
    private int clickInterval=500;
    /**
     * Maps each clicked view to its last click time in epoch milliseconds.
     */
    private final HashMap<Object, Long> lastClickTimes=new HashMap<>();
    /**
     * Keyed by request code: 0 for the default callback, the uuid hash for registerCallback, and
     * size plus one for permission and activity requests; access is synchronized on the map.
     */
    private final HashMap<Integer, Callback<?>> callbacks=new HashMap<>();
    private final MutableLiveData<Object> liveResult=new MutableLiveData<>();

    private FragmentDelegate(BestFragment host) {
        this.host=host;
        // Registration happens at construction, so each BestFragment, including ones rebuilt by
        // the system, is in the registry until its destroy removes it.
        fragments.put(uuid, host);
    }

    static FragmentDelegate create(BestFragment host) {
        return new FragmentDelegate(host);
    }

    static BestFragment findByActivity(Activity activity) {
        // Null when the activity or its intent is missing, or when the extra names no registered
        // uuid.
        if (activity==null||activity.getIntent()==null)
            return null;
        final String uuid=activity.getIntent().getStringExtra("best_fragment_uuid");
        return fragments.get(uuid);
    }

    public void requestPermissions(final String[] permissions, final String reason, final BestFragment.Callback<Boolean> callback) {
        // The request code is one more than the current number of callbacks, so it is never 0,
        // the code of putDefaultCallback. When the UI kit returns true, the callback runs at
        // once and is not stored. Otherwise it waits for onPermissionsResult under this code.
        final int requestCode=callbacks.size()+1;
        if (getCore().getUiKit().requestPermissions(getHost(), reason, requestCode, permissions))
            callback.onResult(true);
        else putCallback(requestCode, callback);
    }

    public boolean isStarted() {
        return getHost().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Records the current time for the object on every call, accepted or not, and reports whether
     * the previous call was under interval ms earlier. With interval 500, calls at 1000 and 1300
     * are 300 apart, so the second is rapid. A first call compares against 0 and is not rapid with
     * a real clock, and Math.abs treats a clock moved back like a forward gap.
     */
    public boolean isRapidClick(Object object, int interval) {
        final Long last=lastClickTimes.get(object);
        final long lastClick=last!=null?last:0;
        final long current=System.currentTimeMillis();
        final boolean rapid=Math.abs(current-lastClick)<interval;
        lastClickTimes.put(object, current);
        return rapid;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isShown() {
        // Uses getShowsDialog to tell showing as a dialog apart from being placed in a container.
        return getHost().getShowsDialog();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public CoreKit getCore() {
        return CoreKit.getInstance();
    }

    public void logError(Throwable tr, Object... format) {
        getCore().getLogKit().logError(tr, format);
    }

    public void logMessage(Object... message) {
        getCore().getLogKit().logMessage(message);
    }

    final void clearSavedState(Bundle savedInstanceState) {
        // Resetting here means onFragmentDestroy keeps the registration only for a save made after
        // the view was set up.
        this.savedState=null;
    }

    void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is copied into the intent's result_code extra. A null intent still
        // yields a pair, with null as its second element.
        if (data!=null)
            data.putExtra("result_code", resultCode);
        dispatchResult(requestCode, Pair.create(resultCode==Activity.RESULT_OK, data));
    }

    void onFragmentCreated(Bundle savedInstanceState) {
        // Only fragments marked attached by BestActivity show the up arrow, through the dialog if
        // there is one, else through the activity's action bar.
        if (attached)
            setHomeAsUpEnabled(true);
    }

    Dialog createDialog(Bundle savedInstanceState) {
        return new BestDialog(getHost());
    }

    void onFragmentDestroy() {
        this.attached=false;
        // The fragment stays registered only when its state was saved since the last
        // onActivityCreated and its activity, which finds it by uuid, is being recreated for a
        // configuration change. Otherwise it is unregistered and its callbacks and click times
        // dropped.
        if (savedState==null||findByActivity(getActivity())!=getHost()||!getActivity().isChangingConfigurations()) {
            fragments.remove(uuid);
            callbacks.clear();
            lastClickTimes.clear();
        }
    }

    void clearResults() {
        lastClickTimes.clear();
    }

    final void deliverToSelf(Object result) {
        // Uses the uuid hash, the same code as registerCallback, so the result loops back to this
        // fragment's own callback.
        dispatchResult(getUuid().hashCode(), result);
    }

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback stored for requestCode receives the UI kit's allZero answer for the grant
        // results.
        dispatchResult(requestCode, getCore().getUiKit().allZero(grantResults));
    }

    void saveState(Bundle outState) {
        // The Bundle is kept only as a marker that a save happened.
        this.savedState=outState;
    }

    public <V> void dispatchResult(final int requestCode, final V result) {
        // Dispatch is synchronized on the map and does nothing when no callbacks are stored; a
        // code with no callback is skipped.
        synchronized (callbacks) {
            if (!callbacks.isEmpty())
                getCore().callSafely(new Callable<Object>() {
                    @Override
                    public Object call() {
                        //noinspection unchecked
                        final Callback<V> callback=(Callback<V>)callbacks.get(requestCode);
                        if (callback!=null)
                            callback.onResult(result);
                        return null;
                    }
                });
        }
    }

    public <V> void deliverResult(V result) {
        // Code 0 targets the callback set by putDefaultCallback.
        dispatchResult(0, result);
    }

    public void postDelayed(Runnable runnable, long delay) {
        getCore().getThreadKit().postDelayed(runnable, delay);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId=layoutId;
    }

    final void setLiveResult(Object result) {
        // setValue must run on the main thread, so other threads use postValue, which applies the
        // value later on the main thread.
        if (getCore().getThreadKit().isMainThread())
            liveResult.setValue(result);
        else liveResult.postValue(result);
    }

    public void setHomeAsUpEnabled(boolean enable) {
        // Prefers the dialog's action bar and falls back to the host activity's support action bar
        // when there is no BestDialog.
        if (getDialog()!=null)
            getDialog().setHomeAsUpEnabled(enable);
        else if (getAppCompatActivity()!=null&&getAppCompatActivity().getSupportActionBar()!=null)
            getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    final void registerCallback(Callback<Object> callback) {
        putCallback(getUuid().hashCode(), callback);
    }

    void setOptionsMenuEnabled(boolean enabled) {
        this.optionsMenuEnabled=enabled;
    }

    public void setOnClickListener(View view, View.OnClickListener listener) {
        // Goes through the same throttled path, with the default 500 ms interval.
        setClickListeners(Collections.singletonList(view), listener);
    }

    void attachToActivity(final AppCompatActivity activity) {
        // Replaces whatever is in the activity's content area, tagging the fragment with its
        // canonical class name; a null activity does nothing.
        if (activity!=null)
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, getHost(), getHost().getClass().getCanonicalName())
                    .commit();
    }

    public void setOnClickListenersWithDelay(final List<? extends View> views, final int interval, final View.OnClickListener listener) {
        // Clicks on each view pass to the listener only when they are at least interval ms apart,
        // counted per view; dropped clicks still reset that view's timer.
        final View.OnClickListener current=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRapidClick(view, interval) && listener!=null) listener.onClick(view);
            }
        };
        getCore().getUiKit().setOnClickListeners(views, current);
    }

    public <V> void putDefaultCallback(Callback<V> callback) {
        putCallback(0, callback);
    }

    public void setTitle(CharSequence title) {
        // Sets the dialog title when there is a dialog, else the activity title.
        if (getHost().getDialog()!=null)
            getHost().getDialog().setTitle(title);
        else if (getActivity()!=null)
            getActivity().setTitle(title);
    }

    public <V> LiveData<V> fetchLiveData(Callable<V> callable) {
        return getCore().getThreadKit().callAsLiveData(callable);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen=fullScreen;
    }

    void markAttached(Activity activity) {
        this.attached=true;
    }

    void showInActivity(final Activity activity) {
        try {
            // Activities that are not FragmentActivity are only logged.
            if (activity instanceof FragmentActivity)
                showInFragmentManager(((FragmentActivity)activity).getSupportFragmentManager());
            else logMessage("The activity must be FragmentActivity");
        } catch (Exception e) {
            logError(e);
        }
    }

    public void applyDialogStyle() {
        getCore().getUiKit().applyDialogLayout(getHost().getDialog());
    }

    /**
     * Replaces any callback already stored under the same code.
     */
    public <V> void putCallback(final int requestCode, final Callback<V> callback) {
        synchronized (callbacks) {
            getCore().callSafely(new Callable<Object>() {
                @Override
                public Object call() {
                    callbacks.put(requestCode, callback);
                    return null;
                }
            });
        }
    }

    public void setClickListeners(List<? extends View> views, View.OnClickListener listener) {
        setOnClickListenersWithDelay(views, clickInterval, listener);
    }

    void showInFragmentManager(final FragmentManager manager) {
        try {
            // Logs and returns when the manager is destroyed or the host already has a tag or is
            // added, so one instance is never shown twice.
            if (manager.isDestroyed()) {
                logMessage("Can't access AppView from onDestroy");
                return;
            }
            if (getHost().getTag()!=null||getHost().isAdded()) {
                logMessage("this Fragment already added");
                return;
            }
            // When getTheme() is 0, the BestKitDialog style is applied before showing.
            if (getHost().getTheme()==0)
                getHost().setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BestKitDialog);
            // The canonical class name becomes the tag, so a later show of the same instance stops
            // at the tag check.
            getHost().show(manager, getHost().getClass().getCanonicalName());
        } catch (Exception ignore) {
            // Falls back to adding the fragment through a transaction that allows state loss
            getCore().callSafely(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    final FragmentTransaction transaction=manager.beginTransaction();
                    transaction.add(getHost(), getHost().getClass().getCanonicalName());
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            });
        }
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        getCore().getUiKit().setupLinearLayout(recyclerView);
    }

    public LoadingFragment showLoadingRes(int messageResId) {
        return showLoadingDialog(getStringRes(messageResId), true);
    }

    public void setupRecyclerView(RecyclerView recyclerView, boolean autoDivider) {
        getCore().getUiKit().setupLinearLayout(recyclerView, autoDivider);
    }

    public LoadingFragment showLoadingDialog(String message, boolean cancelable) {
        // Delegates to the UI kit with this fragment's activity; showLoadingRes always asks for a
        // cancelable view.
        return getCore().getUiKit().showLoadingView(getActivity(), message, cancelable);
    }

    public void startActivityForResult(final Intent intent, final Callback<Pair<Boolean, Intent>> callback) {
        getCore().callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The callback is stored before starting, so the result can find it under this
                // code, which is never 0, the code of putDefaultCallback.
                final int requestCode=callbacks.size()+1;
                putCallback(requestCode, callback);
                getHost().startActivityForResult(intent, requestCode);
                return true;
            }
        });
    }

    public void hideKeyboard() {
        getCore().getUiKit().setSoftInputStateHidden(getActivity());
    }

    public void showToast(String message) {
        getCore().getToastKit().showToast(getContext(), message);
    }

    public final <T extends View> T findView(int id) {
        // Null before onCreateView or after the view is gone.
        if (getHost().getView()==null)
            return null;
        return getHost().getView().findViewById(id);
    }

    /**
     * Dialog case first: dismisses when shown as a dialog that exists. Otherwise it finishes the
     * activity only when hosted by BestActivity, and in any other state nothing happens.
     */
    void closeAll() {
        getCore().callSafely(new Callable<Object>() {
            @Override
            public Object call() {
                if (isShown()&&getHost().getDialog()!=null)
                    getHost().dismiss();
                else if (isAttached()&&getActivity()!=null)
                    getActivity().finish();
                return null;
            }
        });
    }

    BestFragment getHost() {
        return host;
    }

    Activity getActivity() {
        return getHost().getActivity();
    }

    AppCompatActivity getAppCompatActivity() {
        final Activity activity=getActivity();
        return activity instanceof AppCompatActivity?(AppCompatActivity)activity:null;
    }

    BestDialog getDialog() {
        final Dialog dialog=getHost().getDialog();
        return dialog instanceof BestDialog?(BestDialog)dialog:null;
    }

    Context getContext() {
        return getHost().getContext();
    }

    final LiveData<Object> getLiveResult() {
        return liveResult;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getStringRes(int messageResId) {
        return getCore().getUiKit().getString(getContext(), messageResId);
    }

    View detachRootView() {
        // A view can have only one parent, so it is removed from the old one before being returned
        // for reuse.
        if (rootView!=null&&rootView.getParent() instanceof ViewGroup)
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        return rootView;
    }

    public final String getUuid() {
        return uuid;
    }

    boolean hasOptionsMenu() {
        return optionsMenuEnabled;
    }

    public void requestPermissions(String[] permissions, BestFragment.Callback<Boolean> callback) {
        // Uses the library's permission_message string as the reason passed to the UI kit.
        requestPermissions(permissions, getStringRes(R.string.permission_message), callback);
    }
}
