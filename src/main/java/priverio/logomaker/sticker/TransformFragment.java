/*
 * Editor panel for a sticker's transform, with five seek bars, four press-and-hold buttons,
 * several action buttons and a strip of downloaded pattern thumbnails, all forwarding to an
 * EditorCallback. onCreateView wires the controls and seeds the bars from the fragment arguments,
 * then starts the pattern loader whose bitmaps arrive at onBitmapLoaded. A press on a hold button
 * sets the shared isHolding flag and starts a MoveTask that repeats dispatchMove on the UI thread
 * until onTouch clears the flag. Images picked and cropped through the cropper library come back
 * through onActivityResult.
 */
package priverio.logomaker.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.Priverio.inc.logomaker.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import priverio.logomaker.textstyle.ShadowFragment;
import galnovan.App;
import galnovan.CanvasImageLoader;

public class TransformFragment extends BaseEditFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, CanvasImageLoader.BitmapCallback {

    private View rootView;
    /**
     * Shared between onTouch on the UI thread and the MoveTask background loop; true only between
     * a press and its release or cancel.
     */
    private boolean isHolding = false;
    private SeekBar seekBarX, seekBarY, seekBarZ, transparencyBar, seekBarSize;
    /**
     * Read from the I_T_S argument; it decides the size bar's max and the next and back targets.
     */
    private boolean isTransformSticker;
    private EditorCallback callback;

    /**
     * Dispatch a move task.
     *
     * @param dir direction of move
     */
    private void dispatchMove(String dir) {
        // Each code sent from onTouch maps to one editor call; an unrecognised code does nothing.
        switch (dir) {
            case "LT":
                callback.resetTransform();
                break;
            case "RT":
                callback.deleteLayer();
                break;
            case "UP":
                callback.undo();
                break;
            case "DN":
                callback.clearSelection();
                break;
        }
    }

    private void setupControls() {
        seekBarX = rootView.findViewById(R.id.seek_bar_x);
        seekBarY = rootView.findViewById(R.id.seek_bar_y);
        seekBarZ = rootView.findViewById(R.id.seek_bar_z);
        transparencyBar = rootView.findViewById(R.id.transparancy_bar);
        seekBarSize = rootView.findViewById(R.id.seek_bar_size);
        seekBarX.setOnSeekBarChangeListener(this);
        seekBarZ.setOnSeekBarChangeListener(this);
        seekBarY.setOnSeekBarChangeListener(this);
        transparencyBar.setOnSeekBarChangeListener(this);
        seekBarSize.setOnSeekBarChangeListener(this);
        rootView.findViewById(R.id.center_horizontal).setOnClickListener(this);
        rootView.findViewById(R.id.add_ptrn).setOnClickListener(this);
        rootView.findViewById(R.id.center_vertical).setOnClickListener(this);
        rootView.findViewById(R.id.left_move).setOnTouchListener(this);
        rootView.findViewById(R.id.right_move).setOnTouchListener(this);
        rootView.findViewById(R.id.up_move).setOnTouchListener(this);
        rootView.findViewById(R.id.down_move).setOnTouchListener(this);
        rootView.findViewById(R.id.remove_ptrn).setOnClickListener(this);
        // getArguments() is read here without a null check, so the fragment must be created with
        // an arguments bundle.
        isTransformSticker = getArguments().getBoolean("I_T_S");

        // The max is raised to 300 before the size progress is applied, so that value is not
        // limited by the layout's max.
        if (isTransformSticker) {
            seekBarSize.setMax(300);
        }
        // Missing keys read as 0 from the Bundle, and each setProgress that changes a value fires
        // onProgressChanged with fromUser false, so the callback must already be set and receives
        // these seeded values.
        seekBarX.setProgress(getArguments().getInt("X ROTATION"));
        seekBarY.setProgress(getArguments().getInt("Y ROTATION"));
        seekBarZ.setProgress(getArguments().getInt("Z ROTATION"));
        seekBarSize.setProgress(getArguments().getInt("SIZE VALUE"));
        transparencyBar.setProgress(getArguments().getInt("ALPHA_VALUE"));
        rootView.findViewById(R.id.move_next).setOnClickListener(this);
        rootView.findViewById(R.id.back_transformation_layout).setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.transformation_layout, container, false);
        setupControls();
        // A clickable root consumes touches on empty parts of the panel instead of letting them
        // reach views underneath.
        rootView.setClickable(true);
        ((App) rootView.getContext().getApplicationContext()).getImageLoader().clearMemoryCache();
        // Same loading sequence as the colour panel but for 100 webp patterns, each delivered to
        // onBitmapLoaded.
        CanvasImageLoader loader = CanvasImageLoader.create(rootView.getContext());
        loader.setRootDir("http://images.example");
        loader.setFolder("Pattern_O");
        loader.setNamePrefix("pattern");
        loader.setSuffix(".webp");
        loader.setCount(100);
        loader.setListener(this);
        loader.loadAll();
        return rootView;
    }

    @Override
    public void restore3dParameters(int rotateX, int rotateY, int rotateZ, float scale, int alpha) {
        // When getContext() is null the bars are left untouched.
        if (getContext() == null)
            return;
        seekBarX.setProgress(rotateX);
        seekBarY.setProgress(rotateY);
        seekBarZ.setProgress(rotateZ);
        // The float scale is truncated to an int, e.g. 1.9f becomes 1.
        seekBarSize.setProgress((int) scale);
        transparencyBar.setProgress(alpha);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Other request codes and cancelled crops are ignored.
            if (Activity.RESULT_OK == resultCode) {
                CropImageView.CropResult res = CropImage.getActivityResult(intent);
                try {
                    // Decodes the cropped image from its URI; on IOException the trace is printed
                    // and the editor gets nothing.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), res.getUri());
                    // take it to editor
                    callback.setImageWithAlpha(bitmap, 2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap image) {
        // Like the colour panel's thumbnails but without centre gravity or FIT_XY scaling.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) rootView.getResources().getDimension(R.dimen._35sdp), (int) rootView.getResources().getDimension(R.dimen._35sdp));
        params.leftMargin = 20;
        ImageView thumbnail = new ImageView(rootView.getContext());
        thumbnail.setImageBitmap(image);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping sends the pattern with 2 as the second argument, the same value used for
                // a cropped image.
                callback.setImageWithAlpha(image, 2);
            }
        });
        ViewGroup scrolViewLayout = rootView.findViewById(R.id.scrolViewLayout);
        scrolViewLayout.addView(thumbnail, params);
    }

    @Override
    public void setEditor(EditorCallback editor) {
        this.callback = editor;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.center_horizontal:
                callback.duplicateLayer();
                break;
            case R.id.center_vertical:
                callback.hideLayer();
                break;
            case R.id.move_next:
                // With the transform-sticker flag, next opens ShadowFragment and back opens
                // ColorFragment; without it, next opens ColorFragment and back shows this panel
                // again.
                if (isTransformSticker) {
                    callback.switchFragment(new ShadowFragment());
                } else {
                    callback.switchFragment(new ColorFragment());
                }
                break;
            case R.id.back_transformation_layout:
                if (isTransformSticker) {
                    callback.switchFragment(new ColorFragment());
                } else {
                    callback.showFragment(this);
                }
                break;
            case R.id.add_ptrn:
                // Starting with this fragment lets the cropper's result reach onActivityResult
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.ActivityBuilder builder = CropImage.activity();
                builder.setGuidelines(CropImageView.Guidelines.ON);
                builder.start(getContext(), TransformFragment.this);
                break;
            case R.id.remove_ptrn:
                callback.setImageWithAlpha(null, 0);
                break;
            case R.id.up_move:
                callback.undo();
                break;
            case R.id.down_move:
                callback.clearSelection();
                break;
            case R.id.left_move:
                callback.resetTransform();
                break;
            case R.id.right_move:
                callback.deleteLayer();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls reach the editor too. Every
        // bar forwards its raw progress except the transparency bar.
        switch (seekBar.getId()) {
            case R.id.seek_bar_x:
                callback.setLetterSpacing( progress);
                break;
            case R.id.seek_bar_y:
                callback.setTextSize( progress);
                break;
            case R.id.seek_bar_z:
                callback.setRotationAngle(progress);
                break;
            case R.id.seek_bar_size:
                callback.setAlignment( progress);
                break;
            case R.id.transparancy_bar:
                // Progress is divided by 100f, e.g. 75 becomes 0.75f.
                callback.setScale(progress / 100f);
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts a repeating MoveTask, and a release or a cancelled touch clears isHolding
        // so its loop ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // keep moving while the button is held down
            isHolding = true;
            switch (v.getId()) {
                case R.id.left_move:
                    new MoveTask().execute("LT");
                    break;
                case R.id.right_move:
                    new MoveTask().execute("RT");
                    break;
                case R.id.up_move:
                    new MoveTask().execute("UP");
                    break;
                case R.id.down_move:
                    new MoveTask().execute("DN");
                    break;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isHolding = false;
        }
        return false;
    }

    /**
     * The background thread only paces the repetition; each move runs in onProgressUpdate on the
     * UI thread.
     */
    private class MoveTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // repeat the move until the button is released
            while (isHolding) {
                try {
                    // A 10 ms sleep per tick means holding a button for about one second gives
                    // about 100 dispatchMove calls.
                    Thread.sleep(10);
                    publishProgress(strings);
                } catch (Exception ignored) {

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only the first string is used, the direction code passed to execute.
            dispatchMove(values[0]);
        }
    }
}
