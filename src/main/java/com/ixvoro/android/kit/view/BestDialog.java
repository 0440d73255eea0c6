/*
 * Dialog built by the delegate's createDialog for a BestFragment shown as a dialog, themed with
 * the fragment's getTheme() value. It registers itself as its own key listener so that key
 * presses, the options menu and the home button reach the fragment.
 */
package com.ixvoro.android.kit.view;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog styled with the fragment's getTheme() theme that routes keys, menu creation and menu selection
 * to the fragment.
 */
public class BestDialog extends AppCompatDialog implements DialogInterface.OnKeyListener {

    private final BestFragment fragment;

    public BestDialog(BestFragment fragment) {
        super(fragment.getContext(), fragment.getTheme());
        this.fragment=fragment;
        setOnKeyListener(this);
    }

    public void setHomeAsUpEnabled(boolean enable) {
        final ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null)
            actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment fills the menu only when the dialog has a support action bar and
        // setHasOptionsMenu(true) was called on the fragment.
        if (getSupportActionBar()!=null&&fragment!=null&&fragment.getHelper().hasOptionsMenu()) {
            fragment.onCreateOptionsMenu(menu, getDelegate().getMenuInflater());
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events are forwarded; anything else returns false so the dialog's default
        // handling still runs.
        if (fragment==null||event==null||event.getAction()!=KeyEvent.ACTION_DOWN)
            return false;
        // Returning the fragment's onBackPressed result means false lets the dialog cancel as
        // usual.
        if (keyCode==KeyEvent.KEYCODE_BACK)
            return fragment.onBackPressed();
        return fragment.onKeyEvent(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        final ActionBar actionBar=getSupportActionBar();
        // DISPLAY_HOME_AS_UP: the action bar shows home as up
        if (item.getItemId()==android.R.id.home&&actionBar!=null&&(actionBar.getDisplayOptions()&ActionBar.DISPLAY_HOME_AS_UP)!=0) {
            // Up acts like back: if the fragment doesn't consume it, the fragment closes. If it
            // does consume it, the item goes on to onOptionsItemSelected.
            if (fragment!=null&&!fragment.onBackPressed()) {
                fragment.close();
                return true;
            }
        }
        if (actionBar!=null&&fragment!=null&&fragment.onOptionsItemSelected(item))
            return true;
        return super.onMenuItemSelected(featureId, item);
    }
}
