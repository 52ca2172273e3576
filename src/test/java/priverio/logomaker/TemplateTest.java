/*
 * Drives the template flow end to end. The editor, opened in template mode, shows a category
 * dialog, then a dialog asking for company name and slogan, then a grid of templates loaded from
 * the local server. Choosing a template must leave three layers on a square 670 px canvas with the
 * Logo preset, and close every picker: a picture, the name text and the slogan text. The first
 * test runs on a screen fixed by @Config qualifiers, 360 x 640 dp at xhdpi.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static priverio.logomaker.TestSupport.idleUntil;
import static priverio.logomaker.TestSupport.layers;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import d.e.a.e;
import d.e.a.f;
import galnovan.CanvasPresets;
import galnovan.TemplateAdapter;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void chosenTemplateMakesLogoCanvasWithPictureAndBothTexts() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.openEditor(true);
        Dialog cats = ShadowDialog.getLatestDialog();
        ((ViewGroup) cats.findViewById(R.id.template_cats)).getChildAt(2).performClick();
        Dialog slogan = ShadowDialog.getLatestDialog();
        ((EditText) slogan.findViewById(R.id.name_company)).setText("Bakery Nine");
        slogan.findViewById(R.id.generate).performClick();
        // With the slogan still empty, Generate must only toast the prompt and leave the slogan
        // dialog as the latest one.
        assertEquals("Please Input Company Name and Slogan", ShadowToast.getTextOfLatestToast());
        assertEquals(slogan, ShadowDialog.getLatestDialog());
        ((EditText) slogan.findViewById(R.id.slogan_company)).setText("Fresh every day");
        slogan.findViewById(R.id.generate).performClick();
        Dialog templates = ShadowDialog.getLatestDialog();
        RecyclerView grid = templates.findViewById(R.id.template_grid);
        // A cell's view holder is null until the cell is laid out, so this waits for the third
        // template to appear.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        assertTrue(grid.getAdapter() instanceof TemplateAdapter);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The three layers are, bottom first, the picture, the name and the slogan.
        idleUntil(() -> layers(editor).size() == 3);

        Bitmap b = ((BitmapDrawable) ((e) layers(editor).get(0)).getMainView().getDrawable()).getBitmap();
        assertEquals(PictureDialogsTest.pixel("Logo_Food_O/f3.webp"), b.getPixel(5, 5));
        TextView name = ((f) layers(editor).get(1)).getMainView();
        TextView line = ((f) layers(editor).get(2)).getMainView();
        assertEquals("Bakery Nine", name.getText().toString());
        assertEquals("Fresh every day", line.getText().toString());
        View canvas = editor.findViewById(R.id.canvas);
        assertEquals(670, canvas.getLayoutParams().width);
        assertEquals(670, layers(editor).get(0).getWidth());
        Rect nameRect = new Rect(), lineRect = new Rect();
        layers(editor).get(1).getHitRect(nameRect);
        layers(editor).get(2).getHitRect(lineRect);
        // Both texts must lie inside the 670 x 670 canvas with the name wholly above the slogan,
        // each on one line, and the slogan set smaller.
        assertTrue(new Rect(0, 0, 670, 670).contains(nameRect) && new Rect(0, 0, 670, 670).contains(lineRect));
        assertTrue(nameRect.bottom <= lineRect.top);
        assertEquals(1, name.getLineCount());
        assertEquals(1, line.getLineCount());
        assertTrue(line.getTextSize() < name.getTextSize());
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);
        // The current preset must equal the Logo entry of CanvasPresets.presets.
        assertEquals(CanvasPresets.presets.get("Logo"), CanvasPresets.getCurrentPreset());
        assertFalse(templates.isShowing() || slogan.isShowing() || cats.isShowing());
    }

    @Test
    public void backOnCategoriesLeavesEditor() {
        DrawActivity editor = TestSupport.openEditor(true);
        // Back on the template category dialog must finish the editor on key release, as pressBack
        // checks.
        TestSupport.pressBack(ShadowDialog.getLatestDialog(), editor);
    }
}
