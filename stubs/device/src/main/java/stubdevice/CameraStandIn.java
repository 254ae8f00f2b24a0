// Stand-in for the device's camera, which only a device has: Robolectric shadows of CameraX's
// ProcessCameraProvider (a provider at once, which keeps the use cases bound to it), ImageAnalysis
// (keeps its analyzer) and ImageCapture (a photo is a plain grey JPEG). A frame is handed to the
// bound analyzer with the text that it shows given, for TextRecognitionStandIn to hand on. YuvImage's
// JPEG encoder, native code, writes the frame's luma as a grey JPEG.
package stubdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.net.Uri;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class CameraStandIn {
    private static final List<UseCase> BOUND = new ArrayList<>();
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    private CameraStandIn() {}

    /**
     * The camera sees a card: one frame goes to the analyzer of each bound ImageAnalysis, on its
     * executor. Each block is one block of text on the card (lines split by \n), top to bottom.
     * Returns once the analyzers have taken the frame.
     */
    public static synchronized void show(String... blocks) throws InterruptedException {
        for (UseCase useCase : BOUND) {
            if (!(useCase instanceof ImageAnalysis)) continue;
            ImageAnalysisShadow shadow = Shadow.extract(useCase);
            if (shadow.analyzer == null) continue;
            CountDownLatch taken = new CountDownLatch(1);
            shadow.executor.execute(() -> {
                try {
                    shadow.analyzer.analyze(new Frame(blocks));
                } finally {
                    taken.countDown();
                }
            });
            taken.await(10, TimeUnit.SECONDS);
        }
    }

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion", isInAndroidSdk = false)
    public static class ProviderCompanionShadow {
        @Implementation
        public ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            // Answers at once with a new provider on each call, whereas CameraX completes the
            // future only after it has initialised and then hands out one provider for the
            // process.
            return Futures.immediateFuture(ReflectionHelpers.callConstructor(ProcessCameraProvider.class,
                ClassParameter.from(LifecycleCameraProviderImpl.class, new LifecycleCameraProviderImpl())));
        }
    }

    @Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
    public static class ProviderShadow {
        @Implementation
        public void unbindAll() {
            synchronized (CameraStandIn.class) {
                BOUND.clear();
            }
        }

        @Implementation
        public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            synchronized (CameraStandIn.class) {
                // Keeps the use cases without looking for a camera that matches the selector or
                // following the owner's lifecycle, so they stay bound until unbindAll; CameraX
                // throws when no camera matches and unbinds them when the lifecycle is destroyed.
                BOUND.addAll(Arrays.asList(useCases));
            }
            // Returns null where CameraX returns the bound Camera.
            return null;
        }
    }

    @Implements(value = ImageAnalysis.class, isInAndroidSdk = false)
    public static class ImageAnalysisShadow {
        Executor executor;
        ImageAnalysis.Analyzer analyzer;

        @Implementation
        public void setAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    @Implements(value = ImageCapture.class, isInAndroidSdk = false)
    public static class ImageCaptureShadow {
        @Implementation
        public void takePicture(ImageCapture.OutputFileOptions options, Executor executor, ImageCapture.OnImageSavedCallback callback) {
            executor.execute(() -> {
                Bitmap photo = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.LTGRAY);
                // Only options built on a file are served; CameraX also saves to MediaStore or an
                // OutputStream, for which getFile() has no file. A write error is thrown on the
                // executor rather than passed to callback.onError as CameraX does.
                try (FileOutputStream out = new FileOutputStream(options.getFile())) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(options.getFile())));
            });
        }
    }

    @Implements(YuvImage.class)
    public static class YuvImageShadow {
        @RealObject YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int[] pixels = new int[rect.width() * rect.height()];
            byte[] yuv = image.getYuvData();
            // Reads only the Y plane, taking the image width as its row stride and ignoring
            // chroma, so the JPEG is grey; the platform encoder keeps the colour and follows the
            // strides it is given.
            for (int row = 0; row < rect.height(); row++) {
                for (int col = 0; col < rect.width(); col++) {
                    int luma = yuv[(rect.top + row) * image.getWidth() + rect.left + col] & 0xff;
                    pixels[row * rect.width() + col] = Color.rgb(luma, luma, luma);
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /** A grey YUV_420_888 frame, as ImageAnalysis delivers them, carrying the text it shows. */
    static final class FrameImage extends Image {
        final String[] blocks;
        private final Plane[] planes = {plane(WIDTH * HEIGHT, WIDTH, (byte) 200), plane(WIDTH * HEIGHT / 4, WIDTH / 2, (byte) 128),
            plane(WIDTH * HEIGHT / 4, WIDTH / 2, (byte) 128)};

        FrameImage(String[] blocks) {
            this.blocks = blocks;
        }

        private static Plane plane(int size, int rowStride, byte value) {
            byte[] bytes = new byte[size];
            Arrays.fill(bytes, value);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        @Override public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return HEIGHT; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() {}
    }

    /** The ImageProxy that the analyzer gets for a frame. */
    static final class Frame implements ImageProxy {
        private final FrameImage image;
        private Rect cropRect = new Rect(0, 0, WIDTH, HEIGHT);

        Frame(String[] blocks) {
            image = new FrameImage(blocks);
        }

        @Override public void close() {}
        @Override public Rect getCropRect() { return cropRect; }
        @Override public void setCropRect(Rect rect) { cropRect = rect; }
        @Override public int getFormat() { return image.getFormat(); }
        @Override public int getHeight() { return HEIGHT; }
        @Override public int getWidth() { return WIDTH; }
        @Override public Image getImage() { return image; }

        @Override public PlaneProxy[] getPlanes() {
            PlaneProxy[] proxies = new PlaneProxy[3];
            for (int i = 0; i < 3; i++) {
                Image.Plane plane = image.getPlanes()[i];
                proxies[i] = new PlaneProxy() {
                    @Override public int getRowStride() { return plane.getRowStride(); }
                    @Override public int getPixelStride() { return plane.getPixelStride(); }
                    @Override public ByteBuffer getBuffer() { return plane.getBuffer(); }
                };
            }
            return proxies;
        }

        @Override public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return 0; }
                @Override public int getRotationDegrees() { return 0; }
                @Override public void populateExifData(ExifData.Builder builder) {}
            };
        }
    }
}
