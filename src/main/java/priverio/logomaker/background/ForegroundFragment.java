/*
 * Edits the foreground image over the background. It offers a grid of remote images, a slider
 * whose 0 to 100 value is sent to the editor as a 0 to 1 fraction, and a remove button.
 * onCreateView sizes the root and sets up the slider with a starting value of 30, which already
 * calls the editor. It then starts the asynchronous metadata fetch that later fills the grid. Grid
 * picks and cropped images go through EditorCallback.replaceImage, so setEditor has to be called
 * before the view is created.
 */
package priverio.logomaker.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import galnovan.ImageGridAdapter;
import galnovan.MetadataFetcher;

public class ForegroundFragment extends BaseEditFragment implements galnovan.ImageGridAdapter.BitmapSelectionListener, View.OnClickListener {
    View rootView;
    EditorCallback editorListener;
    private ImageGridAdapter imageAdapter;

    /**
     * Sizes and anchors the root inside the given parent and attaches the slider listener before
     * setting progress to 30. The listener therefore sends 0.3 to the editor at once.
     */
    private void setupLayout(View parent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Unlike the other background screens, the gap below the button holder is a fixed 30
        // pixels.
        params.height = parent.getHeight() - (parent.findViewById(R.id.container_buttons_holder).getHeight() + 30);
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        rootView.setLayoutParams(params);
        ((SeekBar)rootView.findViewById(R.id.transparancy_bar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled from 0 to 100 down to 0 to 1, so 30 becomes 0.3.
                editorListener.setRotation(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((SeekBar)rootView.findViewById(R.id.transparancy_bar)).setProgress(30);
    }

    /**
     * Works like the background grid but uses the foreground metadata and a ".webp" suffix, and
     * shows no progress bar while loading. The grid stays empty until the callback runs.
     */
    private void loadForegrounds() {

        MetadataFetcher.fetchMetadata(rootView.getContext(),
                "Foreground_Metadata", 0,
                new MetadataFetcher.MetadataCallback() {
                    @Override
                    public void onMetadataLoaded(String folder, String namePrefix, final int itemCount) {
                        RecyclerView gridView = rootView.findViewById(R.id.b_f_grid);
                        gridView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
                        imageAdapter =
                                new ImageGridAdapter(rootView.getContext(), "http://images.example", folder, namePrefix, ".webp", itemCount);
                        imageAdapter.setSelectionListener(ForegroundFragment.this);
                        gridView.setAdapter(imageAdapter);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        rootView = inf.inflate(R.layout.filter_layout, container, false);

        setupLayout(container);

        loadForegrounds();

        // A click listener also makes the root clickable, so taps on empty space in the panel are
        // taken here. onClick then ignores them.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.remove_fg).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), result.getUri());
                editorListener.replaceImage(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBitmapChosen(Bitmap bitmap, int position) {
        editorListener.replaceImage(bitmap);
    }

    @Override
    public void setEditor(EditorCallback listener) {
        editorListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the remove button acts; clicks on the root view fall through with no effect.
        if (v.getId() == R.id.remove_fg) {
            // Null clears the foreground.
            editorListener.replaceImage(null);
            editorListener.showFragment(this);
        }
    }
}
