/*
 * Robolectric tests of the editor's canvas setup and its text tools. They open an editor through
 * TestSupport with a named preset and add text layers. Then they walk the font, colour, transform
 * and shadow panels with move_next and back, reading results straight off the text view, its
 * parent layer and CanvasPresets. panel returns whichever fragment sits in panel_container, which
 * is how each step confirms the panel now showing.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Priverio.inc.logomaker.R;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galnovan.CanvasPresets;
import priverio.logomaker.sticker.ColorFragment;
import priverio.logomaker.sticker.TransformFragment;
import priverio.logomaker.textstyle.FontFragment;
import priverio.logomaker.textstyle.ShadowFragment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private static Fragment panel(DrawActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.panel_container);
    }

    private static SeekBar bar(DrawActivity editor, int id) {
        return editor.findViewById(id);
    }

    @Test
    public void presetMakesCanvasOfItsSize() {
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        View canvas = editor.findViewById(R.id.canvas);
        assertEquals(1080, canvas.getWidth());
        assertEquals(1080, canvas.getHeight());
        assertEquals(1080, CanvasPresets.getCurrentPreset().getWidth());
        // The 1080 px canvas is displayed scaled below 1 so it fits the screen.
        assertTrue(canvas.getScaleX() < 1);
    }

    @Test
    public void customSizeRefusesZeroAndBackOnPickerLeavesEditor() {
        DrawActivity editor = TestSupport.editorWithCanvas("Custom Editor Canvas");
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        ((EditText) sizeDialog.findViewById(R.id.canvas_height)).setText("200");
        // Both a zero width and an empty width are refused with a toast, and the size dialog stays
        // open.
        for (String width : new String[]{"0", ""}) {
            ((EditText) sizeDialog.findViewById(R.id.canvas_width)).setText(width);
            sizeDialog.findViewById(R.id.select_canvas_size).performClick();
            assertEquals("Height and Width must be greater then 0", ShadowToast.getTextOfLatestToast());
            assertTrue(sizeDialog.isShowing());
        }
        ((EditText) sizeDialog.findViewById(R.id.canvas_width)).setText("300");
        sizeDialog.findViewById(R.id.select_canvas_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The canvas is 300 wide and 200 high; the height typed before the failed attempts is
        // kept.
        assertEquals(300, editor.findViewById(R.id.canvas).getWidth());
        assertEquals(200, CanvasPresets.getCurrentPreset().getHeight());

        // A second editor opened with false gets a back press on its newest dialog via
        // TestSupport.pressBack.
        DrawActivity other = TestSupport.openEditor(false);
        TestSupport.pressBack(ShadowDialog.getLatestDialog(), other);
    }

    @Test
    public void textLayersAreAddedEditedAndStyled() {
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        TextView acme = TestSupport.addText(editor, "ACME");
        TextView co = TestSupport.addText(editor, "Co");
        assertEquals(2, TestSupport.layers(editor).size());
        editor.findViewById(R.id.add_text).performClick();
        TestSupport.typeInDialog("");
        assertEquals("Nothing to add", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestSupport.layers(editor).size());

        ((View) acme.getParent()).performClick();
        // A tap on the text's parent layer selects that layer and opens the font panel.
        assertTrue(panel(editor) instanceof FontFragment);
        editor.findViewById(R.id.edit_text).performClick();
        // The edit dialog opens filled with the selected layer's text, and the new text reaches
        // only that layer.
        assertEquals("ACME", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_text)).getText().toString());
        TestSupport.typeInDialog("ACME Inc");
        assertEquals("ACME Inc", acme.getText().toString());
        assertEquals("Co", co.getText().toString());

        ((ListView) editor.findViewById(R.id.font_list)).performItemClick(null, 1, 1);
        // Font item 1 gives the selected text a typeface different from the untouched layer's.
        assertNotEquals(co.getTypeface(), acme.getTypeface());
        // Bold and italic toggle independently: BOLD, then BOLD_ITALIC, then turning bold off
        // leaves ITALIC.
        editor.findViewById(R.id.bold_text).performClick();
        assertEquals(Typeface.BOLD, acme.getTypeface().getStyle());
        editor.findViewById(R.id.italic_text).performClick();
        assertEquals(Typeface.BOLD_ITALIC, acme.getTypeface().getStyle());
        editor.findViewById(R.id.bold_text).performClick();
        assertEquals(Typeface.ITALIC, acme.getTypeface().getStyle());
    }

    @Test
    public void colourTransformAndShadowPanelsChangeTheSelectedText() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        TextView text = TestSupport.addText(editor, "ACME");
        View layer = (View) text.getParent();

        editor.findViewById(R.id.move_next).performClick();
        assertTrue(panel(editor) instanceof ColorFragment);
        // Idling lets the colour picker lay out before touches are placed on it.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView picker = editor.findViewById(R.id.color_picker_view);
        long now = SystemClock.uptimeMillis();
        // A touch at the wheel's right edge, half height, picks pure red.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() - 1, picker.getHeight() / 2f, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, picker.getWidth() - 1, picker.getHeight() / 2f, 0));
        assertEquals(Color.RED, text.getCurrentTextColor());
        ViewGroup gradients = editor.findViewById(R.id.scrolViewLayout);
        // The three pattern swatches load from the stub server, so the test waits for all of them.
        TestSupport.idleUntil(() -> gradients.getChildCount() == 3);
        gradients.getChildAt(0).performClick();
        // A pattern is applied as a paint shader, and remove_ptrn takes it off again.
        assertNotNull(text.getPaint().getShader());
        editor.findViewById(R.id.remove_ptrn).performClick();
        assertNull(text.getPaint().getShader());

        editor.findViewById(R.id.move_next).performClick();
        assertTrue(panel(editor) instanceof TransformFragment);
        // Text layers get a size bar up to 300; picture layers in LayersTest get 200.
        assertEquals(300, bar(editor, R.id.seek_bar_size).getMax());
        bar(editor, R.id.seek_bar_x).setProgress(20);
        bar(editor, R.id.seek_bar_y).setProgress(30);
        bar(editor, R.id.seek_bar_z).setProgress(45);
        bar(editor, R.id.seek_bar_size).setProgress(250);
        bar(editor, R.id.transparancy_bar).setProgress(60);
        assertEquals(20f, layer.getRotationX(), 0);
        assertEquals(30f, layer.getRotationY(), 0);
        assertEquals(45f, layer.getRotation(), 0);
        // Size maps as progress/100, so 250 gives scale 2.5; transparency 60 gives alpha 0.6, and
        // the rotation bars pass degrees straight through.
        assertEquals(2.5f, layer.getScaleX(), 0.001);
        assertEquals(0.6f, layer.getAlpha(), 0.001);

        editor.findViewById(R.id.move_next).performClick();
        assertTrue(panel(editor) instanceof ShadowFragment);
        SeekBar x = bar(editor, R.id.seek_bar_x_drop);
        // The listener is told a drag began before the progress change, as a finger drag would do.
        shadowOf(x).getOnSeekBarChangeListener().onStartTrackingTouch(x);
        x.setProgress(110);
        bar(editor, R.id.seek_bar_y_drop).setProgress(80);
        bar(editor, R.id.seek_bar_density_drop).setProgress(5);
        // Offsets are progress minus 100, so 110 gives dx 10 and 80 gives dy -20; density 5 gives
        // radius 5.
        assertEquals(10f, text.getShadowDx(), 0);
        assertEquals(-20f, text.getShadowDy(), 0);
        assertEquals(5f, text.getShadowRadius(), 0);

        editor.findViewById(R.id.back_shadow_layout).performClick();
        // Going back rebuilds the transform panel from stored values, and the layer keeps its 2.5
        // scale.
        assertEquals(45, bar(editor, R.id.seek_bar_z).getProgress());
        assertEquals(250, bar(editor, R.id.seek_bar_size).getProgress());
        assertEquals(2.5f, layer.getScaleX(), 0.001);
        editor.findViewById(R.id.move_next).performClick();
        // Moving forward again restores the shadow bars, so the shadow values survive the panel
        // swap.
        assertEquals(110, bar(editor, R.id.seek_bar_x_drop).getProgress());
        assertEquals(5, bar(editor, R.id.seek_bar_density_drop).getProgress());
    }
}
