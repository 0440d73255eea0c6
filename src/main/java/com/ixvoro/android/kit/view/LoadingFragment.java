/*
 * Shows one loading dialog at a time, tracked in a static field. showLoading closes any previous
 * one, stores the message as the live result and shows the new one in the activity. Because close
 * can come before the dialog has a view or has started, the closed flag makes onViewReady and
 * onStart close it again. While it stays open, the message text view follows the live result.
 */
package com.ixvoro.android.kit.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.ixvoro.android.kit.R;

public class LoadingFragment extends BestFragment {

    private static LoadingFragment instance;
    private boolean closed=false;

    /**
     * Clearing the field lets the next showLoading start fresh; the closed instance still closes
     * itself if it later reaches onViewReady or onStart.
     */
    public static void dismissLoading() {
        if (instance!=null) {
            instance.close();
            instance=null;
        }
    }

    public static LoadingFragment showLoading(Activity activity, String message, boolean cancelable) {
        dismissLoading();
        instance=new LoadingFragment();
        instance.setLiveResult(message);
        instance.setCancelable(cancelable);
        instance.closed=false;
        instance.showInActivity(activity);
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // Set after closing so later lifecycle steps repeat the close.
        closed=true;
    }

    @Override
    protected void onViewReady() {
        if (closed)
            close();
        else {
            final TextView msgView=findView(R.id.tvMessage);
            if (msgView!=null) {
                // Observed with this fragment as owner, so updates stop when it is destroyed;
                // non-string values are ignored.
                getLiveResult().observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object message) {
                        if (message instanceof String)
                            msgView.setText((String)message);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate but before onCreateView, which inflates this layout.
        setLayoutId(R.layout.best_kit_loading);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (closed)
            close();
        else if (getDialog()!=null&&getDialog().getWindow()!=null) {
            getDialog().setCanceledOnTouchOutside(false);
            final Window window=getDialog().getWindow();
            final WindowManager.LayoutParams params=window.getAttributes();
            params.gravity=Gravity.CENTER;
            // A square 36% of the screen width; for example, 1080 px gives 388.8, cast to 388 px
            // for both sides.
            params.width=params.height=(int)(getResources().getDisplayMetrics().widthPixels*0.36);
            params.dimAmount=.2f;
            window.setAttributes(params);
        }
    }
}
