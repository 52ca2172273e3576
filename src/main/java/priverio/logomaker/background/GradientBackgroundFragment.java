/*
 * Drives the editor's gradient background panel. onCreateView sizes the panel to the space above
 * the editor's button row, wires the five tab buttons and builds a four-column grid of served
 * gradient images. A tapped gradient is scaled to a square and handed to the EditorCallback. The
 * image button opens the cropper locked to the current canvas preset's aspect ratio, and
 * onActivityResult delivers the cropped picture to the same callback. The other tabs ask the
 * callback to swap in another panel fragment.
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import galnovan.CanvasPresets;
import galnovan.DimenUtils;
import galnovan.ImageGridAdapter;

/**
 * Gradient background panel: a four-column grid of gradient images plus buttons that switch
 * between the background panels. setEditor must run before any click or selection, because every
 * handler calls the callback without a null check.
 */
public class GradientBackgroundFragment extends BaseEditFragment implements View.OnClickListener, ImageGridAdapter.BitmapSelectionListener {

    /**
     * Set by the inflate in onCreateView; bindButtons and setupGrid look their views up in it, so
     * they must run after that inflate.
     */
    View rootView;
    /**
     * Built in setupGrid; taps on its cells come back through onBitmapChosen.
     */
    ImageGridAdapter gradientAdapter;
    /**
     * Set by setEditor; the gradient, crop and tab-switch paths all go through it.
     */
    EditorCallback callback;

    /**
     * Builds the gradient grid inside the inflated layout with four cells per row.
     */
    private void setupGrid() {
        RecyclerView grid = rootView.findViewById(R.id.background_grid);
        grid.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
        // The adapter gets a root, the folder "Gradient", the name prefix "p", the suffix ".jpg"
        // and a count of 80 entries.
        gradientAdapter = new ImageGridAdapter(rootView.getContext(),
                "http://images.example",
                "Gradient",
                "p",
                ".jpg",
                80);
        // Registering this fragment makes every cell tap arrive in onBitmapChosen.
        gradientAdapter.setSelectionListener(this);
        // This fragment is the gradient panel, so its own tab button is drawn as selected.
        rootView.findViewById(R.id.gradiants_background_btn)
                .setBackgroundResource(R.drawable.selected_button);
        grid.setAdapter(gradientAdapter);

    }

    /**
     * Every tab button, this panel's own included, is routed to onClick.
     */
    private void bindButtons() {
        rootView.findViewById(R.id.background_btn).setOnClickListener(this);
        rootView.findViewById(R.id.gradiants_background_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_curvs_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_color_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_image_btn).setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters here, and the view
        // is returned for the fragment system to attach.
        rootView = inflater.inflate(R.layout.background_fragment_layout, container, false);
        // The container must be non-null and already laid out; before layout its height reads 0.
        // Example: a 1200 px container, a 200 px buttons holder and _1sdp converting to 3 px give
        // a height of 997.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // fill the space left above the buttons holder
        int height = container.getHeight()
                - (container.findViewById(R.id.container_buttons_holder).getHeight()+ DimenUtils.dpToPx(
                rootView.getResources().getDimension(R.dimen._1sdp),
                rootView.getContext()));
        params.height = height;
        // Bottom-centre gravity pins the panel to the lower edge of the FrameLayout it sits in.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        rootView.setLayoutParams(params);
        // Both calls need rootView from the inflate above; setupGrid runs second and marks the
        // gradient tab as selected.
        bindButtons();
        setupGrid();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Only a successful crop is applied. A cancelled crop or another request code does
            // nothing.
            if (Activity.RESULT_OK == resultCode) {
                // getActivityResult pulls the crop result out of the returned intent; its getUri
                // names the cropped image that is decoded next.
                CropImageView.CropResult res = CropImage.getActivityResult(result);
                try {
                    // If the bitmap can't be loaded, the stack trace is printed and the background
                    // stays unchanged.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), res.getUri());
                    // take it to editor
                    callback.applyBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBitmapChosen(Bitmap image, int position) {
        // Every choice is forced to 1024x1024 with filtering, so an 800x600 image is stretched to
        // a square.
        image = Bitmap.createScaledBitmap(image, 1024, 1024, true);
        // The scaled copy, not the tapped bitmap, goes to the editor, and BackgroundTest reads
        // back 1024 for both sides.
        callback.applyBitmap(image);
    }


    @Override
    public void setEditor(EditorCallback editor) {
        // A later call replaces the editor, and every handler uses whichever one was set last.
        this.callback = editor;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The if-chain and the switch below both run. The color and image ids match no switch
        // case, so a click triggers only one action.
        if (id == R.id.background_color_btn) {
            // Builds a flower-style colour wheel dialog titled by the c_color string; the
            // build().show() call below displays it.
            ColorPickerDialogBuilder colorBuilder = ColorPickerDialogBuilder.with(getContext());
            colorBuilder.setTitle(getResources().getString(R.string.c_color));
            colorBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            colorBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    callback.setStrokeWidth( color);
                }
            });
            colorBuilder.build().show();
        } else if (id == R.id.background_image_btn) {
            // The current preset's width and height are read at click time, so the crop follows
            // whichever preset is active now.
            int width = CanvasPresets.getCurrentPreset().getWidth();
            int height = CanvasPresets.getCurrentPreset().getHeight();
            // With no source URI the cropper lets the user pick the picture first. The fixed ratio
            // then holds the crop frame to width:height, so a 1080x1080 preset gives a square
            // frame.
            CropImage.ActivityBuilder builder = CropImage.activity();
            builder.setAspectRatio(width, height);
            builder.setFixAspectRatio(true);
            builder.setGuidelines(CropImageView.Guidelines.ON);
            // Passing this fragment makes the crop result arrive in this fragment's
            // onActivityResult.
            builder.start(getContext(), GradientBackgroundFragment.this);
        }
        // Each tab click passes a newly built fragment, so the callback always receives a fresh
        // instance.
        switch (view.getId()) {
            case R.id.background_btn:
                callback.switchFragment(new BackgroundFragment());
                break;
            case R.id.background_curvs_btn:
                callback.switchFragment(new CornerRadiusFragment());
                break;
            case R.id.gradiants_background_btn:
                // The gradient tab replaces this panel with a fresh instance of itself.
                callback.switchFragment(new GradientBackgroundFragment());
                break;
        }
    }
}
