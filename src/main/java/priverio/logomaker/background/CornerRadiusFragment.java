/*
 * Edits the background's corner rounding with one slider per corner plus one for all edges,
 * together with the same tab buttons as the other background fragments. setupControls reads the
 * maximum radius and the saved slider values from the fragment arguments. It sets each slider's
 * range and restores each value. Every slider change, whether by the user or by code, goes to
 * EditorCallback.applyThreeDParameters with one flag marking the slider that changed. Moving any
 * single corner resets the all-edges slider to 0. The arguments and setEditor must both be
 * supplied before onCreateView, because restoring the values already calls the editor.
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

public class CornerRadiusFragment extends BaseEditFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private View rootView;
    private EditorCallback editorListener;

    /**
     * Requires a non-null arguments bundle; every missing key falls back to 0. A maximum radius of
     * 0 therefore pins every slider at 0.
     */
    private void setupControls() {

        ViewGroup sliders = rootView.findViewById(R.id.bar_layout);

        int radius = getArguments().getInt("MAX_BG_RADIUS", 0);

        int tL = getArguments().getInt("CRTL", 0);
        int tR = getArguments().getInt("CRTR", 0);
        int bL = getArguments().getInt("CRBL", 0);
        int bR = getArguments().getInt("CRBR", 0);
        int aE = getArguments().getInt("CRA", 0);

        // Each child of bar_layout must be a ViewGroup whose second child is a SeekBar. The
        // listener and maximum are set before any progress is restored, so the restored values fit
        // inside the range. A change made by setProgress also reaches onProgressChanged and so the
        // editor. Example: MAX_BG_RADIUS 50 and CRTL 12 give a top-left slider of 0 to 50 at 12,
        // which sends 12 with the first flag set.
        for (int i = 0; i < sliders.getChildCount(); ++i) {
            View child = sliders.getChildAt(i);
            SeekBar seekBar = (SeekBar)((ViewGroup) child).getChildAt(1);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setMax(radius);
        }

        ((SeekBar)rootView.findViewById(R.id.top_right))
                .setProgress(tR);

        ((SeekBar)rootView.findViewById(R.id.top_left))
                .setProgress(tL);

        ((SeekBar)rootView.findViewById(R.id.bottom_left))
                .setProgress(bL);

        ((SeekBar)rootView.findViewById(R.id.bottom_right))
                .setProgress(bR);

        // All-edges is restored last and only when it is non-zero. Restoring a single corner
        // resets it to 0, so setting it earlier would lose the value.
        if (aE != 0) {
            ((SeekBar) rootView.findViewById(R.id.all_edges))
                    .setProgress(aE);
        }

        // Highlights the corner tab as the current one and wires every tab button to onClick.
        rootView.findViewById(R.id.background_curvs_btn).setBackgroundResource(R.drawable.selected_button);
        rootView.findViewById(R.id.background_curvs_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_btn).setOnClickListener(this);
        rootView.findViewById(R.id.gradiants_background_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_color_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_image_btn).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        rootView = inf.inflate(R.layout.background_corner_radius_fragment, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        float barHeight = rootView.getResources().getDimension(R.dimen._1sdp);
        // getDimension already gives pixels.
        params.height = container.getHeight() - (container.findViewById(R.id.container_buttons_holder).getHeight() + Math.round(barHeight));
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        rootView.setLayoutParams(params);


        setupControls();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), result.getUri());
                editorListener.applyBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setEditor(EditorCallback listener) {
        editorListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping the corner tab again replaces this screen with a new CornerRadiusFragment that
        // has no arguments.
        switch (v.getId()) {
            case R.id.background_btn:
                editorListener.switchFragment(new BackgroundFragment());
                break;
            case R.id.background_color_btn:
                ColorPickerDialogBuilder colorPickerDialogBuilder = ColorPickerDialogBuilder
                        .with(getContext())
                        ;

                colorPickerDialogBuilder.setTitle(getResources().getString(R.string.c_color));
                colorPickerDialogBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                colorPickerDialogBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        // Fires for each colour picked on the wheel, because the dialog has no
                        // confirm button.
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
                int width = CanvasPresets.getCurrentPreset().getWidth();
                int height = CanvasPresets.getCurrentPreset().getHeight();
                CropImage.ActivityBuilder cropProperties = CropImage.activity();
                cropProperties.setAspectRatio(width, height);
                cropProperties.setFixAspectRatio(true);
                cropProperties.setGuidelines(CropImageView.Guidelines.ON);

                // The crop frame is fixed to the current preset's width-to-height ratio. The
                // result comes back to this fragment's onActivityResult.
                cropProperties.start(getContext(), this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.top_right:
                editorListener.applyThreeDParameters(progress, false, true, false, false, false);
                break;
            case R.id.top_left:
                editorListener.applyThreeDParameters(progress, true, false, false, false, false);
                break;
            case R.id.bottom_left:
                editorListener.applyThreeDParameters(progress, false, false, true, false, false);
                break;
            case R.id.bottom_right:
                editorListener.applyThreeDParameters(progress, false, false, false, true, false);
                break;
            case R.id.all_edges:
                editorListener.applyThreeDParameters(progress, false, false, false, false, true);
                // Returns early so the all-edges value is kept. Only the single-corner cases fall
                // through to reset it.
                return;
            default:
                // Unknown sliders neither call the editor nor reset all-edges.
                return;
        }
        ((SeekBar)rootView.findViewById(R.id.all_edges)).setProgress(0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
