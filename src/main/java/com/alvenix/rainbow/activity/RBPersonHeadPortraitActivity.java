/*
 * Lets the user replace their avatar. A tap on the gallery or camera row starts a picker activity.
 * onActivityResult copies the result into a cache file, compresses it to an avatar path and passes
 * that path to upload. upload asks the server for STS credentials, then puts the file into the OSS
 * bucket. Only after that succeeds does saveHeadUrl send the object key, with the user's name and
 * sex, to the modify-user endpoint. On success that call stores and saves the returned user, posts
 * the event and closes the screen; each error callback hides the loading indicator.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBSTSBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.event.ModifyAvatarSuccessEvent;
import com.alvenix.rainbow.upload.OssUploader;
import com.alvenix.rainbow.util.FileNameUtil;
import com.alvenix.rainbow.util.ImageCompressor;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.alvenix.rainbow.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes the avatar: an image from the gallery or the camera is compressed, uploaded to OSS with
 * STS credentials from the server, saved on the user as headUrl, and ModifyAvatarSuccessEvent is
 * posted for the profile and Mine screens.
 */
public class RBPersonHeadPortraitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult uses these codes to tell the camera result, a Bitmap in the extras, from
     * the gallery result, a content Uri.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * The toolbar's navigation icon leaves without changes, and both option rows share this
     * activity's onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_head_portrait);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("修改头像");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tvGallery).setOnClickListener(this);
        findViewById(R.id.tvCamera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows register this listener, so any view other than tvGallery is the camera
        // row.
        if (v.getId() == R.id.tvGallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Intent, leaves the screen as it is and shows
        // no message.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // The picked image is first copied to a file, then compressed to the avatar path.
            File source = new File(getCacheDir(), "avatar_source.jpg");
            ImageCompressor compressor = new ImageCompressor(this);
            // The camera result arrives as a Bitmap under the "data" extra and is written as JPEG;
            // the gallery result is a content Uri whose bytes are streamed into the same cache
            // file.
            if (requestCode == REQUEST_CAMERA) {
                compressor.saveJpeg((Bitmap) data.getExtras().get("data"), source.getPath());
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // Each stream is closed in its own finally, so the input is still closed if
                // opening or writing the output fails.
                try {
                    OutputStream out = new FileOutputStream(source);
                    try {
                        // Copies in 8 KB chunks; read returns -1 at the end of the stream, which
                        // ends the loop.
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
            // upload builds the OSS object key from this path's file name.
            String avatarPath = FileNameUtil.newAvatarPath();
            // A false result from the compressor ends in the same read-failure toast as any
            // exception above, and nothing is uploaded.
            if (compressor.compressImage(source.getPath(), avatarPath, 480, 480, true)) {
                upload(avatarPath);
            } else {
                ToastUtils.showToast("图片读取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("图片读取失败");
        }
    }

    /**
     * Runs as a chain of callbacks: the STS request, then the OSS put, then saveHeadUrl. The
     * loading shown here stays up across all three steps, and whichever step stops the chain hides
     * it.
     */
    private void upload(final String avatarPath) {
        showDefaultLoading();
        // The body is an empty JSON object; the current user's token goes with the request.
        OkHttpManager.postWithToken(ApiConfig.getInstance().getStsUrl(), app.getCurrentUser().getToken(), "{}", new OkHttpManager.ResultCallback<RBResultBean<RBSTSBean>>() {
            @Override
            public void onError(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(RBResultBean<RBSTSBean> response) {
                // checkResponse judges the server's code and message; on a failed check the chain
                // stops here.
                if (!checkResponse(response.getRetCode(), response.getRetMessage())) {
                    hideLoading();
                    return;
                }
                RBSTSBean sts = response.getResult();
                ApiConfig config = ApiConfig.getInstance();
                // An endpoint given as an IP address is reached directly, with the bucket's host
                // name (the host its files are served from) sent as the Host header.
                ClientConfiguration conf = new ClientConfiguration();
                // Only the authority of ossBaseUrl is kept: the scheme and path are dropped,
                // leaving the host and any port.
                conf.setIpWithHeader(Uri.parse(config.ossBaseUrl).getAuthority());
                OSSClient oss = new OSSClient(getApplicationContext(), config.ossEndpoint,
                        new OSSStsTokenCredentialProvider(sts.getAccessKeyId(), sts.getAccessKeySecret(), sts.getSecurityToken()), conf);
                // The key is avatar/ plus the compressed file's name, so a path ending in a.jpg
                // gives avatar/a.jpg. This key, not a full URL, is what saveHeadUrl stores as
                // headUrl.
                final String objectKey = "avatar/" + new File(avatarPath).getName();
                new OssUploader(oss, config.ossBucket, objectKey, avatarPath).upload(new OssUploader.UploadCallback() {
                    @Override
                    public void onSuccess(PutObjectResult result) {
                        // The loading stays up here; saveHeadUrl hides it when the profile update
                        // answers.
                        saveHeadUrl(objectKey);
                    }

                    @Override
                    public void onFailure(ClientException clientException, ServiceException serviceException) {
                        hideLoading();
                        ToastUtils.showToast("头像上传失败");
                    }
                });
            }
        });
    }

    /**
     * Sends the current name and sex with the new headUrl, so only the avatar changes. If building
     * the JSON fails, the body stays an empty string and is still posted.
     */
    private void saveHeadUrl(String headUrl) {
        RBUser user = app.getCurrentUser();
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", user.getUserName());
            jsonObject.put("sex", user.getSex());
            jsonObject.put("headUrl", headUrl);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(ApiConfig.getInstance().getModifyUserUrl(), user.getToken(), json, new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
            @Override
            public void onError(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(RBResultBean<RBUser> response) {
                hideLoading();
                // Only on a successful check is the returned user made current and saved under
                // sp_user_info. The event lets other screens reload the avatar before this one
                // finishes.
                if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                    app.setCurrentUser(response.getResult());
                    SharedPrefsHelper.saveObject(RBPersonHeadPortraitActivity.this, "sp_user_info", app.getCurrentUser());
                    EventBus.getDefault().post(new ModifyAvatarSuccessEvent());
                    finish();
                }
            }
        });
    }
}
