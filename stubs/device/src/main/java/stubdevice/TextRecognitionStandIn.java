// Stand-in for ML Kit's on-device text recognition, whose models are native code that only a
// device runs: a Robolectric shadow of TextRecognition.getClient that gives a recognizer which
// hands on the text that a CameraStandIn frame shows, as ML Kit's Text, one text block per block
// with its place on the frame, top to bottom, so that the app's own rules read it.
package stubdevice;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TextRecognition.class, isInAndroidSdk = false)
public class TextRecognitionStandIn {
    static final int LINE_HEIGHT = 40;
    static final int BLOCK_GAP = 30;

    @Implementation
    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new Recognizer();
    }

    /** The text of a frame: its blocks stacked from the top, each as tall as its lines. */
    static Text read(Image image) {
        List<Text.TextBlock> blocks = new ArrayList<>();
        int top = BLOCK_GAP;
        for (String block : ((CameraStandIn.FrameImage) image).blocks) {
            int bottom = top + LINE_HEIGHT * block.split("\n").length;
            blocks.add(new Text.TextBlock(block, new Rect(40, top, CameraStandIn.WIDTH - 40, bottom), Collections.emptyList(), "und", null,
                Collections.emptyList()));
            top = bottom + BLOCK_GAP;
        }
        return new Text(String.join("\n", ((CameraStandIn.FrameImage) image).blocks), blocks);
    }

    static final class Recognizer implements TextRecognizer {
        @Override public Task<Text> process(InputImage image) { return Tasks.forResult(read(image.getMediaImage())); }
        @Override public Task<Text> process(Image image, int rotationDegrees) { return Tasks.forResult(read(image)); }
        @Override public Task<Text> process(Image image, int rotationDegrees, Matrix matrix) { return Tasks.forResult(read(image)); }
        @Override public Task<Text> process(MlImage image) { throw new UnsupportedOperationException("Frames come as media images"); }
        @Override public Task<Text> process(Bitmap bitmap, int rotationDegrees) { throw new UnsupportedOperationException("Frames come as media images"); }
        @Override public Task<Text> process(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
            throw new UnsupportedOperationException("Frames come as media images");
        }
        @Override public int getDetectorType() { return TYPE_TEXT_RECOGNITION; }
        @Override public Feature[] getOptionalFeatures() { return new Feature[0]; }
        @Override public void close() {}
    }
}
