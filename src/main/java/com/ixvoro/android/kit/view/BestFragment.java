/*
 * Base fragment that runs either as a dialog, through showInActivity or showInFragmentManager, or
 * as the full-screen content of BestActivity, which finds it by uuid. Nearly every method forwards
 * to a FragmentDelegate built in the constructor, which holds the registry entry, result
 * callbacks, click throttling and live result. Lifecycle overrides call super first and then let
 * the delegate react, and onActivityCreated ends with the onViewReady hook for subclasses. Results
 * reach callbacks keyed by request code: 0 for deliverResult, the uuid hash for
 * deliverResultToSelf, and small positive codes for permission and activity requests.
 */
package com.ixvoro.android.kit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.kit.core.CoreKit;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Dialog fragment base that hands its work to a {@link FragmentDelegate}.
 */

public class BestFragment extends AppCompatDialogFragment {

    /**
     * Created in the constructor, which also registers this instance in the delegate's static
     * registry, so the fragment can be found by uuid as soon as it exists.
     */
    private final FragmentDelegate helper;

    public BestFragment() {
        helper=FragmentDelegate.create(this);
    }

    /**
     * Returns the fragment whose uuid is in the activity intent's best_fragment_uuid extra, or
     * null.
     */
    static BestFragment findFragment(Activity activity) {
        return FragmentDelegate.findByActivity(activity);
    }

    final protected LiveData<Object> getLiveResult() {
        return getHelper().getLiveResult();
    }

    final protected FragmentDelegate getHelper() {
        return helper;
    }

    protected int getLayoutId() {
        return getHelper().getLayoutId();
    }

    /**
     * The callback receives true at once when the UI kit's request returns true; otherwise it
     * waits for onRequestPermissionsResult.
     */
    protected void requestPermissions(String[] permissions, Callback<Boolean> callback) {
        getHelper().requestPermissions(permissions, callback);
    }

    public boolean isStarted() {
        return getHelper().isStarted();
    }

    protected boolean isFullScreen() {
        return getHelper().isFullScreen();
    }

    protected CoreKit getCore() {
        return getHelper().getCore();
    }

    protected void logError(Throwable tr, Object... format) {
        getHelper().logError(tr, format);
    }

    protected void logMessage(Object... message) {
        getHelper().logMessage(message);
    }

    protected void applyTheme(Activity activity) {
        // The theme is applied only when getTheme() is non-zero.
        if (activity!=null&&getTheme()!=0)
            activity.setTheme(getTheme());
    }

    /**
     * Default false lets BestActivity or BestDialog fall back to normal key handling.
     */
    protected boolean onKeyEvent(int keyCode, KeyEvent event) {return false;}

    @Deprecated
    protected void setupRecyclerView(RecyclerView recyclerView) {getHelper().initRecyclerView(recyclerView);}

    protected void hideKeyboard() {getHelper().hideKeyboard();}

    protected final <T extends View> T findView(int id) {return getHelper().findView(id);}

    /**
     * Dismisses the dialog when shown as one, otherwise finishes the activity when hosted by
     * BestActivity.
     */
    public void close() {getHelper().closeAll();}
    /**
     * Reaches the callback registered by setCallback, since both use the uuid's hash code as
     * request code.
     */
    public final void deliverResultToSelf(Object result) {getHelper().deliverToSelf(result);}

    protected void onNewIntentReceived(Intent intent) {}

    public interface Callback<V> {void onResult(V value);}

    /**
     * Delivered under request code 0, so only a callback set by putDefaultCallback receives it.
     */
    protected <V> void deliverResult(V result) {getHelper().deliverResult(result);}
    protected void postDelayed(Runnable runnable, long delay) {getHelper().postDelayed(runnable, delay);}
    protected void setLayoutId(int layoutId) {getHelper().setLayoutId(layoutId);}

    /**
     * Posted instead of set when called off the main thread; returns this so calls can be chained
     * before showing.
     */
    final public BestFragment setLiveResult(Object result) {
        getHelper().setLiveResult(result);
        return this;
    }

    final public BestFragment setCallback(final Callback<Object> callback) {
        getHelper().registerCallback(callback);
        return this;
    }

    protected void setOnClickListener(View view, View.OnClickListener listener) {getHelper().setOnClickListener(view, listener);}
    protected void setOnClickListeners(List<? extends View> views, View.OnClickListener listener) {getHelper().setClickListeners(views, listener);}
    protected void setTitle(CharSequence title) {getHelper().setTitle(title);}
    protected <V> void putDefaultCallback(Callback<V> callback) {getHelper().putDefaultCallback(callback);}
    protected <V> LiveData<V> fetchLiveData(Callable<V> callable) {return getHelper().fetchLiveData(callable);}
    protected void setFullScreen(boolean isFullScreen) {getHelper().setFullScreen(isFullScreen);}

    public BestFragment showInActivity(Activity activity) {
        getHelper().showInActivity(activity);
        return this;
    }

    public BestFragment showInFragmentManager(final FragmentManager fragmentManager) {
        getHelper().showInFragmentManager(fragmentManager);
        return this;
    }

    protected void showLoadingRes(int messageResId) {getHelper().showLoadingRes(messageResId);}

    /**
     * The callback gets a pair of whether the result code was RESULT_OK and the returned intent,
     * which carries the code in its result_code extra.
     */
    protected void startActivityForResult(Intent intent, BestFragment.Callback<Pair<Boolean, Intent>> callback){
        getHelper().startActivityForResult(intent, callback);
    }

    protected void showToast(String message) {getHelper().showToast(message);}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is a BestDialog tied to this fragment, so keys and menu items reach it.
        return getHelper().createDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewReady runs after the delegate's reset, when the view exists and findView can
        // return views.
        getHelper().clearSavedState(savedInstanceState);
        onViewReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getHelper().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When hosted by BestActivity, the delegate turns on the up arrow.
        getHelper().onFragmentCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A preset rootView is taken off its former parent and reused; otherwise a positive layout
        // id is inflated without attaching it to the container.
        if (getHelper().rootView!=null)
            return getHelper().detachRootView();
        else if (getLayoutId()>0)
            return inflater.inflate(getLayoutId(), container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate decides whether this instance leaves the registry.
        getHelper().onFragmentDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only click timestamps are cleared; callbacks outlive the view.
        getHelper().clearResults();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getHelper().onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the registration and callbacks across a configuration change's destroy that
        // follows a save, when the activity finds this fragment by uuid.
        getHelper().saveState(outState);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // Mirrored into the delegate because BestDialog reads it to decide whether to build the
        // menu.
        getHelper().setOptionsMenuEnabled(hasMenu);
    }

    void attachToActivity(final AppCompatActivity activity) {
        // Called by BestActivity after its super.onCreate, replacing the content view with this
        // fragment.
        getHelper().attachToActivity(activity);
    }

    protected boolean onBackPressed() {
        // Return true to consume back. False lets the activity or dialog handle it, or lets the up
        // button in a dialog close this fragment.
        return false;
    }

    /**
     * Called from {@link #onActivityCreated(Bundle)}, once the view has been created.
     */
    protected void onViewReady() {}

    /**
     * Marks this fragment as hosted by the activity and applies its theme there.
     *
     * @param activity the attached activity.
     */
    void attachActivity(Activity activity) {
        // Must run before the activity's super.onCreate, since the theme is set on the activity
        // here.
        getHelper().markAttached(activity);
        this.applyTheme(activity);
    }

    @Deprecated
    protected void applyDialogStyle() {
        getHelper().applyDialogStyle();
    }

    protected Fragment asFragment() {return this;}
}
