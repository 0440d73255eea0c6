/*
 * Collects helpers for Android UI work: laying out dialogs, putting a vertical LinearLayoutManager
 * on a RecyclerView, showing a loading fragment, reading string resources, asking for runtime
 * permissions from a Fragment, hiding the soft keyboard, setting click listeners and backgrounds,
 * and testing ints for zero. getString and setupLinearLayout pass their context through
 * resolveContext before they use it.
 */
package com.ixvoro.android.kit.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.kit.R;
import com.ixvoro.android.kit.view.LoadingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UiKit extends CoreKit {
    UiKit() {
    }

    /**
     * Does nothing when the dialog has no window yet; otherwise it stops outside taps from
     * cancelling the dialog and makes the window full width, only as tall as its content, and
     * placed by the given gravity.
     */
    public void applyDialogLayout(Dialog dialog, int gravity) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = gravity;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 将对话框布局设置在屏幕底部.
     */
    public void applyDialogLayout(Dialog dialog) {
        applyDialogLayout(dialog, Gravity.BOTTOM);
    }

    public void setupLinearLayout(RecyclerView recyclerView) {
        setupLinearLayout(recyclerView, false);
    }

    public void setupLinearLayout(final RecyclerView recyclerView, final boolean isDivide) {
        // The setup runs inside callSafely, and a divider that matches the layout's vertical
        // orientation is added only when isDivide is true.
        callSafely(new Callable<Object>() {
            @Override
            public Object call() {
                Context context = recyclerView.getContext();
                context = UiKit.this.resolveContext(context);

                LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(context);

                recyclerView.setLayoutManager(linearLayoutManager);
                if (isDivide) {
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(
                        context,
                        linearLayoutManager.getOrientation());

                    recyclerView.addItemDecoration(itemDecoration);
                }
                return null;
            }
        });
    }

    /**
     * Only an Activity context can host the loading view; any other context is logged and null is
     * returned.
     */
    public LoadingFragment showLoadingView(Context context, String message, boolean cancelable) {
        if (context instanceof Activity) {
            return LoadingFragment.showLoading((Activity) context, message, cancelable);
        } else {
            logMessage("showLoadingView Context is not Activity");
        }
        return null;
    }

    public void hideLoadingView() {
        LoadingFragment.dismissLoading();
    }

    public String getString(Context context, @StringRes int strID) {
        // Resource id 0 is never valid, so an empty string is returned without a lookup.
        if (strID == 0) {
            return "";
        }

        context = resolveContext(context);

        return context.getResources().getString(strID);
    }

    //region Permissions

    public boolean requestPermissions(final Fragment fragment,
                                      String message,
                                      final int requestCode,
                                      final String... permissions) {
        // Before API 23 permissions are granted at install time, so the method reports success at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        final Activity act = fragment.getActivity();
        if (act == null) {
            return false;
        }

        List<String> requestPermissions = new ArrayList<String>();
        boolean shouldShow = false;
        // Collects every permission that is not yet granted or is flagged for a rationale;
        // shouldShow becomes true as soon as one collected permission has no rationale flag.
        for (String permission : permissions) {
            int checkResult = ContextCompat.checkSelfPermission(act, permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
                requestPermissions.add(permission);
                if (!shouldShow && !ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
                    shouldShow = true;
                }
            }
        }

        // When anything was collected the method returns false, and the outcome arrives later
        // through the fragment's onRequestPermissionsResult; true means every permission was
        // already granted with no rationale flag, or the list was empty.
        if (!requestPermissions.isEmpty()) {
            final String[] requestPermission = requestPermissions.toArray(new String[requestPermissions.size()]);
            // With shouldShow set, the request waits behind a non-cancelable dialog that uses the
            // given message or the default permission_message string; choosing cancel skips the
            // request.
            if (shouldShow) {
                new AlertDialog.Builder(act).setMessage(isEmpty(message)
                    ?
                    getString(fragment.getContext(), R.string.permission_message)
                    :
                    message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog can outlive the fragment, so a fragment that is no longer
                            // attached to a host makes no request.
                            if (fragment.getHost() == null) {
                                return;
                            }
                            fragment.requestPermissions(requestPermission, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.permission_cancel, null)
                    .show();
            } else {
                if (fragment.getHost() == null) {
                    return false;
                }
                fragment.requestPermissions(requestPermission, requestCode);
            }
            return false;
        }
        return true;
    }

    //endregion

    public void setSoftInputStateHidden(Activity activity) {
        if (isNotNull(activity)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    /**
     * 设置控件的点击事件.
     *
     * @param views    需要操作的控件
     * @param listener 单击响应事件
     */
    public void setOnClickListeners(List<? extends View> views,
                                    View.OnClickListener listener) {
        // Null entries are skipped, but a null list throws NullPointerException.
        for (View item : views) {
            if (item != null) {
                item.setOnClickListener(listener);
            }
        }
    }

    public void setBackgroundCompat(View view, Drawable drawable) {
        if (view != null) {
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    public boolean allZero(int... array) {
        // An empty array gives false, so true means at least one value and all of them zero, e.g.
        // allZero(0, 0) is true and allZero() is false.
        if (array.length == 0) {
            return false;
        }
        for (int i : array) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }
}
