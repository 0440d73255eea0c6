/*
 * Base dialog fragment for the captcha challenges: it holds the instance id, shared config, result
 * callback, API client and attempt count that each subclass uses. startVerify takes the server's
 * instance info and, when its type names a different challenge, moves this state into a new
 * fragment of that class, shows it and closes this one. onCreate builds the API client and onStart
 * sizes the dialog window.
 */
package com.ixvoro.android.verify;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.kit.view.BestFragment;

public class BaseVerifyFragment extends BestFragment {
    /**
     * Null until a fragment is handed one by createVerifyFragment or a subclass stores the id from
     * an init reply; the subclasses fetch a new instance while it is null.
     */
    String instanceId;
    VerifyConfig config;
    CaptchaApi api;
    Callback<VerifyResult> resultCallback;
    /**
     * Failed verify replies for the current view; subclasses compare it with config.getTimeout()
     * and zero it on view creation and on refresh.
     */
    int retryCount = 0;

    /**
     * Returns null, leaving this dialog open, when the info lacks a type or id, names an unknown
     * type, or names the type this fragment already shows. Otherwise it writes the type into the
     * shared config, so the new fragment's CaptchaApi parses images for that type, copies id,
     * config and callback across, shows it and closes this one.
     */
    private BaseVerifyFragment createVerifyFragment(InstanceInfo instanceInfo) {
        BaseVerifyFragment fragment = null;
        if (getCore().isNull(instanceInfo) || getCore().isEmpty(instanceInfo.type) || getCore().isEmpty(instanceInfo.instanceId)) {
            logMessage("服务异常，返回数据错误");
        } else if ("rotate_pic".equals(instanceInfo.type) && getClass() != RotateVerifyFragment.class) {
            fragment = new RotateVerifyFragment();
        } else if ("slide_pic".equals(instanceInfo.type) && getClass() != SlideVerifyFragment.class) {
            fragment = new SlideVerifyFragment();
        } else if ("textSel_pic".equals(instanceInfo.type) && getClass() != TextVerifyFragment.class) {
            fragment = new TextVerifyFragment();
        } else if ("inference_pic".equals(instanceInfo.type) && getClass() != InferenceVerifyFragment.class) {
            fragment = new InferenceVerifyFragment();
        }
        if (fragment != null) {
            config.setVerifyType(instanceInfo.type);
            fragment.instanceId = instanceInfo.instanceId;
            fragment.config = config;
            fragment.resultCallback = resultCallback;
            fragment.showInFragmentManager(getFragmentManager());
            close();
        }
        return fragment;
    }

    void notifyResult(VerifyResult result) {
        Callback<VerifyResult> resultCallback = this.resultCallback;
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    boolean startVerify(InstanceInfo instanceInfo) {
        return createVerifyFragment(instanceInfo) != null;
    }

    void setResultCallback(Callback<VerifyResult> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config and callback must be set before the fragment is shown; without either it closes
        // at once and builds no API client.
        if (this.config == null || this.resultCallback == null) {
            close();
        } else {
            getCore().getLogKit().setEnabled(config.isDebug());
            this.api = new CaptchaApi(this.config);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                final Window window = getDialog().getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // Width is 90% of the screen capped at 1080 px: a 720 px screen gives 648, while a
                // 1440 px screen gives 1296, which is cut to 1080.
                params.width = Math.min((int) (getResources().getDisplayMetrics().widthPixels * 0.9), 1080);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        // 宽大于高时把宽度限制为高度
                        if (window.getDecorView().getWidth() > window.getDecorView().getHeight()) {
                            window.getAttributes().width = window.getDecorView().getHeight();
                            window.setAttributes(window.getAttributes());
                        }
                    }
                });
            }
        }
    }

}
