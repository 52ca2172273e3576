/*
 * Full-screen picker for shape images with the same structure as the logo picker: a bar of shape
 * categories from CategoryData.shapeNames and shapeIcons, and a four-column grid filled from the
 * "Shapes_Metadata" entry of MetadataFetcher. Category 0 is fetched directly while the bar is
 * built. Later taps go through loadShapes, which clears the grid, records the category and drops
 * late replies for older ones. A chosen bitmap goes to EditorCallback.setBackgroundImage, and the
 * dialog closes.
 */
package galnovan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdHelper;

import com.Priverio.inc.logomaker.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import priverio.logomaker.editor.EditorCallback;

public class ShapesDialog extends Dialog implements View.OnClickListener,ImageGridAdapter.BitmapSelectionListener{

    /**
     * Implements app click callbacks
     */
    EditorCallback callback;

    /**
     * Grid View Instance
     */
    RecyclerView gridView;

    /**
     * Selected View
     */
    private View selectedView;

    /**
     * Category whose metadata was asked for last; a late reply for an earlier one is dropped.
     */
    private int requestedCategory;

    public ShapesDialog(Context context) {
        super(context,android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.firebase_image_grid_layout);
        // Categories, and with them the first fetch, are set up before the banner is added, the
        // reverse of the logo picker's order.
        setupCategories();
        if (!AdHelper.adsDisabled) {
            loadBanner();
        }
    }

    private void loadBanner(){
        AdView adView = new AdView(getContext(), getContext().getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        LinearLayout adContainer = findViewById(R.id.banner_layout);
        adContainer.addView(adView);
    }

    /**
     * Loads Shapes from server
     * @param id = category id
     */
    private void loadShapes(int id){
        // A zero-item adapter empties the grid while the tapped category loads.
        populateGrid("","",0,"");
        findViewById(R.id.grid_loding_progress).setVisibility(View.VISIBLE);
        requestedCategory = id;
        MetadataFetcher.fetchMetadata(getContext(), "Shapes_Metadata", id, new MetadataFetcher.MetadataCallback() {
            @Override
            public void onMetadataLoaded(String folder, String namePrefix, int itemCount) {
                // Replies for any category other than the latest tap are dropped, so quick taps on
                // 1 and then 3 show only 3's images.
                if (id != requestedCategory)
                    return;
                populateGrid(folder, namePrefix, itemCount,".webp");
                findViewById(R.id.grid_loding_progress).setVisibility(View.GONE);
            }
        });
    }

    private void populateGrid( String folder, String namePrefix, int itemCount,String extension){
        gridView = findViewById(R.id.image_grid);
        gridView.getItemAnimator().setChangeDuration(0L);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridView.setLayoutManager(gridLayoutManager);
        // Kept local rather than in a field, so only the RecyclerView holds this adapter.
        ImageGridAdapter adapter = new ImageGridAdapter(getContext(), "http://assets.example",folder,namePrefix,extension, itemCount);
        adapter.setPurchaseHandler(callback);
        adapter.setSelectionListener(this);
        // Hands the adapter the autoshape background drawable, which the logo picker does not set.
        adapter.onItemRecycled(R.drawable.autoshape_background);
        ((App)getContext().getApplicationContext()).getImageLoader().clearMemoryCache();
        gridView.setAdapter(adapter);
    }

    /**
     * Set up top bar categories
     */

    private void setupCategories(){
        ViewGroup viewGroup = findViewById(R.id.category_scroller);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int iterator = 0 ; iterator<CategoryData.shapeNames.length; iterator++){
            View categoryScrollerItem = inflater.inflate(R.layout.category_scroller_item,viewGroup,false);
            // The tag is the index as a string, read back with Integer.parseInt in onClick.
            categoryScrollerItem.setTag(String.valueOf(iterator));
            categoryScrollerItem.setOnClickListener(this);
            TextView categoryName = categoryScrollerItem.findViewById(R.id.cat_name);
            categoryScrollerItem.setBackgroundResource(R.drawable.card_layout_background);
            categoryName.setText(CategoryData.shapeNames[iterator]);
            ImageView logo = categoryScrollerItem.findViewById(R.id.cat_logo);
            logo.setImageResource(CategoryData.shapeIcons[iterator]);
            viewGroup.addView(categoryScrollerItem);
        }
        // No empty grid is built for this first load, so the grid has no adapter until the reply
        // arrives.
        findViewById(R.id.grid_loding_progress).setVisibility(View.VISIBLE);
        MetadataFetcher.fetchMetadata(getContext(), "Shapes_Metadata", 0, new MetadataFetcher.MetadataCallback() {
            @Override
            public void onMetadataLoaded(String folder, String namePrefix, int itemCount) {
                // requestedCategory starts at 0, so this reply is used unless another category was
                // tapped first. The spinner is hidden before the grid is filled.
                if (requestedCategory != 0)
                    return;
                findViewById(R.id.grid_loding_progress).setVisibility(View.GONE);
                populateGrid(folder, namePrefix, itemCount,".webp");
            }
        });

    }
    /**
     * Callback when Shape is chosen
     * @param bitmap = chosen Shape
     * @param position = number of the chosen picture
     */
    @Override
    public void onBitmapChosen(Bitmap bitmap, int position) {
        callback.setBackgroundImage(bitmap);
        dismiss();
    }

    public void setListener(EditorCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Resets the previously highlighted item so only one stays marked.
        if (selectedView!=null){
            selectedView.setBackgroundResource(R.drawable.card_layout_background);
        }
        v.setBackgroundResource(R.drawable.selected_button);
        loadShapes(Integer.parseInt(v.getTag().toString()));
        selectedView = v;
    }

}
