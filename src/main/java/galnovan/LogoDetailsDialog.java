/*
 * Full-screen picker that lists logo categories in a horizontal bar and shows the chosen
 * category's images in a four-column grid. Building the bar loads category 0. Each tap on a
 * category highlights it, records it in requestedCategory and asks MetadataFetcher for that
 * category's folder, name prefix and count, and the reply rebuilds the grid through
 * ImageGridAdapter. Choosing an image passes the bitmap to the EditorCallback as the background
 * and closes the dialog. So setListener must be called before an image is chosen.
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

public class LogoDetailsDialog extends Dialog implements ImageGridAdapter.BitmapSelectionListener,View.OnClickListener{

    /**
     * Implements app click callbacks
     */
    EditorCallback callback;

    /**
     * Grid View Instance
     */
    RecyclerView gridView;

    /**
     * Grid view Adapter Instance
     */
    ImageGridAdapter adapter;

    /**
     * Selected View
     */
    View selectedView = null;

    /**
     * Category whose metadata was asked for last; a late reply for an earlier one is dropped.
     */
    int requestedCategory;

    public LogoDetailsDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.firebase_image_grid_layout);
        if (!AdHelper.adsDisabled) {
            loadBanner();
        }
        setupCategories();
    }

    /**
     * Loads Logo details from servers
     * @param id = category id
     */
    private void loadLogoDetails(int id){
        // An empty adapter with zero items clears the previous category's images while the new
        // metadata loads.
        populateGrid("","", 0,"");
        findViewById(R.id.grid_loding_progress).setVisibility(View.VISIBLE);
        // Set before the fetch so that the reply's check compares against the newest tap.
        requestedCategory = id;
        MetadataFetcher.fetchMetadata(getContext(),"logo_details", id, new MetadataFetcher.MetadataCallback() {
            @Override
            public void onMetadataLoaded(String folder, String namePrefix, int itemCount) {
                // id is this call's own parameter. If the user taps category 2 and then 5 before 2
                // answers, requestedCategory is 5, the reply for 2 is ignored, and the spinner
                // stays visible for 5.
                if (id != requestedCategory)
                    return;
                populateGrid(folder, namePrefix, itemCount,".webp");
                findViewById(R.id.grid_loding_progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills grid with data
     * @param folder = name of folder where the pictures are
     * @param namePrefix = prefix of filename before number
     * @param itemCount = total count of pictures
     * @param extension = file extension
     */
    private void populateGrid( String folder, String namePrefix, int itemCount,String extension){
        // Every call builds a fresh layout manager and adapter instead of updating the old ones.
        gridView = findViewById(R.id.image_grid);
        gridView.getItemAnimator().setChangeDuration(0L);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridView.setLayoutManager(gridLayoutManager);
        adapter = new ImageGridAdapter(getContext(), "http://assets.example",folder,namePrefix,extension, itemCount);
        // The adapter receives the callback held at this moment, so a later setListener only
        // reaches adapters built afterwards.
        adapter.setPurchaseHandler(callback);
        adapter.setSelectionListener(this);
        ((App)getContext().getApplicationContext()).getImageLoader().clearMemoryCache();
        gridView.setAdapter(adapter);
    }

    private void loadBanner(){
        AdView adView = new AdView(getContext(), getContext().getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        LinearLayout adContainer = findViewById(R.id.banner_layout);
        adContainer.addView(adView);
    }
    /**
     * Set up top bar categories
     */

    private void setupCategories(){
        ViewGroup viewGroup = findViewById(R.id.category_scroller);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int iterator = 0 ; iterator<CategoryData.categoryIcons.length; iterator++){
            View categoryScrollerItem = inflater.inflate(R.layout.category_scroller_item,viewGroup,false);
            // The tag is the category index as a string, and onClick parses it back.
            categoryScrollerItem.setTag(String.valueOf(iterator));

            categoryScrollerItem.setOnClickListener(this);

            TextView categoryName = categoryScrollerItem.findViewById(R.id.cat_name);
            categoryName.setText(CategoryData.categoryNames[iterator]);
            ImageView logo = categoryScrollerItem.findViewById(R.id.cat_logo);
            logo.setImageResource(CategoryData.categoryIcons[iterator]);
            categoryScrollerItem.setBackgroundResource(R.drawable.card_layout_background);
            viewGroup.addView(categoryScrollerItem);
        }
        // Category 0 is loaded without highlighting its item, so selectedView stays null until the
        // first tap.
        loadLogoDetails(0);
    }

    public ImageGridAdapter getAdapter(){
        return adapter;
    }

    public void setListener(EditorCallback callback){
        this.callback = callback;
    }

    /**
     * Callback when logo is chosen
     * @param bitmap = chosen logo
     * @param position = number of the chosen picture
     */
    @Override
    public void onBitmapChosen(Bitmap bitmap, int position) {
        callback.setBackgroundImage(bitmap);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the last highlighted item is reset, which keeps one item highlighted at a time.
        if (selectedView!=null){
            selectedView.setBackgroundResource(R.drawable.card_layout_background);
        }
        v.setBackgroundResource(R.drawable.selected_button);
        loadLogoDetails(Integer.parseInt(v.getTag().toString()));selectedView = v;
    }
}
