/*
 * Runs the image-inference challenge: loadChallenge fetches an instance when none is held,
 * downloads the tile image and hands the tiles to the recycler view, whose answer callback
 * serialises the chosen values to JSON and submits them. A failed submit reports a failure and
 * loads a fresh challenge until retryCount reaches config.getTimeout(); refresh zeroes the count.
 * Replies naming another type switch to that fragment through startVerify.
 */
package com.ixvoro.android.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.ixvoro.android.kit.request.BaseRequest;

public class InferenceVerifyFragment extends BaseVerifyFragment {

    private VerifyRecyclerView recyclerView;
    private TextView statusText;
    private TextView tipText;
    private FrameLayout progressLayout;

    private void submitVerify(String answer) {
        // Marks a request as pending; the answer callback skips submissions while it is set, and
        // the reply clears it before anything else.
        setFullScreen(true);
        api.verify(instanceId, answer).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<ValidateResponse>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<ValidateResponse>> request) {
                setFullScreen(false);
                BaseResponse<ValidateResponse> response = request.getData();
                if (response != null && response.success && response.data != null) {
                    notifyResult(VerifyResult.success(instanceId, response.data.code, response.data.validate));
                    showToast(getString(R.string.verify_success));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }, 500L);
                } else {
                    // The pre-increment counts this failure first: with a limit of 3, the third
                    // failed reply reports too many attempts and loads nothing further.
                    if (++retryCount >= config.getTimeout()) {
                        notifyResult(VerifyResult.tooManyAttempts());
                        logMessage("超过最大次数");
                    } else {
                        notifyResult(VerifyResult.fromResponse(response));
                        logMessage("角度验证失败");
                        // A new image set is loaded for the same instance, so the next answer is
                        // made against fresh tiles.
                        loadChallenge();
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.verify_failed_retry);
                        statusText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isStarted()) {
                                    statusText.setVisibility(View.GONE);
                                }
                            }
                        }, 1000L);
                    }
                }
            }
        });
    }

    private void fetchInstance() {
        api.initCaptcha().asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<InstanceInfo>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<InstanceInfo>> request) {
                BaseResponse<InstanceInfo> response = request.getData();
                if (response != null) {
                    progressLayout.setVisibility(View.GONE);
                    // When the reply names another challenge type this fragment hands over and
                    // closes, so nothing below runs.
                    if (startVerify(response.data)) return;
                    if (response.success) {
                        logMessage("获取实例成功");
                        instanceId = response.data.instanceId;
                        loadChallenge();
                    } else {
                        notifyResult(VerifyResult.instanceFailed());
                        logMessage("获取实例失败");
                    }
                }
            }
        });
    }

    private void loadChallenge() {
        // With no instance yet the image request has nothing to name, so the instance is fetched
        // first and loadChallenge runs again from its reply.
        if (instanceId == null) {
            fetchInstance();
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            api.loadImage(instanceId).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<Object>>>() {
                @Override
                public void onChanged(BaseRequest<BaseResponse<Object>> request) {
                    BaseResponse<Object> response = request.getData();
                    progressLayout.setVisibility(View.GONE);
                    // Only an inference image with tiles sets up the view; other data, including a
                    // failed decode, falls to the checks below.
                    if (response != null && response.data instanceof InferenceImage && !((InferenceImage) response.data).hasNoImages()) {
                        logMessage("获取图片成功");
                        recyclerView.setInferenceImage((InferenceImage) response.data);
                        recyclerView.setViewCallback(new Callback<String[]>() {
                            @Override
                            public void onResult(String[] result) {
                                if (!isFullScreen()) {
                                    submitVerify(getCore().getJsonKit().toJson(result));
                                }
                            }
                        });
                        tipText.setText(getString(R.string.verify_dialog_inference_image_tip));
                    } else if (response == null || !response.success
                            || TextUtils.equals("5001", response.code) || TextUtils.equals("5008", response.code)) {
                        logMessage("实例超时,重新获取实例");
                        fetchInstance();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_inference, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Each new view starts with a fresh attempt count.
        retryCount = 0;
        recyclerView = findView(R.id.verifyIv);
        statusText = findView(R.id.statusTv);
        tipText = findView(R.id.tvImageText);
        progressLayout = findView(R.id.progressFl);
        findView(R.id.refreshBtn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh restores the full attempt budget before reloading.
                retryCount = 0;
                loadChallenge();
            }
        });
        loadChallenge();
    }

}
