/*
 * Hosts one BestFragment as the activity's full-screen content. onCreate looks the fragment up by
 * the uuid extra in the launching intent and falls back to LogFragment.fromActivity; when neither
 * yields a fragment, the activity finishes at once. The fragment is themed onto the activity
 * before super.onCreate and committed into the content area after it. From then on, back, key,
 * new-intent and activity-result events go to the fragment first. The base context is wrapped by
 * the locale kit, and override configurations are given the base context's locale so both agree.
 */
package com.ixvoro.android.kit.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.android.kit.core.CoreKit;
import com.ixvoro.android.kit.view.log.LogFragment;

import java.util.Locale;

/**
 * Activity that hosts a {@link BestFragment} and forwards its lifecycle events to it.
 */
public class BestActivity extends AppCompatActivity {

    /**
     * Null until onCreate, and it stays null when no fragment was found, which is why each
     * forwarding callback checks it.
     */
    private BestFragment fragment;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as the back key, so the fragment can
        // intercept it.
        onBackPressed();
        return true;
    }

    protected BestFragment getFragment() {
        return BestFragment.findFragment(this);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            Configuration defaultConfiguration = getBaseContext().getResources().getConfiguration();
            if (CoreKit.getInstance().getClipboardKit().isAtLeastApi24()) {
                overrideConfiguration.setLocales(defaultConfiguration.getLocales());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                // The locale is cloned, so the override configuration gets its own Locale object
                // rather than the base configuration's.
                overrideConfiguration.setLocale(defaultConfiguration.locale != null ? (Locale) defaultConfiguration.locale.clone() : null);
            } else {
                overrideConfiguration.locale = defaultConfiguration.locale != null ? (Locale) defaultConfiguration.locale.clone() : null;
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale kit wraps the context before it is attached, so resources resolve with its
        // locale; CoreKit is initialized afterwards.
        super.attachBaseContext(CoreKit.getInstance().getLocaleKit().wrapContext(newBase));
        CoreKit.init(getApplication());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back. Normal back handling runs only when it
        // returns false, and any throwable from that handling is logged instead of propagating.
        if (fragment == null || !fragment.onBackPressed()) {
            try {
                super.onBackPressed();
            } catch (Throwable throwable) {
                CoreKit.getInstance().logError(throwable);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        fragment = getFragment();
        if (fragment == null)
            fragment = LogFragment.fromActivity(this);
        if (fragment == null) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // The theme must be set before super.onCreate builds the window; the fragment is
            // committed into the content view only after it.
            fragment.attachActivity(this);

            super.onCreate(savedInstanceState);

            fragment.attachToActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (fragment != null && fragment.onKeyEvent(keyCode, event)) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null)
            fragment.onNewIntentReceived(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // A throwable from saving state is logged instead of propagating.
            super.onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            CoreKit.getInstance().logError(throwable);
        }
    }
}
