/*
 * Runs the rotation challenge: the user turns an image with a slider and releasing it submits the
 * angle. loadImage fetches an instance first when none is held, then shows the image rounded and
 * enables the slider. A failed submit animates the slider back and reloads until retryCount
 * reaches config.getTimeout(), after which input stays off until refresh. Replies naming another
 * type hand over to that fragment through startVerify.
 */
package com.ixvoro.android.verify;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.lifecycle.Observer;

import com.ixvoro.android.kit.request.BaseRequest;

public class RotateVerifyFragment extends BaseVerifyFragment {
    private ImageView imageView;
    private SeekBar seekBar;
    private TextView statusText;
    private FrameLayout progressLayout;

    /**
     * The angle sent is 360 minus the slider value: dragging to 90 sends "270", and 0 sends "360".
     */
    private void submitRotation(int angle) {
        api.verify(instanceId, String.valueOf(360 - angle)).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<ValidateResponse>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<ValidateResponse>> request) {
                BaseResponse<ValidateResponse> response = request.getData();
                // On success the result carries the server's code as token and validate as extra,
                // and the dialog closes 500 ms later.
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
                    // At the limit the slider animates back to 0 and stays disabled. Only refresh,
                    // which zeroes the count, enables it again through loadImage.
                    if (++retryCount >= config.getTimeout()) {
                        resetSlider(false);
                        seekBar.setEnabled(false);
                        notifyResult(VerifyResult.tooManyAttempts());
                        logMessage("超过最大次数");
                    } else {
                        notifyResult(VerifyResult.fromResponse(response));
                        logMessage("角度验证失败");
                        // Animates the slider back to zero, then reloads the image for the same
                        // instance and re-enables input.
                        resetSlider(true);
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
                        loadImage();
                    } else {
                        notifyResult(VerifyResult.instanceFailed());
                        logMessage("获取实例失败");
                    }
                }
            }
        });
    }

    private void loadImage() {
        // With no instance yet the image request has nothing to name, so the instance is fetched
        // first and loadImage runs again from its reply.
        if (instanceId == null) {
            fetchInstance();
        } else {
            // The view is reset before the request: placeholder, upright image, slider at 0 and
            // disabled, so no answer can be sent before an image arrives.
            imageView.setImageResource(config.getPlaceholderRes());
            imageView.setRotation(0);
            progressLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(0);
            seekBar.setEnabled(false);
            // Observing with this fragment as owner delivers the reply only while its lifecycle is
            // active.
            api.loadImage(instanceId).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<Object>>>() {
                @Override
                public void onChanged(BaseRequest<BaseResponse<Object>> request) {
                    BaseResponse<Object> response = request.getData();
                    progressLayout.setVisibility(View.GONE);
                    // Input is enabled on any reply, including a failed one.
                    seekBar.setEnabled(true);
                    if (response != null && response.data instanceof Bitmap) {
                        logMessage("获取图片成功");
                        Bitmap bitmap = (Bitmap) response.data;
                        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        // A corner radius at least the longer side rounds the bitmap into an oval,
                        // a circle when square.
                        roundDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));
                        imageView.setImageDrawable(roundDrawable);
                    } else if (response == null || !response.success
                            || TextUtils.equals("5001", response.code) || TextUtils.equals("5008", response.code)) {
                        logMessage("实例超时,重新获取实例");
                        fetchInstance();
                    }
                }
            });
        }
    }

    /**
     * Runs for 500 ms from the current progress to 0, keeping slider and rotation in step each
     * frame; reset chooses whether the image is reloaded and input re-enabled at the end.
     */
    private void resetSlider(final boolean reset) {
        ValueAnimator animator = ValueAnimator.ofInt(seekBar.getProgress(), 0);
        animator.setDuration(500).start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                seekBar.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (reset) {
                    loadImage();
                    seekBar.setEnabled(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                seekBar.setProgress(value);
                imageView.setRotation(value);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_rotate, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        retryCount = 0;
        imageView = rootView.findViewById(R.id.verifyIv);
        statusText = rootView.findViewById(R.id.statusTv);
        seekBar = rootView.findViewById(R.id.verifySb);
        TextView btnRefresh = rootView.findViewById(R.id.refreshBtn);
        progressLayout = rootView.findViewById(R.id.progressFl);
        btnRefresh.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCount = 0;
                loadImage();
            }
        });
        // Disabled until the first image reply enables it.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rotation follows the slider in degrees during the drag and during the reset
                // animation.
                imageView.setRotation(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // An answer is sent only on release, not on every progress change.
                submitRotation(seekBar.getProgress());
            }
        });
        loadImage();
    }

}
