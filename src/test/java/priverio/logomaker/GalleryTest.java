/*
 * Robolectric test of the Gallery screen against the real save folder. It checks for an empty grid
 * before and after the folder exists, then lists three saved PNGs. It drives selection with a long
 * press, taps, select all and clear, and reads the shared URIs back from the chooser. Finally it
 * checks that GalleryAdapter keeps a reused cell's picture when an older asynchronous load
 * finishes late.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;

import com.Priverio.inc.logomaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import galnovan.GalleryAdapter;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static Gallery open() {
        // setup takes the activity to resumed, and idling lets posted grid work finish.
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static List<Uri> shared(Gallery gallery) {
        gallery.findViewById(R.id.share_selected).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The send intent travels inside the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void listsSavedImagesAndSharesTheSelection() throws Exception {
        File folder = Gallery.getSaveFolder();
        // With no folder yet the grid is empty; an existing but empty folder gives the same.
        assertEquals(0, ((GridView) open().findViewById(R.id.gallery_grid)).getCount());
        folder.mkdirs();
        assertEquals(0, ((GridView) open().findViewById(R.id.gallery_grid)).getCount());
        File[] files = {new File(folder, "a.png"), new File(folder, "b.png"), new File(folder, "c.png")};
        for (File f : files) {
            save(f, 8);
        }

        Gallery gallery = open();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getChildCount());
        gallery.findViewById(R.id.select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after select all, the long press restarts the selection with item 0 alone. Tapping
        // 1 adds it and tapping 2 twice leaves it out, so a and b are shared.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i : new int[]{1, 2, 2}) {
            grid.getChildAt(i).findViewById(R.id.grid_item).performClick();
        }
        assertEquals(Arrays.asList(Uri.fromFile(files[0]), Uri.fromFile(files[1])), shared(gallery));
        gallery.findViewById(R.id.select_all).performClick();
        assertEquals(3, shared(gallery).size());
        gallery.findViewById(R.id.clear_selection).performClick();
        assertEquals(0, shared(gallery).size());

        // A reused cell keeps its new file's picture when the load of its previous file ends later.
        File late = new File(folder, "d.png");
        // d is 16 px against 8 px for the others, so the final width tells which file the cell
        // shows.
        save(late, 16);
        GalleryAdapter adapter = new GalleryAdapter(gallery, new File[]{late, files[0]});
        // Loading a into a separate cell first puts it in the memory cache.
        ImageView cached = adapter.getView(1, null, grid).findViewById(R.id.grid_item);
        TestSupport.idleUntil(() -> cached.getDrawable() != null);
        View cell = adapter.getView(0, null, grid);
        // The cell that started loading d is reused for a, whose cached picture is set at once.
        adapter.getView(1, cell, grid);
        // Another request for d keeps its load going until d lands in the memory cache.
        adapter.getView(0, null, grid);
        TestSupport.idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(Uri.fromFile(late).toString(),
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The pause and idle let any late display of d reach the main thread before the check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_item)).getDrawable()).getBitmap().getWidth());
    }

    private static void save(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank square PNG of the given size; PNG ignores the quality value.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
