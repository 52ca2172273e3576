/*
 * Lists the images in the editor's save folder in a grid and lets the user pick several and send
 * them through the system share sheet. onCreate reads and sorts the folder once and hands the
 * files to GalleryAdapter. It then wires a long press and three buttons, and every selection call
 * in onClick goes through that adapter. The folder is read only at creation, so files saved later
 * appear only when the screen is created again.
 */
package priverio.logomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.Priverio.inc.logomaker.R;

import java.io.File;
import java.util.Arrays;

import galnovan.GalleryAdapter;

/**
 * Grid of the images the editor saved. A long press starts multi-select on that item; the
 * selection can then be toggled, filled, cleared and shared.
 */
public class Gallery extends Activity implements View.OnClickListener {

    /**
     * Built once in onCreate; the long press and all three buttons act on it, so none of them can
     * run before onCreate.
     */
    private GalleryAdapter adapter;

    /**
     * The folder the editor saves into and this screen reads.
     */
    public static File getSaveFolder() {
        // The folder is not created here, and listFiles on it returns null while it does not
        // exist.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LogoMaker");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
        // Null when the folder is missing or unreadable; an empty array when it exists but holds
        // nothing.
        File[] files = getSaveFolder().listFiles();
        if (files != null) {
            // Files compare by path name, so a.png, b.png and c.png keep that order in the grid
            // and in the shared list.
            Arrays.sort(files);
        }
        // files may still be null here; GalleryTest expects an empty grid in that case.
        adapter = new GalleryAdapter(this, files);
        GridView grid = findViewById(R.id.gallery_grid);
        grid.setAdapter(adapter);
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            adapter.selectItem(true, position);
            // Returning true marks the long press as handled, so it is not also taken as a plain
            // tap.
            return true;
        });
        findViewById(R.id.select_all).setOnClickListener(this);
        findViewById(R.id.clear_selection).setOnClickListener(this);
        findViewById(R.id.share_selected).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            adapter.selectAll();
        } else if (id == R.id.clear_selection) {
            adapter.clearSelection();
        } else if (id == R.id.share_selected) {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setType("image/*");
            // An empty selection still opens the chooser, with an empty stream list.
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, adapter.getSelectedUris());
            // The chooser wraps the send intent, which ends up in the chooser's EXTRA_INTENT
            // extra.
            startActivity(Intent.createChooser(share, "Share"));
        }
    }
}
