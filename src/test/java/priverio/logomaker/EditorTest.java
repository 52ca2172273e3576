package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.Priverio.inc.logomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnovan.CanvasPresets;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void presetMakesCanvasOfItsSize() {
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        View canvas = editor.findViewById(R.id.canvas);
        assertEquals(1080, canvas.getWidth());
        assertEquals(1080, canvas.getHeight());
        assertEquals(1080, CanvasPresets.getCurrentPreset().getWidth());
        assertTrue(canvas.getScaleX() < 1);
    }
}
