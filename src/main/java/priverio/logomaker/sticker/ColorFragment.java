/*
 * Editor panel that lets the user pick a font colour from a wheel picker or an image from a
 * horizontal strip of downloaded thumbnails, and moves between neighbouring panels. onCreateView
 * inflates the layout, sizes and wires the picker, binds the three buttons and reads the sticker
 * flag, then starts the loader whose bitmaps arrive at onBitmapLoaded. Every choice is forwarded
 * to the EditorCallback given through setEditor, which must be set before any picker, thumbnail or
 * button event fires.
 */
package priverio.logomaker.sticker;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Priverio.inc.logomaker.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import priverio.logomaker.textstyle.FontFragment;
import galnovan.App;
import galnovan.CanvasImageLoader;

public class ColorFragment extends BaseEditFragment implements OnColorSelectedListener, View.OnClickListener, CanvasImageLoader.BitmapCallback {

    View rootView;
    /**
     * Receives colour, image and navigation requests; it stays null until setEditor is called.
     */
    EditorCallback callback;
    /**
     * Chooses the navigation targets in onClick and stays false unless the arguments set it.
     */
    boolean isImageSticker = false;

    /**
     * Limits the picker container to one fifth of the screen height, e.g. a 1920 px tall display
     * gives 384 px, and registers this fragment for colour selections.
     */
    private void setupColorPicker() {
        RelativeLayout colorPickerHolder = rootView.findViewById(R.id.color_picker_view_parent);
        ColorPickerView picker = rootView.findViewById(R.id.color_picker_view);
        picker.addOnColorSelectedListener(this);
        ViewGroup.LayoutParams params = colorPickerHolder.getLayoutParams();
        Point pt = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(pt);
        params.height = pt.y / 5;
        colorPickerHolder.setLayoutParams(params);
    }

    private void bindButtons() {
        rootView.findViewById(R.id.back_color_picker).setOnClickListener(this);
        rootView.findViewById(R.id.move_next).setOnClickListener(this);
        rootView.findViewById(R.id.remove_ptrn).setOnClickListener(this);
    }

    private void readArguments() {
        // getArguments() returns null when no bundle was supplied; the caught exception then
        // leaves isImageSticker false.
        try {
            isImageSticker = getArguments().getBoolean("IS_IMG_STICKER");
        } catch (NullPointerException e) {
            // ignored
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.color_layout, container, false);
        setupColorPicker();
        bindButtons();
        readArguments();
        ((App) rootView.getContext().getApplicationContext()).getImageLoader().clearMemoryCache();
        // The shared application loader is reset before this panel's loader starts. Each of the 80
        // images from Gradient_O calls onBitmapLoaded as it arrives.
        CanvasImageLoader loader = CanvasImageLoader.create(rootView.getContext());
        // The loader is configured with root, folder, prefix, suffix and count before loadAll, and
        // this fragment is its listener.
        loader.setRootDir("http://images.example");
        loader.setFolder("Gradient_O");
        loader.setNamePrefix("p");
        loader.setSuffix(".jpg");
        loader.setCount(80);
        loader.setListener(this);
        loader.loadAll();
        return rootView;
    }

    @Override
    public void onColorSelected(int newColor) {
        // Each colour the picker reports is applied at once as the font colour.
        callback.setFontColor(newColor);
    }

    @Override
    public void onBitmapLoaded(Bitmap image) {
        // Builds a square thumbnail 35sdp on each side with a 20 px left margin, centred in the
        // strip; FIT_XY stretches the bitmap to fill that square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) rootView.getResources().getDimension(R.dimen._35sdp), (int) rootView.getResources().getDimension(R.dimen._35sdp));
        params.leftMargin = 20;
        params.gravity = Gravity.CENTER;
        ImageView thumbnail = new ImageView(rootView.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbnail.setImageBitmap(image);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping sends the same bitmap to the editor with 1 as the second argument.
                callback.setImageWithAlpha(image, 1);
            }
        });
        // Thumbnails are appended, so the strip follows the order in which bitmaps arrive.
        ViewGroup parent = rootView.findViewById(R.id.scrolViewLayout);
        parent.addView(thumbnail, params);
    }

    @Override
    public void setEditor(EditorCallback editor) {
        this.callback = editor;
    }

    @Override
    public void onClick(View view) {
        // For an image sticker, back opens TransformFragment and next shows this panel again;
        // otherwise back opens FontFragment and next opens TransformFragment.
        switch (view.getId()) {
            case R.id.back_color_picker:
                if (isImageSticker) {
                    callback.switchFragment(new TransformFragment());
                } else {
                    callback.switchFragment(new FontFragment());
                }
                break;
            case R.id.move_next:
                if (isImageSticker) {
                    callback.showFragment(this);
                } else {
                    callback.switchFragment(new TransformFragment());
                }
                break;
            case R.id.remove_ptrn:
                // Removing sends a null image with 0 as the second argument.
                callback.setImageWithAlpha(null, 0);
                break;
        }
    }

}
