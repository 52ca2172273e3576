/*
 * Shows image files in a grid of square cells, each a quarter of the screen wide, and tracks which
 * files the user has picked. The selection is kept in two parallel lists, positions and file Uris,
 * which selectItem, selectAll, clearSelection and the cell click listener update together.
 * getSelectedUris hands the Uri list to the caller. Tapping a cell toggles its selection only
 * while multiSelect is on, and only selectItem sets that flag. While the flag is off, every bind
 * of a cell empties both lists.
 */
package galnovan;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private File[] files;
    private Context context;
    private ArrayList<Uri> selectedUris;
    private ArrayList<Integer> selectedPositions;
    private boolean multiSelect = false;

    /**
     * Initializes the shared ImageLoader singleton with a default configuration. The options built
     * here cache in memory and on disk, apply EXIF orientation, and decode as RGB_565, which uses
     * two bytes per pixel and has no alpha.
     */
    public GalleryAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
        this.selectedUris = new ArrayList<>();
        this.selectedPositions = new ArrayList<>();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(config);

        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        options.bitmapConfig(Bitmap.Config.RGB_565);

        displayOptions = options.build();
    }

    private boolean isSelected(Integer pos) {
        return selectedPositions.contains(pos);
    }

    public void clearSelection(){
        selectedPositions.clear();
        selectedUris.clear();
        notifyDataSetChanged();
    }


    /**
     * Adds the position and its file Uri, and sets the mode used by later binds. With multiSelect
     * false, the rebind that follows notifyDataSetChanged clears both lists again, so the pick
     * lasts only until the next getView.
     */
    public void selectItem(boolean multiSelect,int pos){
        this.multiSelect=multiSelect;
        selectedPositions.add(pos);
        selectedUris.add(Uri.fromFile(files[pos]));
        notifyDataSetChanged();
    }

    public ArrayList<Uri> getSelectedUris() {
        return selectedUris;
    }

    /**
     * Rebuilds both lists from scratch in index order; for 3 files the positions become 0, 1, 2
     * with matching Uris. A null file array leaves the selection unchanged.
     */
    public void selectAll() {
        if (files == null) return;
        selectedUris.clear();
        selectedPositions.clear();
        for (int i = 0; i < files.length; i++) {
            selectedPositions.add(i);
            selectedUris.add(Uri.fromFile(files[i]));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files != null ? files.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(com.Priverio.inc.logomaker.R.layout.img_grid_sample, parent, false);
        }
        final ImageView imageView = v.findViewById(com.Priverio.inc.logomaker.R.id.grid_item);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The cell side is a quarter of the screen width, e.g. 1080 / 4 = 270 px. The same size is
        // passed to the loader as the decode target.
        int width = context.getResources().getDisplayMetrics().widthPixels / 4;
        layoutParams.height = width;
        layoutParams.width = width;
        ImageSize imageSize = new ImageSize(width, width);
        imageView.setLayoutParams(layoutParams);
        imageView.invalidate();
        if(multiSelect){
            // The tag holds the file path, which the click listener turns back into a Uri. A new
            // listener is bound on each bind, so a recycled cell acts on its current position.
            imageView.setTag(files[position].getAbsolutePath());
            imageView.setOnClickListener(new SelectionClickListener(position));
            if (isSelected(position)) {
                imageView.setBackgroundResource(com.Priverio.inc.logomaker.R.drawable.gallery_selection);
            } else {
                imageView.setBackground(null);
            }
        }else {
            imageView.setBackground(null);
            selectedUris.clear();
            selectedPositions.clear();
        }

        // Loaded through the view, so a recycled cell drops the late result of its previous file.
        imageLoader.displayImage(Uri.fromFile(files[position]).toString(), new ImageViewAware(imageView), displayOptions, imageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
            }
        }, null);
        return v;
    }

    private class SelectionClickListener implements View.OnClickListener {
        Integer position;

        public SelectionClickListener(Integer position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Uri uri = Uri.fromFile(new File(v.getTag().toString()));
            if (!isSelected(position)) {
                selectedUris.add(uri);
                selectedPositions.add(position);
                v.setPadding(15, 15, 15, 15);
                v.setBackgroundResource(com.Priverio.inc.logomaker.R.drawable.gallery_selection);
            }else{
                // position is an Integer, so this calls remove(Object) and drops the matching
                // value, not the element at that index. The Uri is removed by equality.
                selectedPositions.remove(position);
                selectedUris.remove(uri);
                v.setBackground(null);
            }
        }
    }
}
