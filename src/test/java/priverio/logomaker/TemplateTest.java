package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static priverio.logomaker.TestSupport.idleUntil;
import static priverio.logomaker.TestSupport.layers;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import d.e.a.e;
import d.e.a.f;
import galnovan.CanvasPresets;
import galnovan.TemplateAdapter;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Test
    public void chosenTemplateMakesLogoCanvasWithPictureAndBothTexts() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.openEditor(true);
        Dialog cats = ShadowDialog.getLatestDialog();
        ((ViewGroup) cats.findViewById(R.id.template_cats)).getChildAt(1).performClick();
        Dialog slogan = ShadowDialog.getLatestDialog();
        ((EditText) slogan.findViewById(R.id.name_company)).setText("ACME");
        slogan.findViewById(R.id.generate).performClick();
        assertEquals("Please Input Company Name and Slogan", ShadowToast.getTextOfLatestToast());
        assertEquals(slogan, ShadowDialog.getLatestDialog());
        ((EditText) slogan.findViewById(R.id.slogan_company)).setText("Since 1990");
        slogan.findViewById(R.id.generate).performClick();
        Dialog templates = ShadowDialog.getLatestDialog();
        RecyclerView grid = templates.findViewById(R.id.template_grid);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertTrue(grid.getAdapter() instanceof TemplateAdapter);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> layers(editor).size() == 3);

        Bitmap b = ((BitmapDrawable) ((e) layers(editor).get(0)).getMainView().getDrawable()).getBitmap();
        assertEquals(96, b.getWidth());
        assertEquals(PictureDialogsTest.pixel("Logo_Sports_O/s2.webp"), b.getPixel(5, 5));
        assertEquals("ACME", ((f) layers(editor).get(1)).getMainView().getText().toString());
        assertEquals("Since 1990", ((f) layers(editor).get(2)).getMainView().getText().toString());
        View canvas = editor.findViewById(R.id.canvas);
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels - 50, canvas.getLayoutParams().width);
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);
        assertEquals(CanvasPresets.presets.get("Logo"), CanvasPresets.getCurrentPreset());
        assertFalse(templates.isShowing() || slogan.isShowing() || cats.isShowing());
    }

    @Test
    public void backOnCategoriesLeavesEditor() {
        DrawActivity editor = TestSupport.openEditor(true);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }
}
