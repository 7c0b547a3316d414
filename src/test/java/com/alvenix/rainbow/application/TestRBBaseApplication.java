package com.alvenix.rainbow.application;

import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric, which gives no native library folder: Fresco's SoLoader runs in its
 * test mode. Nor has it Fresco's native memory and transcoder, nor bitmap reuse in its decoder, so
 * the app's pipeline is set up again on Java buffers, decoding each picture with BitmapFactory.
 * Robolectric picks this class up by its name.
 */
public class TestRBBaseApplication extends RBBaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, image.getRotationAngle()))
                .build());
    }
}
