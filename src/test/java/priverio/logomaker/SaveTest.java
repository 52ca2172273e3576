/*
 * Checks the editor's save menu. The full 1080 x 1080 canvas must save as PNG and as JPEG, and the
 * crop must save at the first text layer's size. The draft, purchase and rate buttons are checked
 * too. Each saved file is found by taking the path out of its Saved to toast, and only its bounds
 * are read.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.Priverio.inc.logomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Returns the latest toast text, so a button that shows no toast would return an earlier toast
     * instead.
     */
    private static String toastAfter(DrawActivity editor, int button) {
        editor.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    // LEGACY graphics: compress writes real PNG/JPEG files, but drawing leaves pixels blank, so only sizes are checked.
    @Test
    public void savesFullCanvasAsPngAndJpegCropsToVisibleLayersAndOtherButtons() {
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        editor.setStrokeWidth(Color.RED);
        TestSupport.addText(editor, "Logo");
        TestSupport.addText(editor, "A much longer hidden slogan");
        editor.setShadowBlur(1);
        // Layer 0 is the first text added, Logo; its size is the crop size expected below.
        View text = TestSupport.layers(editor).get(0);
        editor.findViewById(R.id.save_button).performClick();

        for (Object[] c : new Object[][]{{R.id.savepng, ".png", 1080, 1080}, {R.id.savejpeg, ".jpg", 1080, 1080},
                {R.id.saveCrop, ".jpg", text.getWidth(), text.getHeight()}}) {
            String path = toastAfter(editor, (int) c[0]).replace("Saved to ", "");
            assertTrue(path, path.startsWith(Gallery.getSaveFolder() + "/") && path.endsWith((String) c[1]));
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // decodes no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            assertEquals(c[2], o.outWidth);
            assertEquals(c[3], o.outHeight);
        }
        // Guards the crop case: if the text were as large as the canvas, the crop size could not
        // differ from the full saves.
        assertTrue(text.getWidth() < 1080 && text.getHeight() < 1080);

        assertEquals("Comming Soon", toastAfter(editor, R.id.savedraft));
        assertEquals("1001", toastAfter(editor, R.id.purchase));
        editor.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link must end with the app's package name as its last query value.
        assertTrue(rate.getDataString().endsWith("=" + editor.getString(R.string.my_package)));
    }
}
