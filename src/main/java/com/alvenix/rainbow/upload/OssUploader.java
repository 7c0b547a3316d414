/*
 * Uploads one local file to an OSS bucket under a fixed object key and reports the outcome on the
 * main thread. The constructor captures the client, bucket, key and path and binds a Handler to
 * the main looper. upload builds a put request, logs progress and starts the SDK's asynchronous
 * put. Success and failure are logged, then reposted through that Handler to the caller's
 * UploadCallback, which may be null.
 */
package com.alvenix.rainbow.upload;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OssUploader {
    private OSS oss;
    private String bucketName;
    private String objectKey;
    private String filePath;
    private Handler mainHandler;

    public OssUploader(OSS oss, String bucketName, String objectKey, String filePath) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
        // Bound to the main looper whatever the constructing thread, so callbacks reach the UI
        // thread even when the uploader is built on a worker.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each call starts a fresh put of the same file and key and returns at once; the result
     * arrives later through callback.
     */
    public void upload(final UploadCallback callback) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress only goes to the log; the callback receives no progress updates.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The SDK completes on its own thread; this hop makes onSuccess run on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Either exception may be null; both are passed through unchanged so the caller
                // can tell a local failure from a service error.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(clientException, serviceException);
                        }
                    }
                });

            }
        });
    }

    /**
     * Subclass to receive the outcome; both methods are invoked on the main thread via the
     * uploader's Handler.
     */
    public static abstract class UploadCallback<T> {
        public abstract void onSuccess(PutObjectResult result);

        public abstract void onFailure(ClientException clientException, ServiceException serviceException);
    }
}
