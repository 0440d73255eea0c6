/*
 * Runs a slider captcha: it gets an instance id, loads a background and a crop piece for it,
 * slides the piece sideways as progress arrives from the seek bar or the image view, and on
 * release submits the piece's centre as a percentage of the background width. The instanceId,
 * retryCount, config and api fields shared by these methods come from BaseVerifyFragment. Control
 * runs from onViewCreated to loadImage, which first goes through loadInstance when no id is held.
 * A release leads to verifySlide, which either closes after success or animates the slider back
 * through resetSlider and reloads, until the attempt limit disables the slider.
 */
package com.ixvoro.android.verify;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.ixvoro.android.kit.request.BaseRequest;

public class SlideVerifyFragment extends BaseVerifyFragment {
    private VerifySlideImageView verifyImage;
    private ImageView cropImage;
    private TextView statusText;
    private SeekBar seekBar;
    private FrameLayout progressLayout;

    private void verifySlide(int progress) {
        // centre of the crop image as a percentage of the background width
        double percent = (cropImage.getTranslationX() + cropImage.getWidth() / 2D) / verifyImage.getWidth() * 100;
        // Example: a 300 px background, a 60 px piece and a translation of 120 give (120 + 30) /
        // 300 * 100 = 50.0, sent as the text "50.0".
        api.verify(instanceId, String.valueOf(percent)).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<ValidateResponse>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<ValidateResponse>> request) {
                BaseResponse<ValidateResponse> response = request.getData();
                // Success needs a non-null response, its success flag and a data body; the result
                // carries the instance id with the returned code and validate values.
                if (response != null && response.success && response.data != null) {
                    notifyResult(VerifyResult.success(instanceId, response.data.code, response.data.validate));
                    // Closing waits 500 ms after the result is reported.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }, 500);
                } else {
                    // A missing response (response is null) also counts as a failed attempt.
                    retryCount++;
                    // retryCount counts failures since the view was created or refresh was last
                    // pressed. Once it reaches config.getTimeout(), for example on the third
                    // failure with a limit of 3, the slider returns to zero without reloading and
                    // stays disabled, so only the refresh button lets the user try again.
                    if (retryCount >= config.getTimeout()) {
                        resetSlider(false);
                        // too many attempts
                        seekBar.setEnabled(false);
                        notifyResult(VerifyResult.tooManyAttempts());
                        logMessage("超过最大次数");
                    } else {
                        // Below the limit the failure is reported, the slider animates back, a new
                        // image is loaded and a retry hint is shown for one second.
                        notifyResult(VerifyResult.fromResponse(response));
                        logMessage("角度验证失败");
                        resetSlider(true);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.verify_failed_retry);
                        statusText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed hide is skipped unless isStarted() still returns
                                // true when the delay ends.
                                if (isStarted()) statusText.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Requests a new captcha instance; a null response is ignored and leaves the progress overlay
     * as it was.
     */
    private void loadInstance() {
        api.initCaptcha().asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<InstanceInfo>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<InstanceInfo>> request) {
                BaseResponse<InstanceInfo> response = request.getData();
                if (response != null) {
                    progressLayout.setVisibility(View.GONE);
                    // When startVerify returns true for the returned data, the callback ends
                    // before the success flag is checked, an id is stored or an image is loaded.
                    if (startVerify(response.data)) return;
                    if (response.success) {
                        logMessage("获取实例成功");
                        // Storing the id before calling loadImage keeps loadImage from calling
                        // back into loadInstance.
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
     * Shows placeholders, moves the piece and slider back to zero and disables the slider while
     * the image request runs. Without an instance id it fetches one first, and loadInstance calls
     * back here once it has one.
     */
    private void loadImage() {
        if (instanceId == null) {
            loadInstance();
            return;
        }
        verifyImage.setImageResource(config.getPlaceholderRes());
        cropImage.setImageResource(config.getPlaceholderRes());
        cropImage.setTranslationX(0);
        progressLayout.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        api.loadImage(instanceId).asLiveData().observe(this, new Observer<BaseRequest<BaseResponse<Object>>>() {
            @Override
            public void onChanged(BaseRequest<BaseResponse<Object>> request) {
                BaseResponse<Object> response = request.getData();
                // Every response, even a null one, hides the overlay and re-enables the slider.
                progressLayout.setVisibility(View.GONE);
                seekBar.setEnabled(true);
                // Only complete RotateData is drawn; a successful response of another type or with
                // another code falls through both branches and leaves the placeholders in place.
                if (response != null && response.data instanceof RotateData && !((RotateData) response.data).isIncomplete()) {
                    logMessage("获取图片成功");
                    RotateData data = (RotateData) response.data;
                    verifyImage.setImageBitmap(data.bitmap);
                    // The piece is scaled by the same factor as the background: a 300 px view
                    // showing a 600 px bitmap gives 0.5, so a 120 px crop bitmap becomes 60 px
                    // wide, truncated to an int.
                    float scale = verifyImage.getWidth() * 1.0f / data.bitmap.getWidth();
                    cropImage.getLayoutParams().width = (int) (data.cropBitmap.getWidth() * scale);
                    // Setting the layout params again is what makes the new width take effect.
                    cropImage.setLayoutParams(cropImage.getLayoutParams());
                    cropImage.setImageBitmap(data.cropBitmap);
                } else if (response == null || !response.success
                        || TextUtils.equals("5001", response.code) || TextUtils.equals("5008", response.code)) {
                    // instance expired: request a new one
                    logMessage("实例超时,重新获取实例");
                    loadInstance();
                }
            }
        });
    }

    /**
     * Animates the progress from its current value to 0 over 500 ms and moves the piece with it.
     * With reload true a new image is loaded when the animation ends; with false the slider is
     * left disabled.
     */
    private void resetSlider(final boolean reload) {
        ValueAnimator animator = ValueAnimator.ofInt(seekBar.getProgress(), 0);
        animator.setDuration(500).start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                seekBar.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (reload) {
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
                int currentValue = (int) animation.getAnimatedValue();
                seekBar.setProgress(currentValue);
                // Same mapping as the seek bar listener: on a 300 px background with a 60 px
                // piece, progress 50 puts the piece at 150 px, while progress 90 would give 270
                // and is capped at 240 so the piece stays inside the background.
                cropImage.setTranslationX(Math.min(verifyImage.getWidth() / 100F * currentValue,
                        verifyImage.getWidth() - cropImage.getWidth()));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_slide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts with a fresh attempt count.
        retryCount = 0;
        verifyImage = view.findViewById(R.id.verifyIv);
        statusText = view.findViewById(R.id.statusTv);
        seekBar = view.findViewById(R.id.verifySb);
        cropImage = findView(R.id.ivCropImage);
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        TextView refreshBtn = view.findViewById(R.id.refreshBtn);
        progressLayout = view.findViewById(R.id.progressFl);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing clears the attempt count, which is the way back from the
                // too-many-attempts state.
                retryCount = 0;
                loadImage();
            }
        });
        // The slider stays disabled until the first image response enables it.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cropImage.setTranslationX(Math.min(verifyImage.getWidth() / 100F * progress,
                        verifyImage.getWidth() - cropImage.getWidth()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb submits once per drag; progress during the drag only moves
                // the piece.
                verifySlide(seekBar.getProgress());
            }
        });
        // The image view is a second input: its progress moves the piece with the same clamping,
        // and its finish event submits just as releasing the seek bar does.
        verifyImage.setProgressListener(new VerifySlideImageView.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                cropImage.setTranslationX(Math.min(verifyImage.getWidth() / 100F * progress,
                        verifyImage.getWidth() - cropImage.getWidth()));
            }

            @Override
            public void onProgressFinished(int currentProgress) {
                verifySlide(seekBar.getProgress());
            }
        });
        loadImage();
    }
}
