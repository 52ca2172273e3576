/*
 * Robolectric tests that drive the editor's background, foreground and image-selector panels as a
 * user would and then read the results straight off the canvas. Each test starts TestSupport's
 * stub server and opens an Instagram Post editor. It then taps the first cell of a served grid or
 * answers the cropper through TestSupport.crop. Finally it checks the CanvasBackground drawable's
 * bitmap, color, corners and allEdges fields, or the canvas's top overlay view.
 * TestSupport.DecodingMediaStore is installed as a shadow for every test in the class.
 */
package priverio.logomaker;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import d.e.a.e;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DecodingMediaStore.class)
public class BackgroundTest {

    @Test
    public void servedPictureColourGradientCornersAndOwnCropBecomeTheBackground() throws Exception {
        DrawActivity editor = editor();
        // The canvas background is a CanvasBackground drawable, so this one reference sees every
        // later change the panels make.
        DrawActivity.CanvasBackground bg = (DrawActivity.CanvasBackground) editor.findViewById(R.id.canvas).getBackground();
        editor.findViewById(R.id.background_button).performClick();
        editor.findViewById(R.id.background).performClick();
        tapFirst(editor, R.id.background_grid);
        // Grid images arrive asynchronously from the stub server, so the test idles until the
        // background bitmap is set.
        TestSupport.idleUntil(() -> bg.bitmap != null);
        // A served background stays 96 px wide, while the gradient path below comes out at 1024.
        assertEquals(96, bg.bitmap.getWidth());
        assertTrue(looksLike(bg.bitmap, "Backgrounds_O/bg1.jpg"));

        editor.findViewById(R.id.background_color_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view holds the colour wheel as its first child.
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // Idling first lets the wheel be laid out, so its width and height are real when the
        // touches are placed.
        shadowOf(Looper.getMainLooper()).idle();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up near the right edge at half height pick a colour; the positive
            // button then applies it.
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, picker.getWidth() - 5, picker.getHeight() / 2f, 0));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a colour clears the earlier picture, and the colour applied equals the wheel's
        // selection rather than white.
        assertNull(bg.bitmap);
        assertNotEquals(Color.WHITE, bg.color);
        assertEquals(picker.getSelectedColor(), bg.color);

        editor.findViewById(R.id.gradiants_background_btn).performClick();
        tapFirst(editor, R.id.background_grid);
        TestSupport.idleUntil(() -> bg.bitmap != null);
        // The gradient tap comes back as a 1024x1024 square.
        assertEquals(1024, bg.bitmap.getWidth());
        assertEquals(1024, bg.bitmap.getHeight());
        assertTrue(looksLike(bg.bitmap, "Gradient_O/p1.jpg"));

        editor.findViewById(R.id.background_curvs_btn).performClick();
        ((SeekBar) editor.findViewById(R.id.top_left)).setProgress(40);
        // Only the top-left corner takes the bar's 40; the other three stay 0.
        assertArrayEquals(new float[]{40, 0, 0, 0}, bg.corners, 0);
        // Reopening the corner panel rebuilds its bars from the stored corners, so only top_left
        // shows 40.
        editor.findViewById(R.id.background_curvs_btn).performClick();
        int[] bars = {R.id.top_left, R.id.top_right, R.id.bottom_left, R.id.bottom_right, R.id.all_edges};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(i == 0 ? 40 : 0, ((SeekBar) editor.findViewById(bars[i])).getProgress());
        }
        ((SeekBar) editor.findViewById(R.id.all_edges)).setProgress(40);
        // The all-edges bar is kept in its own allEdges field beside the per-corner array.
        assertEquals(40, bg.allEdges, 0);

        editor.findViewById(R.id.background_btn).performClick();
        editor.findViewById(R.id.background_image_btn).performClick();
        TestSupport.crop(editor, 200, 100, Color.RED);
        // The canvas is square, and the 200x100 red picture comes back as 100x100, so this crop is
        // held to the canvas shape.
        assertEquals(100, bg.bitmap.getWidth());
        assertEquals(100, bg.bitmap.getHeight());
        assertEquals(Color.RED, bg.bitmap.getPixel(50, 50));
    }

    @Test
    public void foregroundShowsAt30PercentOverTheLayersAndIsRemoved() throws Exception {
        DrawActivity editor = editor();
        ViewGroup canvas = editor.findViewById(R.id.canvas);
        // The overlay is the canvas's last child, so it draws above every layer.
        ImageView overlay = (ImageView) canvas.getChildAt(canvas.getChildCount() - 1);
        editor.findViewById(R.id.background_button).performClick();
        editor.findViewById(R.id.forground).performClick();
        tapFirst(editor, R.id.b_f_grid);
        TestSupport.idleUntil(() -> overlay.getDrawable() != null);
        Bitmap fg = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        assertEquals(96, fg.getWidth());
        assertTrue(looksLike(fg, "Foregrounds_O/fg1.webp"));
        assertEquals(0.3f, overlay.getAlpha(), 1e-6);
        editor.findViewById(R.id.remove_fg).performClick();
        // Removing keeps a BitmapDrawable on the overlay but with no bitmap, and the remove button
        // leaves the layout.
        assertNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
        assertNull(editor.findViewById(R.id.remove_fg));
    }

    @Test
    public void imageSelectorAsksForStorageThenCropsOwnPicturesIntoBackgroundAndLayer() throws Exception {
        DrawActivity editor = editor();
        DrawActivity.CanvasBackground bg = (DrawActivity.CanvasBackground) editor.findViewById(R.id.canvas).getBackground();
        // With storage permission denied, the set-as-background click must ask for it before any
        // crop starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.image_button).performClick();
        editor.findViewById(R.id.set_as_background).performClick();
        // Robolectric records the permission request as a started activity with the system request
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Feeding back a grant lets the pending set-as-background go on to the cropper.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.crop(editor, 200, 100, Color.GREEN);
        // This crop is not squared: the 200x100 green picture keeps its 200 px width.
        assertEquals(200, bg.bitmap.getWidth());
        assertEquals(Color.GREEN, bg.bitmap.getPixel(100, 50));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.set_as_background).performClick();
        TestSupport.crop(editor, 80, 80, Color.YELLOW);
        assertEquals(Color.YELLOW, bg.bitmap.getPixel(40, 40));

        editor.findViewById(R.id.set_as_sticker).performClick();
        TestSupport.crop(editor, 60, 60, Color.BLUE);
        List<View> layers = TestSupport.layers(editor);
        // A sticker crop adds exactly one layer and leaves the yellow background untouched.
        assertEquals(1, layers.size());
        Bitmap sticker = ((BitmapDrawable) ((e) layers.get(0)).getMainView().getDrawable()).getBitmap();
        assertEquals(Color.BLUE, sticker.getPixel(30, 30));
        assertEquals(Color.YELLOW, bg.bitmap.getPixel(40, 40));
    }

    private static DrawActivity editor() throws Exception {
        TestSupport.startServer();
        return TestSupport.editorWithCanvas("Instagram Post");
    }

    private static void tapFirst(DrawActivity editor, int gridId) {
        RecyclerView grid = editor.findViewById(gridId);
        // Cells bind asynchronously, so it waits for the first one before clicking the grid_item
        // view inside it.
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.grid_item).performClick();
    }

    /** The centre pixels match, within RGB_565 rounding and JPEG noise. */
    private static boolean looksLike(Bitmap bitmap, String served) {
        int a = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The served file sits under the stub.data system property; 48,48 is the centre of the 96
        // px pictures used above.
        int b = BitmapFactory.decodeFile(System.getProperty("stub.data") + "/" + served).getPixel(48, 48);
        // Each channel may differ by up to 9: red 200 against 209 passes, and 200 against 210
        // fails.
        return Math.abs(Color.red(a) - Color.red(b)) < 10 && Math.abs(Color.green(a) - Color.green(b)) < 10
                && Math.abs(Color.blue(a) - Color.blue(b)) < 10;
    }

    /** Runs the cropper the editor started on a w x h picture of one colour picked from the device. */
}
