/*
 * Runs a text-selection captcha: it gets an instance id, loads an image with a list of characters,
 * and submits the points held by the image view, serialised as JSON, when the image is clicked.
 * Shared state (instanceId, retryCount, config, api) comes from BaseVerifyFragment. loadImage goes
 * through loadInstance when no id is held. verifyPoints either reports success and closes, or
 * reports failure and loads a fresh image, until the attempt limit stops submission.
 */
package com.ixvoro.android.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.ixvoro.android.kit.request.BaseRequest;

public class TextVerifyFragment extends BaseVerifyFragment {
    private VerifyImageView verifyImage;
    private TextView statusText;
    private TextView tipText;
    private FrameLayout progressLayout;

    private void verifyPoints() {
        // The points are serialised by the JSON kit from getCore(), and the resulting string is
        // sent as the answer for the current instance.
        String points = getCore().getJsonKit().toJson(verifyImage.getPoints());
        api.verify(instanceId, points).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<ValidateResponse>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<ValidateResponse>> request) {
                BaseResponse<ValidateResponse> response = request.getData();
                if (response != null && response.success && response.data != null) {
                    // The result is built field by field: the instance id, the returned code as
                    // token and the validate value as extra, followed by a toast before the 500 ms
                    // delayed close.
                    VerifyResult result = new VerifyResult(true, "");
                    result.instanceId = instanceId;
                    result.token = response.data.code;
                    result.extra = response.data.validate;
                    notifyResult(result);
                    showToast(getString(R.string.verify_success));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }, 500);
                } else {
                    retryCount++;
                    // At the maximum the points are cleared and taps no longer submit. No new
                    // image is fetched; only refresh, which zeroes the count, brings one back.
                    if (retryCount >= config.getTimeout()) {
                        notifyResult(VerifyResult.tooManyAttempts());
                        verifyImage.clearPoints();
                        verifyImage.setOnClickListener(null);
                        logMessage("超过最大次数");
                    } else {
                        notifyResult(VerifyResult.fromResponse(response));
                        logMessage("角度验证失败");
                        // Below the limit a new image is fetched, which also clears the tapped
                        // points, and a retry hint shows for one second.
                        loadImage();
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.verify_failed_retry);
                        statusText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The hint is hidden only if isStarted() still returns true when
                                // the delay ends.
                                if (isStarted()) statusText.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Requests a new captcha instance; a null response is ignored. When startVerify returns true
     * for the data, the callback stops before the success flag is checked or an id is stored.
     */
    private void loadInstance() {
        api.initCaptcha().asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<InstanceInfo>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<InstanceInfo>> request) {
                BaseResponse<InstanceInfo> response = request.getData();
                if (response != null) {
                    progressLayout.setVisibility(View.GONE);
                    if (startVerify(response.data)) return;
                    if (response.success) {
                        logMessage("获取实例成功");
                        // With the id stored, the following loadImage call goes straight to the
                        // image request instead of back here.
                        instanceId = response.data.instanceId;
                        loadImage();
                    } else {
                        notifyResult(VerifyResult.instanceFailed());
                        logMessage("获取实例失败");
                    }
                }
            }
        });
    }

    /**
     * Without an instance id this first fetches one. Otherwise it shows the placeholder, clears
     * earlier points and shows the overlay until any response arrives.
     */
    private void loadImage() {
        if (instanceId == null) {
            loadInstance();
            return;
        }
        verifyImage.setImageResource(config.getPlaceholderRes());
        verifyImage.clearPoints();
        progressLayout.setVisibility(View.VISIBLE);
        api.loadImage(instanceId).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<Object>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<Object>> request) {
                BaseResponse<Object> response = request.getData();
                progressLayout.setVisibility(View.GONE);
                // Only complete TextSelectData is drawn; a successful response of another type or
                // with another code leaves the placeholder and the click handler unchanged.
                if (response != null && response.data instanceof TextSelectData && !((TextSelectData) response.data).isIncomplete()) {
                    logMessage("获取图片成功");
                    TextSelectData data = (TextSelectData) response.data;
                    verifyImage.setImageBitmap(data.bitmap);
                    // The image view is told how many characters are listed, and the tip text
                    // shows the list itself after the fixed prompt.
                    verifyImage.setPointSize(data.textList.size());
                    tipText.setText(getString(R.string.verify_dialog_text_image_tip) + " " + data.textList.toString());
                    // Any click on the image submits the current points; the listener is replaced
                    // for each loaded image and removed at the attempt limit.
                    verifyImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyPoints();
                        }
                    });
                } else if (response == null || !response.success
                        || TextUtils.equals("5001", response.code) || TextUtils.equals("5008", response.code)) {
                    // instance expired: request a new one
                    logMessage("实例超时,重新获取实例");
                    loadInstance();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts with a fresh attempt count.
        retryCount = 0;
        verifyImage = findView(R.id.verifyIv);
        statusText = findView(R.id.statusTv);
        tipText = findView(R.id.tvImageText);
        progressLayout = findView(R.id.progressFl);
        findView(R.id.refreshBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh loads a new image for the current instance, or a new instance if none is
                // held, with the count back at zero.
                retryCount = 0;
                loadImage();
            }
        });
        loadImage();
    }
}
