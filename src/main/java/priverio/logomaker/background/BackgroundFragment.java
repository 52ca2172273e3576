/*
 * Edits the canvas background from a menu of buttons and a grid of remote images. onCreateView
 * sizes the root, wires the buttons and starts an asynchronous metadata fetch. The grid adapter is
 * built only when that fetch calls back, so until then the grid is empty and a progress bar shows.
 * A picked grid image, or an image cropped through the crop activity, goes to
 * EditorCallback.applyBitmap. Other buttons open a colour dialog or switch to the corner or
 * gradient fragments, so setEditor must be called before the user interacts.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.OnColorSelectedListener;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import galnovan.CanvasPresets;
import galnovan.DimenUtils;
import galnovan.ImageGridAdapter;
import galnovan.MetadataFetcher;

public class BackgroundFragment extends BaseEditFragment implements View.OnClickListener, galnovan.ImageGridAdapter.BitmapSelectionListener {
    View rootView;
    EditorCallback editorListener;
    /**
     * Stays null until the metadata callback has run.
     */
    ImageGridAdapter imageAdapter;

    /**
     * Shows the progress bar and marks the plain-background button as the selected tab. It then
     * asks MetadataFetcher for the grid's parameters, and the grid is filled later in the
     * callback.
     */
    private void loadBackgrounds() {
        rootView.findViewById(R.id.fragment_loading_progress_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.background_btn).setBackgroundResource(R.drawable.selected_button);
        // The callback supplies the folder, name prefix and item count that the adapter needs to
        // build image addresses.
        MetadataFetcher.fetchMetadata(rootView.getContext(),
                "Backgrounds_Metadata", 0,
                new MetadataFetcher.MetadataCallback() {
                    @Override
                    public void onMetadataLoaded(String folder, String namePrefix, final int itemCount) {
                        RecyclerView gridView = rootView.findViewById(R.id.background_grid);
                        gridView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
                        imageAdapter =
                                new ImageGridAdapter(rootView.getContext(), "http://images.example", folder, namePrefix,
                            ".jpg", itemCount);
                        imageAdapter.setSelectionListener(BackgroundFragment.this);
                        gridView.setAdapter(imageAdapter);
                        rootView.findViewById(R.id.fragment_loading_progress_bar).setVisibility(View.INVISIBLE);
                    }
                }
        );
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.background_btn).setOnClickListener(this);
        rootView.findViewById(R.id.gradiants_background_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_curvs_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_color_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_image_btn).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        rootView = inf.inflate(R.layout.background_fragment_layout, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        float barHeight = rootView.getResources().getDimension(R.dimen._1sdp);
        params.height = container.getHeight() - (container.findViewById(R.id.container_buttons_holder).getHeight() + DimenUtils.dpToPx(barHeight, rootView.getContext()));
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        rootView.setLayoutParams(params);

        bindClickListeners();
        loadBackgrounds();
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            try {
                // Decodes the cropped image from its content URI. If decoding throws IOException,
                // the trace is printed and the editor is left unchanged.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), result.getUri());
                editorListener.applyBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBitmapChosen(Bitmap bitmap, int position) {
        editorListener.applyBitmap(bitmap);
    }

    @Override
    public void setEditor(EditorCallback listener) {
        editorListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background_color_btn:
                // The dialog has no confirm button. The listener runs each time a colour is picked
                // on the flower wheel, and it hands that colour int to the editor.
                ColorPickerDialogBuilder colorPickerDialogBuilder = ColorPickerDialogBuilder
                        .with(getContext())
                        ;

                colorPickerDialogBuilder.setTitle(getResources().getString(R.string.c_color));
                colorPickerDialogBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                colorPickerDialogBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        editorListener.setStrokeWidth(selectedColor);
                    }
                });
                colorPickerDialogBuilder.build().show();
                break;
            case R.id.background_curvs_btn:
                editorListener.switchFragment(new CornerRadiusFragment());
                break;
            case R.id.gradiants_background_btn:
                editorListener.switchFragment(new GradientBackgroundFragment());
                break;
            case R.id.background_image_btn:
                // The crop is locked to the current canvas preset's proportions, so a 1000x500
                // preset gives a 2:1 crop frame with guidelines shown.
                int width = CanvasPresets.getCurrentPreset().getWidth();
                int height = CanvasPresets.getCurrentPreset().getHeight();
                CropImage.ActivityBuilder cropProperties = CropImage.activity();
                cropProperties.setAspectRatio(width, height);
                cropProperties.setFixAspectRatio(true);
                cropProperties.setGuidelines(CropImageView.Guidelines.ON);

                // Starting the crop with this fragment routes the result to this fragment's
                // onActivityResult rather than to the activity's.
                cropProperties.start(getContext(), this);
        }
    }
}
