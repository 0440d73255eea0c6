/*
 * Opens the captcha fragment that matches the config's verify type and exposes its result as
 * LiveData. Before creating the new fragment, it closes any existing fragment found under that
 * fragment class's canonical name as tag. The new fragment receives the config and a result
 * callback that posts into the returned LiveData, and is then shown in the given manager.
 */
package com.ixvoro.android.verify;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixvoro.android.kit.view.BestFragment;

import java.security.InvalidParameterException;

public class VerifyLauncher {

    /**
     * 启动程序
     *
     * @param fragmentManager 用以显示的FragmentManager，一般为activity.getSupportFragmentManager()
     * @param config          配置信息
     */
    public static LiveData<VerifyResult> launch(FragmentManager fragmentManager, VerifyConfig config) {

        // Returned in every case. With an unrecognized or null verify type no fragment is shown,
        // and this LiveData never receives a value.
        MutableLiveData<VerifyResult> live = new MutableLiveData<>();

        // Checked before any fragment work, so a missing key fails fast and leaves existing
        // fragments untouched.
        if (TextUtils.isEmpty(config.getAppKey())){
            throw new InvalidParameterException("The app key can'n be null");
        }

        BaseVerifyFragment fragment = null;

        if (VerifyConfig.VERIFY_TYPE_ROTATE_PIC.equals(config.getVerifyType())) {
            // Closes a fragment of this type still registered under the same tag before the new
            // one is added.
            BestFragment oldFragment = (BaseVerifyFragment) fragmentManager.findFragmentByTag(RotateVerifyFragment.class.getCanonicalName());
            if (oldFragment != null) {
                oldFragment.close();
            }
            fragment = new RotateVerifyFragment();

        } else if (VerifyConfig.VERIFY_TYPE_SLIDE_PIC.equals(config.getVerifyType())) {
            BestFragment oldFragment = (BaseVerifyFragment) fragmentManager.findFragmentByTag(SlideVerifyFragment.class.getCanonicalName());
            if (oldFragment != null) {
                oldFragment.close();
            }
            fragment = new SlideVerifyFragment();

        } else if (VerifyConfig.VERIFY_TYPE_TEXT_PIC.equals(config.getVerifyType())) {
            BestFragment oldFragment = (BaseVerifyFragment) fragmentManager.findFragmentByTag(TextVerifyFragment.class.getCanonicalName());
            if (oldFragment != null) {
                oldFragment.close();
            }
            fragment = new TextVerifyFragment();

        } else if (VerifyConfig.VERIFY_TYPE_INFERENCE_PIC.equals(config.getVerifyType())) {
            BestFragment oldFragment = (BaseVerifyFragment) fragmentManager.findFragmentByTag(InferenceVerifyFragment.class.getCanonicalName());
            if (oldFragment != null) {
                oldFragment.close();
            }
            fragment = new InferenceVerifyFragment();
        }

        if (fragment != null) {
            fragment.config = config;
            fragment.setResultCallback(new BestFragment.Callback<VerifyResult>() {
                @Override
                public void onResult(VerifyResult result) {
                    // postValue may be called from any thread and delivers on the main thread.
                    // Several posts before delivery keep only the last result.
                    live.postValue(result);
                }
            });
            fragment.showInFragmentManager(fragmentManager);
        }

        return live;
    }
}
