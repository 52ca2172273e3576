/*
 * Robolectric tests of the editor's shapes and logo picture dialogs, run against the local
 * metadata server that TestSupport starts from the stub.data folder. Each test opens a dialog with
 * an editor button and reads its category strip. It then waits through idleUntil for grid
 * thumbnails and identifies every picture by its pixel at (5, 5), compared with the same file on
 * disk. Tapping a cell must add one layer on top of the canvas that holds the full-size picture
 * from the matching _O folder, and must close the dialog. The locked-item test sets the static
 * AdHelper.logoPackPurchased and restores it in finally, so later tests start locked again.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priverio.logomaker.TestSupport.idleUntil;
import static priverio.logomaker.TestSupport.layers;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.AdHelper;
import d.e.a.e;
import galnovan.MetadataFetcher;
import stubserver.MetadataServer;

@RunWith(RobolectricTestRunner.class)
public class PictureDialogsTest {

    /**
     * Reads one sample pixel of a file in the stub.data folder; the tests use the colour at (5, 5)
     * as a picture's fingerprint, so files compared against each other must differ there.
     * decodeFile gives null for a missing file, so a wrong name fails here with a
     * NullPointerException.
     */
    static int pixel(String file) {
        return BitmapFactory.decodeFile(System.getProperty("stub.data") + "/" + file).getPixel(5, 5);
    }

    /** Waits for the grid cell at pos to show its thumbnail and checks it is file's. */
    static ImageView thumb(Dialog dialog, int pos, String file) {
        RecyclerView grid = dialog.findViewById(R.id.image_grid);
        // A one-slot array lets the lambda hand the found view back, because a lambda may only
        // capture effectively final locals.
        ImageView[] cell = new ImageView[1];
        idleUntil(() -> {
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(pos);
            // A position that is not laid out has no holder; scrolling asks the grid to bind it,
            // and the next idle pass looks again.
            if (h == null) grid.scrollToPosition(pos);
            cell[0] = h == null ? null : h.itemView.findViewById(R.id.grid_item);
            // A bound cell is not enough: the wait lasts until its drawable is a BitmapDrawable,
            // so the pixel can be read.
            return cell[0] != null && cell[0].getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(pixel(file), ((BitmapDrawable) cell[0].getDrawable()).getBitmap().getPixel(5, 5));
        return cell[0];
    }

    /** Taps the cell and checks the editor's new top layer holds the full-size file. */
    static void tapAddsLayer(DrawActivity editor, Dialog dialog, ImageView cell, String file) {
        // The count is taken before the click so the new layer is found at index n, the top, since
        // layers lists bottom first.
        int n = layers(editor).size();
        cell.performClick();
        idleUntil(() -> layers(editor).size() == n + 1);
        View layer = layers(editor).get(n);
        assertTrue(layer instanceof e);
        Bitmap b = ((BitmapDrawable) ((e) layer).getMainView().getDrawable()).getBitmap();
        // The full-size picture is expected to be 96 pixels wide.
        assertEquals(96, b.getWidth());
        assertEquals(pixel(file), b.getPixel(5, 5));
        // Adding a picture must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Volley's network threads running now. */
    static long networkThreads() {
        // Counts live Volley NetworkDispatcher threads; a request queue starts its own
        // dispatchers, so an unchanged count shows that no new queue was started between two
        // calls.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static ViewGroup open(DrawActivity editor, int button) {
        editor.findViewById(button).performClick();
        // Returns only the category strip of the dialog just shown; callers fetch the Dialog
        // itself separately through getLatestDialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.category_scroller);
    }

    static String name(ViewGroup cats, int i) {
        return ((TextView) cats.getChildAt(i).findViewById(R.id.cat_name)).getText().toString();
    }

    @Test
    public void shapesDialogShowsTwoCategoriesAndAddsTappedShape() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        ViewGroup cats = open(editor, R.id.shapes_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, cats.getChildCount());
        assertEquals("Badges", name(cats, 1));
        // The first category is shown on opening, so grid position 0 holds the Shape_Basic
        // picture.
        thumb(dialog, 0, "Shape_Basic/s1.webp");
        cats.getChildAt(1).performClick();
        // The tapped category's background must be built from selected_button, which the shadow
        // records as the resource id it was created from.
        assertEquals(R.drawable.selected_button, shadowOf(cats.getChildAt(1).getBackground()).getCreatedFromResId());
        // The cell at position 1 shows g2 from Shape_Badges, but the layer added must hold g2 from
        // Shape_Badges_O.
        tapAddsLayer(editor, dialog, thumb(dialog, 1, "Shape_Badges/g2.webp"), "Shape_Badges_O/g2.webp");
    }

    @Test
    public void logoDialogSwitchesCategoryAndAddsTappedLogo() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        ViewGroup cats = open(editor, R.id.logos_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(3, cats.getChildCount());
        assertEquals("Food", name(cats, 2));
        thumb(dialog, 0, "Logo_Business/b1.webp");
        // Recorded after the first category has loaded; switching twice more must leave the count
        // the same, so the dialog is expected to reuse its request queue.
        long requestThreads = networkThreads();
        cats.getChildAt(1).performClick();
        thumb(dialog, 0, "Logo_Sports/s1.webp");
        cats.getChildAt(2).performClick();
        assertEquals(requestThreads, networkThreads());
        // Only the current category stays highlighted: the one left behind returns to
        // card_layout_background.
        assertEquals(R.drawable.card_layout_background, shadowOf(cats.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selected_button, shadowOf(cats.getChildAt(2).getBackground()).getCreatedFromResId());
        tapAddsLayer(editor, dialog, thumb(dialog, 1, "Logo_Food/f2.webp"), "Logo_Food_O/f2.webp");
    }

    @Test
    public void itemsAfterThirtyAreLockedUnlessPackBought() throws Exception {
        TestSupport.startServer();
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        ViewGroup cats = open(editor, R.id.shapes_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Position 30 is the 31st item, the first past the free thirty, so its lock must show,
        // while position 29 keeps its lock invisible.
        ImageView cell = thumb(dialog, 30, "Shape_Basic/s31.webp");
        View lock = ((View) cell.getParent()).findViewById(R.id.lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.INVISIBLE, ((View) thumb(dialog, 29, "Shape_Basic/s30.webp").getParent()).findViewById(R.id.lock).getVisibility());
        cell.performClick();
        // A locked cell must first toast the purchase prompt and then, as the latest toast, the
        // purchase request code as text.
        assertTrue(ShadowToast.showedToast("Buy Logo Pack"));
        assertEquals(String.valueOf(AdHelper.PURCHASE_REQUEST_CODE), ShadowToast.getTextOfLatestToast());
        // A condition that is already true gives a single idle pass, letting any queued layer add
        // run before the count is checked.
        TestSupport.idleUntil(() -> true);
        assertEquals(0, layers(editor).size());
        // This is static state shared by all tests; the finally block resets it so a failure here
        // cannot leave later tests unlocked.
        AdHelper.logoPackPurchased = true;
        try {
            // Selecting category 0 again is expected to rebind the grid, so the lock reflects the
            // new flag.
            cats.getChildAt(0).performClick();
            cell = thumb(dialog, 30, "Shape_Basic/s31.webp");
            assertEquals(View.INVISIBLE, ((View) cell.getParent()).findViewById(R.id.lock).getVisibility());
            tapAddsLayer(editor, dialog, cell, "Shape_Basic_O/s31.webp");
        } finally {
            AdHelper.logoPackPurchased = false;
        }
    }

    @Test
    public void metadataErrorsToast() throws Exception {
        DrawActivity editor = TestSupport.editorWithCanvas("Instagram Post");
        // The server is stopped before the dialog opens, so the metadata request fails and the
        // dialog must toast No Internet.
        MetadataServer.stop();
        open(editor, R.id.shapes_button);
        idleUntil(() -> "No Internet".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.startServer();
        boolean[] called = new boolean[1];
        // Index 2 of Shapes_Metadata is past its two entries, as the expected message shows, so
        // the fetcher must toast the range error and never call back.
        MetadataFetcher.fetchMetadata(editor, "Shapes_Metadata", 2, (d, p, n) -> called[0] = true);
        // Waits for a toast other than the earlier No Internet one, because toasts from both steps
        // pile up.
        idleUntil(() -> !"No Internet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Index 2 out of range [0..2)", ShadowToast.getTextOfLatestToast());
        assertFalse(called[0]);
    }
}
