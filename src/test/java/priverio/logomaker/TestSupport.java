/*
 * Shared steps for the Robolectric tests: they start the local metadata server, pump the main
 * looper until a condition holds, and reach DrawActivity through MainActivity's buttons.
 * editorWithCanvas and addText build on openEditor, and crop answers the image cropper that the
 * editor started. layers reads back the canvas children that the tests assert on. Dialogs, toasts
 * and started intents are read from Robolectric's shadows as the latest one, so each helper acts
 * on whatever was shown last.
 */
package priverio.logomaker;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Priverio.inc.logomaker.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import d.e.a.f;
import priverio.logomaker.pro.MainActivity;
import stubserver.MetadataServer;

/**
 * Shared steps of the tests: the stand-in server, waiting on the main looper, and reaching the
 * editor through MainActivity as a person would.
 */
final class TestSupport {

    static void startServer() throws Exception {
        // The data folder and keystore come from the stub.data and stub.keystore system
        // properties; if either is unset, new File throws a NullPointerException.
        MetadataServer.start(new File(System.getProperty("stub.data")), new File(System.getProperty("stub.keystore")));
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass runs every task due on the main looper before testing the condition; the
            // 20 ms real sleep between passes gives background work such as network loads time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because idleUntil declares no checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the editor from MainActivity's start button (template button when template). */
    static DrawActivity openEditor(boolean template) {
        // Robolectric treats permissions that are not granted as denied, so both storage
        // permissions are granted before MainActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(template ? R.id.template_button : R.id.start_button).performClick();
        // The click only records the intent; building DrawActivity from it carries over its
        // extras, such as the template flag.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
    }

    /** Opens the editor and picks a canvas preset on the picker it shows. */
    static DrawActivity editorWithCanvas(String preset) {
        DrawActivity editor = openEditor(false);
        // The preset button is found by a tag equal to the preset name passed in, inside the
        // canvas picker the editor shows on start.
        ShadowDialog.getLatestDialog().findViewById(R.id.parent_shapes_scroller).findViewWithTag(preset).performClick();
        // One idle pass lets any work the click queued run before the editor is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** MediaStore.Images.Media.getBitmap as on a device (Robolectric's own returns a blank 100 x 100). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * Takes effect only in tests whose Robolectric configuration lists this shadow.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                // try-with-resources closes the stream even if decoding throws; data that is not
                // an image decodes to null.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Answers the cropper the editor started with a w x h picture of one colour, and hands its result back. */
    static void crop(DrawActivity editor, int w, int h, int color) throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: an empty file decodes to null
        Intent start = shadowOf(editor).getNextStartedActivity();
        // Setup is expected to make the cropper start its own image request, which is answered
        // below with the PNG.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(color));
        g.fillRect(0, 0, w, h);
        // The picture is written to a real temporary PNG, which the cropper gets as a file Uri;
        // deleteOnExit removes it when the JVM ends.
        File png = File.createTempFile("picked", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The cropper's result code and intent are then replayed to the editor as the answer to
        // the start intent it sent.
        shadowOf(editor).receiveResult(start, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Presses back on a canvas picker: the editor stays while the key is down and leaves on its release. */
    static void pressBack(Dialog picker, DrawActivity editor) {
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(editor.isFinishing());
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }

    /** Types text into the text dialog and presses its add button. */
    static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_text)).setText(text);
        dialog.findViewById(R.id.add_text_dialog).performClick();
    }

    /** Adds a text layer through FontFragment, as a person would, and returns its TextView. */
    static TextView addText(DrawActivity editor, String text) {
        editor.findViewById(R.id.text_button).performClick();
        editor.findViewById(R.id.add_text).performClick();
        typeInDialog(text);
        // Idling lets the dialog's add take effect before the layers are read; the new text is the
        // last entry, the top layer.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> layers = layers(editor);
        return ((f) layers.get(layers.size() - 1)).getMainView();
    }

    /** The layer views on the canvas, bottom first (the foreground overlay left out). */
    static List<View> layers(DrawActivity editor) {
        ViewGroup canvas = editor.findViewById(R.id.canvas);
        List<View> layers = new ArrayList<>();
        // The bound childCount - 1 assumes the overlay is the canvas's last child; on a canvas
        // with only the overlay, the list is empty.
        for (int i = 0; i < canvas.getChildCount() - 1; i++) {
            layers.add(canvas.getChildAt(i));
        }
        return layers;
    }
}
