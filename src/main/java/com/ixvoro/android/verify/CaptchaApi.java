/*
 * Builds the three captcha requests on BaseRequest: init asks for an instance, loadImage fetches
 * the challenge image for it, and verify posts the answer. All three carry the source header and
 * join their paths to the configured base URL. Image parsing depends on the verify type held in
 * the shared config: rotate and inference replies are raw image bytes, while slide and text-select
 * replies are JSON whose image fields are turned into bitmaps.
 */
package com.ixvoro.android.verify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixvoro.android.kit.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

class CaptchaApi {
    private final VerifyConfig config;
    /**
     * Paths are appended to it directly, so it needs a trailing slash for them to form separate
     * segments.
     */
    private final String baseUrl;

    CaptchaApi(VerifyConfig config) {
        this.config = config;
        this.baseUrl = config.getBaseUrl();
    }

    /**
     * Called by each request builder; header() replaces any earlier value of the same name.
     */
    private void addSourceHeader(Request.Builder builder) {
        builder.header("best-captcha-source", "android");
    }

    /**
     * Posts appKey, instanceId and the answer text as a form; the fields must be added before
     * super.buildRequest() builds the body from them.
     */
    public BaseRequest<BaseResponse<ValidateResponse>> verify(final String instanceId, final String verifyReq) {
        return new BaseRequest<BaseResponse<ValidateResponse>>() {

            @Override
            protected Request buildRequest() {
                addSourceHeader(getRequestBuilder());
                setUrl(baseUrl + "api/captcha/verify/first");
                getFormBuilder()
                        .add("appKey", config.getAppKey())
                        .add("instanceId", instanceId)
                        .add("verifyReq", verifyReq);
                return super.buildRequest();
            }
        };
    }

    /**
     * Sends the configured type; the reply may name another type, which the fragments pass to
     * startVerify.
     */
    public BaseRequest<BaseResponse<InstanceInfo>> initCaptcha() {
        return new BaseRequest<BaseResponse<InstanceInfo>>() {

            @Override
            protected Request buildRequest() {
                addSourceHeader(getRequestBuilder());
                setUrl(baseUrl + "api/captcha/init");
                getFormBuilder().add("appKey", config.getAppKey())
                        .add("type", config.getVerifyType());
                return super.buildRequest();
            }
        };
    }

    /**
     * Unlike the other two it builds a bare GET itself, so no form body is sent; the reply is
     * parsed by config.getVerifyType() as read at parse time, not at construction.
     */
    public BaseRequest<BaseResponse<Object>> loadImage(final String instanceId) {
        return new BaseRequest<BaseResponse<Object>>() {
            private Bitmap decodeBitmap(String imageUrl) {
                // An empty image field yields null rather than a load attempt.
                return getKit().isEmpty(imageUrl) ? null : getKit().getBitmapKit().loadBitmap(imageUrl);
            }

            @Override
            protected Request buildRequest() {
                addSourceHeader(getRequestBuilder());
                String url = Uri.parse(baseUrl + "api/captcha/image/").buildUpon()
                        .appendPath(config.getAppKey())
                        .appendPath(instanceId)
                        .appendQueryParameter("t", String.valueOf(System.currentTimeMillis()))
                        .build().toString();
                return getRequestBuilder().url(url).get().build();
            }

            @Override
            protected BaseResponse<Object> parseResponse(final Response response) throws IOException {
                BaseResponse<Object> result = new BaseResponse<>();
                if (response.body() != null) {
                    // Raw image bytes; success is true only when they decoded into a bitmap.
                    if ("rotate_pic".equals(config.getVerifyType())) {
                        result.data = getKit().callSafely(new Callable<Bitmap>() {
                            @Override
                            public Bitmap call() throws IOException {
                                byte[] bytes = response.body().bytes();
                                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            }
                        });
                        result.success = result.data != null;
                    } else if ("slide_pic".equals(config.getVerifyType())) {
                        Type type = new TypeToken<BaseResponse<RotateData>>() {
                        }.getType();
                        // The parsed JSON is returned as is, so its own success, code and message
                        // reach the caller. Both bitmaps are decoded from their base64 text before
                        // returning.
                        BaseResponse<Object> parsed = getKit().getJsonKit().fromJson(response.body().string(), type);
                        if (parsed != null && parsed.data instanceof RotateData) {
                            RotateData data = (RotateData) parsed.data;
                            data.bitmap = decodeBitmap(data.image);
                            data.cropBitmap = decodeBitmap(data.cropImage);
                        }
                        return parsed;
                    } else if ("textSel_pic".equals(config.getVerifyType())) {
                        Type type = new TypeToken<BaseResponse<TextSelectData>>() {
                        }.getType();
                        BaseResponse<Object> parsed = getKit().getJsonKit().fromJson(response.body().string(), type);
                        if (parsed != null && parsed.data instanceof TextSelectData) {
                            TextSelectData data = (TextSelectData) parsed.data;
                            data.bitmap = decodeBitmap(data.image);
                        }
                        return parsed;
                    } else if ("inference_pic".equals(config.getVerifyType())) {
                        // Raw bytes again, cut into a 4 by 2 grid of tiles: a 400x200 image gives
                        // col 100 and top 100, so tile i starts at x = i*100 in the top row and
                        // tile i+4 sits below it.
                        InferenceImage data = new InferenceImage();
                        data.image = getKit().callSafely(new Callable<Bitmap>() {
                            @Override
                            public Bitmap call() throws IOException {
                                byte[] bytes = response.body().bytes();
                                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            }
                        });
                        if (data.image != null) {
                            int width = data.image.getWidth();
                            int height = data.image.getHeight();
                            int top = height / 2;
                            int col = width / 4;
                            Bitmap[] images = new Bitmap[8];
                            for (int i = 0; i < 4; ++i) {
                                images[i] = Bitmap.createBitmap(data.image, i * col, 0, col, top);
                                // The bottom row takes the smaller of the remaining height and
                                // top: for height 201, top is 100 and the last pixel row is left
                                // out.
                                images[i + 4] = Bitmap.createBitmap(data.image, i * col, top, col, Math.min(height - top, top));
                            }
                            data.images = Arrays.asList(images);
                        }
                        // The image check short-circuits before images is read.
                        if (data.image != null && !data.images.isEmpty()) {
                            result.data = data;
                            result.success = true;
                        }
                    }
                }
                // Reached with success left as constructed when the body is null, the type matches
                // no branch, or an inference image could not be decoded.
                return result;
            }
        };
    }
}
