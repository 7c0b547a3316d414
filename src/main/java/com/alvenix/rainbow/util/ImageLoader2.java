/*
 * Loads an image from a Uri into a SimpleDraweeView through Fresco, asking the pipeline to resize
 * it to the given width and height. The two methods differ only in the controller listener they
 * attach.
 */
package com.alvenix.rainbow.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader2 {

    public static void loadImage(Uri uri, SimpleDraweeView mDraweeView, int width, int height) {
        // ResizeOptions lets the pipeline decode a bitmap near width by height instead of at the
        // image's full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        // Passing the view's current controller lets Fresco reuse it rather than build a new one.
        // The plain BaseControllerListener reacts to no events.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(mDraweeView.getController()).setControllerListener(new BaseControllerListener());
        mDraweeView.setController(controller.build());
    }

    public static void loadImageWithListener(Uri uri, SimpleDraweeView mDraweeView, int width, int height, ControllerListener listener) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        // The caller's listener receives this request's load events, such as completion or
        // failure.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(mDraweeView.getController()).setControllerListener(listener);
        mDraweeView.setController(controller.build());
    }
}
