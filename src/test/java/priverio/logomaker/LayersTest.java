/*
 * Robolectric tests of picture layers and of the layers list. The first test adds a picture layer,
 * works the transform panel's hold-to-move buttons, centring, and pattern and cropped fills, then
 * steps through the panels with move_next. The second builds two text layers around a picture,
 * then checks list thumbnails, the visibility toggle and a drag reorder. touch sends a single
 * event at point 1,1 of a view.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import d.a.a.a_2;
import d.e.a.e;
import priverio.logomaker.sticker.ColorFragment;
import priverio.logomaker.sticker.TransformFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DecodingMediaStore.class)
public class LayersTest {

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The layer's X translation once the steps already sent have landed. */
    private static float settledX(View layer) throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return layer.getTranslationX();
    }

    private static Object panel(DrawActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.panel_container);
    }

    @Test
    public void pictureLayerTransformsMovesAndIsFilled() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // Here setBackgroundImage adds the picture as the first layer.
        editor.setBackgroundImage(picture);
        e layer = (e) TestSupport.layers(editor).get(0);
        layer.performClick();
        assertTrue(panel(editor) instanceof TransformFragment);
        // Picture layers get a size bar up to 200.
        assertEquals(200, ((SeekBar) editor.findViewById(R.id.seek_bar_size)).getMax());

        touch(editor.findViewById(R.id.left_move), MotionEvent.ACTION_DOWN);
        // Holding left_move moves the layer in repeated steps, so the test waits for -10 before
        // releasing.
        TestSupport.idleUntil(() -> layer.getTranslationX() <= -10);
        touch(editor.findViewById(R.id.left_move), MotionEvent.ACTION_UP);
        // The offset after release, once pending steps have run, is the base for the right-hand
        // move.
        float released = settledX(layer);
        touch(editor.findViewById(R.id.right_move), MotionEvent.ACTION_DOWN);
        TestSupport.idleUntil(() -> layer.getTranslationX() > released);
        // CANCEL ends the repeat just as UP does: two settled reads in a row give the same offset.
        touch(editor.findViewById(R.id.right_move), MotionEvent.ACTION_CANCEL);
        assertEquals(settledX(layer), settledX(layer), 0);
        editor.findViewById(R.id.center_horizontal).performClick();
        assertEquals(0f, layer.getTranslationX(), 0);

        ViewGroup patterns = editor.findViewById(R.id.scrolViewLayout);
        TestSupport.idleUntil(() -> patterns.getChildCount() == 3);
        patterns.getChildAt(0).performClick();
        // A pattern draws into a new bitmap, and remove_ptrn brings back the very same original
        // object.
        assertNotSame(picture, ((BitmapDrawable) layer.getMainView().getDrawable()).getBitmap());
        editor.findViewById(R.id.remove_ptrn).performClick();
        assertSame(picture, ((BitmapDrawable) layer.getMainView().getDrawable()).getBitmap());
        editor.findViewById(R.id.add_ptrn).performClick();
        // add_ptrn uses the user's own cropped 30x30 green picture as the fill.
        TestSupport.crop(editor, 30, 30, Color.GREEN);
        assertNotSame(picture, ((BitmapDrawable) layer.getMainView().getDrawable()).getBitmap());
        editor.findViewById(R.id.remove_ptrn).performClick();

        editor.findViewById(R.id.move_next).performClick();
        assertTrue(panel(editor) instanceof ColorFragment);
        editor.findViewById(R.id.back_color_picker).performClick();
        assertTrue(panel(editor) instanceof TransformFragment);
        editor.findViewById(R.id.move_next).performClick();
        editor.findViewById(R.id.move_next).performClick();
        // After the colour panel, one more move_next leaves no panel in place.
        assertNull(panel(editor));
    }

    @Test
    public void layersListShowsHidesAndReorders() {
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        // setFontPath adds a text layer with the given text, so this builds text, picture, text.
        editor.setFontPath("ACME");
        editor.setBackgroundImage(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        editor.setFontPath("X");
        editor.findViewById(R.id.layers_button).performClick();
        DragListView list = editor.findViewById(R.id.layers_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.getRecyclerView();
        // Rows follow layer order: row 0 is the first text, row 1 the picture, row 2 the last
        // text.
        assertEquals(3, rows.getChildCount());
        assertEquals("X", ((a_2) ((ImageView) ((ViewGroup) rows.getChildAt(2)).getChildAt(1)).getDrawable()).getText());
        ViewGroup textRow = (ViewGroup) rows.getChildAt(0);
        // The thumbnail shows only the first two characters, so ACME appears as AC.
        assertEquals("AC", ((a_2) ((ImageView) textRow.getChildAt(1)).getDrawable()).getText());
        assertNotNull(((BitmapDrawable) ((ImageView) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getDrawable()).getBitmap());

        View text = TestSupport.layers(editor).get(0);
        // The row's third child toggles the layer between INVISIBLE and VISIBLE.
        textRow.getChildAt(2).performClick();
        assertEquals(View.INVISIBLE, text.getVisibility());
        textRow.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());

        // The press lands 5 px inside the row's thumbnail, in the list's coordinates.
        float x = textRow.getChildAt(1).getX() + 5, y = textRow.getY() + textRow.getChildAt(1).getY() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of a fifth of a row each, 20 ms apart and idled between, drag the row two
            // rows down.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + step * textRow.getHeight() / 5f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + 2 * textRow.getHeight(), 0));
        // The text layer ends up off index 0 in the editor's layer list.
        TestSupport.idleUntil(() -> TestSupport.layers(editor).indexOf(text) > 0);

        editor.setFontPath("");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty text still adds a layer here, giving four rows, unlike the add-text dialog,
        // which refuses empty input.
        assertEquals(4, rows.getChildCount());
    }
}
