/*
 * Keeps the logo as live views. The canvas is laid out at its real pixel size, so every layer
 * size, margin, text size and offset is in canvas pixels. layers and layerItems are parallel lists
 * whose order matches the canvas's children, with the foreground always last. Most EditorCallback
 * calls act on selectedLayer. switchFragment fills a panel's arguments from the current state, and
 * selectLayer pushes new values into an open transform or shadow panel.
 */
package priverio.logomaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.Priverio.inc.logomaker.R;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ads.AdHelper;
import d.e.a.e;
import d.e.a.f;
import galnovan.CanvasPresets;
import galnovan.CanvasSize;
import galnovan.CategoryData;
import galnovan.LayersAdapter;
import galnovan.LogoDetailsDialog;
import galnovan.SaveOptionsFragment;
import galnovan.ShapeSelectDialog;
import galnovan.ShapesDialog;
import galnovan.TemplateAdapter;
import galnovan.TemplateCategoryDialog;
import galnovan.TextInputDialog;
import priverio.logomaker.background.BackgroundChooserFragment;
import priverio.logomaker.background.CornerRadiusFragment;
import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import priverio.logomaker.imageselector.ImageSelectorFragment;
import priverio.logomaker.pro.BaseActivity;
import priverio.logomaker.sticker.ColorFragment;
import priverio.logomaker.sticker.TransformFragment;
import priverio.logomaker.textstyle.FontFragment;
import priverio.logomaker.textstyle.ShadowFragment;

/**
 * The editor: a canvas of the chosen preset's size, scaled to fit its holder, holding a background,
 * the picture (e) and text (f) layers in drawing order, and a foreground overlay above them. Panels
 * open in panel_container and call back through EditorCallback.
 */
public class DrawActivity extends BaseActivity implements EditorCallback, View.OnClickListener {

    /**
     * Preset name whose size is stored from each addSticker call rather than read from the preset
     * table.
     */
    private static final String CUSTOM_CANVAS = "Custom Editor Canvas";
    /**
     * Pixels, in canvas units, that each nudge moves the selected layer.
     */
    private static final int MOVE_STEP = 5;
    /**
     * Set as the selected layer's background; setFlip takes it away while drawing the saved image.
     */
    private static final int SELECTION_COLOR = 0x402196F3;

    private FrameLayout canvasHolder, canvas;
    private ImageView foreground;
    private DragListView layersList;
    /**
     * Layer views in drawing order. Index i here is also child i of canvas and entry i of
     * layerItems.
     */
    private final ArrayList<View> layers = new ArrayList<>();
    /**
     * Stable id and list label for each layer. Ids come from nextLayerId, which only grows, and a
     * label change keeps its id.
     */
    private final ArrayList<Pair<Long, String>> layerItems = new ArrayList<>();
    private long nextLayerId = 0;
    private View selectedLayer;
    private BaseEditFragment currentPanel;
    private final CanvasBackground background = new CanvasBackground();
    /**
     * Used until addSticker sets a preset.
     */
    private int canvasWidth = 1024, canvasHeight = 1024;
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_activity);
        canvasHolder = findViewById(R.id.canvas_holder);
        canvas = findViewById(R.id.canvas);
        // The background drawable is drawn under every child, so it acts as the canvas's backdrop
        // with its rounded corners.
        canvas.setBackground(background);
        foreground = new ImageView(this);
        foreground.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first and kept last by addLayer, so this overlay always draws above every layer
        // and covers the whole canvas.
        canvas.addView(foreground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Refits whenever the holder is laid out or resized, since fitCanvas needs its measured
        // size.
        canvasHolder.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> fitCanvas());
        for (int id : new int[]{R.id.background_button, R.id.image_button, R.id.text_button, R.id.shapes_button,
                R.id.logos_button, R.id.layers_button, R.id.save_button}) {
            findViewById(id).setOnClickListener(this);
        }
        layersList = findViewById(R.id.layers_list);
        layersList.setLayoutManager(new LinearLayoutManager(this));
        layersList.setCanDragHorizontally(false);
        // Dragging a row reorders the layer views to match the new list order.
        layersList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                moveLayer(fromPosition, toPosition);
            }
        });
        initAds(this);
        adHelper = new AdHelper(this);
        adHelper.setCallback(this);
        // The extra picks the first dialog: template categories when true, canvas shapes
        // otherwise. Both call back through this activity.
        if (getIntent().getBooleanExtra("IS_T_S", false)) {
            TemplateCategoryDialog dialog = new TemplateCategoryDialog(this);
            dialog.setListener(this);
            dialog.show();
        } else {
            ShapeSelectDialog dialog = new ShapeSelectDialog(this);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Layer views share this listener, so they are checked before the button ids. A layer
        // click selects it, then opens the transform panel for e layers and the font panel for the
        // rest.
        if (layers.contains(v)) {
            selectLayer(v);
            switchFragment(v instanceof e ? new TransformFragment() : new FontFragment());
            return;
        }
        int id = v.getId();
        if (id == R.id.background_button) {
            switchFragment(new BackgroundChooserFragment());
        } else if (id == R.id.image_button) {
            switchFragment(new ImageSelectorFragment());
        } else if (id == R.id.text_button) {
            switchFragment(new FontFragment());
        } else if (id == R.id.save_button) {
            switchFragment(new SaveOptionsFragment());
        } else if (id == R.id.shapes_button) {
            ShapesDialog dialog = new ShapesDialog(this);
            dialog.setListener(this);
            dialog.show();
        } else if (id == R.id.logos_button) {
            LogoDetailsDialog dialog = new LogoDetailsDialog(this);
            dialog.setListener(this);
            dialog.show();
        } else if (id == R.id.layers_button) {
            // Toggles the list; refreshLayersList rebuilds it only when it has just become
            // visible.
            layersList.setVisibility(layersList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            refreshLayersList();
        }
    }

    @Override
    public void onResponse(int requestCode, String response) {
    }

    // ---- canvas ----

    @Override
    public void addSticker(int width, int height, String name) {
        // Only the custom name stores a size here; any other name is just made current.
        if (CUSTOM_CANVAS.equals(name)) {
            CanvasPresets.presets.put(name, new CanvasSize(width, height));
        }
        CanvasPresets.setCurrentPreset(name);
        canvasWidth = width;
        canvasHeight = height;
        // The layout size is the real canvas size in pixels; fitCanvas then scales it for display
        // only.
        canvas.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        fitCanvas();
    }

    private void fitCanvas() {
        int holderWidth = canvasHolder.getWidth(), holderHeight = canvasHolder.getHeight();
        // Before the holder's first layout its size is zero, which would give a zero scale. The
        // layout listener calls again once the size is known.
        if (holderWidth == 0 || holderHeight == 0) {
            return;
        }
        // Fits the whole canvas and centres it: a 1080x1500 holder and a 1024x1024 canvas give a
        // scale of about 1.055, translation X 0 and translation Y (1500 − 1080)/2 = 210.
        float scale = Math.min(holderWidth / (float) canvasWidth, holderHeight / (float) canvasHeight);
        // Scaling about the top-left corner lets the translation alone centre the scaled canvas.
        canvas.setPivotX(0);
        canvas.setPivotY(0);
        canvas.setScaleX(scale);
        canvas.setScaleY(scale);
        canvas.setTranslationX((holderWidth - canvasWidth * scale) / 2);
        canvas.setTranslationY((holderHeight - canvasHeight * scale) / 2);
    }

    @Override
    public void redo() {
        finish();
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // In CanvasBackground.draw a bitmap takes precedence over the colour.
        background.bitmap = bitmap;
        canvas.invalidate();
    }

    @Override
    public void setStrokeWidth(int color) {
        background.color = color;
        // Clears the bitmap, which would otherwise keep hiding the new colour.
        background.bitmap = null;
        canvas.invalidate();
    }

    @Override
    public void applyThreeDParameters(float radius, boolean topLeft, boolean topRight, boolean bottomLeft,
                                      boolean bottomRight, boolean allEdges) {
        // Same order as CanvasBackground.corners: top-left, top-right, bottom-left, bottom-right.
        // Unchecked corners keep their earlier radius.
        boolean[] corners = {topLeft, topRight, bottomLeft, bottomRight};
        for (int i = 0; i < corners.length; i++) {
            if (corners[i]) {
                background.corners[i] = radius;
            }
        }
        // allEdges changes only when its flag is set. A value above zero then overrides all four
        // corners when drawing, and setting it back to 0 brings the corner radii back.
        if (allEdges) {
            background.allEdges = radius;
        }
        canvas.invalidate();
    }

    @Override
    public void replaceImage(Bitmap bitmap) {
        // The overlay stretches the bitmap over the whole canvas through its FIT_XY scale type.
        foreground.setImageBitmap(bitmap);
    }

    @Override
    public void setRotation(float alpha) {
        // Sets the overlay's opacity, from 0 (transparent) to 1 (opaque).
        foreground.setAlpha(alpha);
    }

    // ---- layers ----

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        // New pictures fit into a square a third of the canvas's shorter side: a 1024x768 canvas
        // gives 256.
        int side = Math.min(canvasWidth, canvasHeight) / 3;
        addPictureLayer(bitmap, side, side);
    }

    /** Adds bitmap as a picture layer, as large as fits in width x height, keeping its shape. */
    private void addPictureLayer(Bitmap bitmap, int width, int height) {
        e layer = new e(this);
        layer.getMainView().setImageBitmap(bitmap);
        // The tag keeps the unfilled bitmap, which setImageWithAlpha copies from or restores.
        layer.setTag(bitmap);
        // Scales by the tighter side: a 512x256 bitmap in a 256 box scales by 0.5 to 256x128.
        // Smaller bitmaps are scaled up.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        addLayer(layer, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), "Picture");
    }

    private f addTextLayer(String text) {
        f layer = new f(this);
        TextView textView = layer.getMainView();
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // Text starts at an eighth of the shorter canvas side, 128 px on a 1024 canvas, set in raw
        // pixels to match the canvas's pixel units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(canvasWidth, canvasHeight) / 8f);
        addLayer(layer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, text);
        return layer;
    }

    /**
     * Gravity.CENTER puts each new layer at the canvas centre, and later moves only change its
     * translation.
     */
    private void addLayer(View layer, int width, int height, String label) {
        // Layers sit below the foreground, which stays the canvas's last child.
        canvas.addView(layer, canvas.getChildCount() - 1, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        layer.setOnClickListener(this);
        layers.add(layer);
        // Appended together with layers so the two lists keep the same indices.
        layerItems.add(new Pair<>(nextLayerId++, label));
        // Each new layer is selected at once; addText relies on this to style the layer it just
        // added.
        selectLayer(layer);
        refreshLayersList();
    }

    private void selectLayer(View layer) {
        if (selectedLayer != null) {
            selectedLayer.setBackground(null);
        }
        selectedLayer = layer;
        layer.setBackgroundColor(SELECTION_COLOR);
        // An open panel is refreshed with the new layer's values: rotations, percent size and
        // opacity for the transform panel, and shadow settings for the shadow panel when the layer
        // is text.
        if (currentPanel instanceof TransformFragment) {
            currentPanel.restore3dParameters((int) layer.getRotationX(), (int) layer.getRotationY(),
                    (int) layer.getRotation(), layer.getScaleX() * 100, Math.round(layer.getAlpha() * 100));
        } else if (currentPanel instanceof ShadowFragment && layer instanceof f) {
            TextView textView = ((f) layer).getMainView();
            currentPanel.setTextShadow(textView.getShadowDx(), textView.getShadowDy(), textView.getShadowRadius(),
                    textView.getShadowColor());
        }
    }

    private TextView selectedText() {
        // Null when nothing or a non-text layer is selected; the text operations do nothing on
        // null.
        return selectedLayer instanceof f ? ((f) selectedLayer).getMainView() : null;
    }

    private void refreshLayersList() {
        // The hidden list is rebuilt when the layers button shows it.
        if (layersList.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each refresh replaces the old adapter with a new one over the shared lists.
        LayersAdapter adapter = new LayersAdapter(layerItems, layers);
        adapter.setListener(this);
        layersList.setAdapter(adapter, false);
    }

    private void moveLayer(int from, int to) {
        // The adapter has already moved its item; the views follow it on the canvas.
        View layer = layers.remove(from);
        layers.add(to, layer);
        canvas.removeView(layer);
        // Canvas child i is layers[i], with the foreground after them all, so the new list index
        // is also the child index.
        canvas.addView(layer, to);
        refreshLayersList();
    }

    @Override
    public void setLineSpacing(int position) {
        // position indexes layers, in the same order as the list rows.
        layers.get(position).setVisibility(View.VISIBLE);
    }

    @Override
    public void setShadowBlur(int position) {
        // INVISIBLE keeps the layer in the lists and keeps its space, but setFlip's crop leaves it
        // out.
        layers.get(position).setVisibility(View.INVISIBLE);
    }

    // ---- text ----

    @Override
    public void addNewText() {
        TextInputDialog dialog = new TextInputDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void editTextLayer() {
        // Only a text layer can be edited; the dialog opens with its current text.
        if (selectedText() != null) {
            TextInputDialog dialog = new TextInputDialog(this, selectedText().getText().toString());
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public void setFontPath(String text) {
        // Adds the string as a new text layer, which also becomes the selection.
        addTextLayer(text);
    }

    @Override
    public void setText(String text) {
        if (selectedText() != null) {
            selectedText().setText(text);
            // Keeps the entry's id and replaces only its label, so the list row shows the new
            // text.
            int index = layers.indexOf(selectedLayer);
            layerItems.set(index, new Pair<>(layerItems.get(index).first, text));
            refreshLayersList();
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        TextView textView = selectedText();
        if (textView != null) {
            // Keeps the layer's current bold or italic style with the new family; a view without a
            // typeface counts as normal.
            textView.setTypeface(Typeface.create(typeface, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle()));
        }
    }

    @Override
    public void setTextStyle(int style) {
        TextView textView = selectedText();
        if (textView != null) {
            // Bold and italic each toggle on and off.
            int current = textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle();
            // XOR flips only the requested bits: bold (1) on normal gives 1, italic (2) then gives
            // 3, and bold again gives 2.
            textView.setTypeface(Typeface.create(textView.getTypeface(), current ^ style));
        }
    }

    @Override
    public void setFontColor(int color) {
        if (selectedText() != null) {
            // A text layer changes its text colour. An e layer's main view gets a SRC_IN filter
            // instead, which keeps each pixel's alpha and replaces its colour. Any other
            // selection, or none, is ignored.
            selectedText().setTextColor(color);
        } else if (selectedLayer instanceof e) {
            ((e) selectedLayer).getMainView().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void addText(Bitmap bitmap, String companyName, String slogan, Typeface typeface, int color, int stroke) {
        // Laid out as the template's grid cell: the picture fills the canvas, keeping its shape,
        // and the name sits in its lower part with the smaller slogan under it.
        addPictureLayer(bitmap, canvasWidth, canvasHeight);
        // Index 0 is the name and index 1 the slogan; both take the template's typeface, colour
        // and stroke.
        String[] texts = {companyName, slogan};
        for (int i = 0; i < texts.length; i++) {
            TextView textView = addTextLayer(texts[i]).getMainView();
            textView.setTypeface(typeface);
            textView.setTextColor(color);
            textView.setShadowLayer(TemplateAdapter.STROKE_RADIUS, 0, 0, stroke);
            // The name gets a tenth and the slogan a sixteenth of the shorter side, 102.4 and 64
            // px on a 1024 canvas, replacing the eighth set by addTextLayer.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(canvasWidth, canvasHeight) / (i == 0 ? 10f : 16f));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Bottom margins of canvasHeight/6 and /20, 170 and 51 px on a 1024 canvas, put the
            // name above the slogan.
            params.bottomMargin = canvasHeight / (i == 0 ? 6 : 20);
            // This acts on the text just added, because addTextLayer selects each new layer.
            selectedLayer.setLayoutParams(params);
        }
    }

    /**
     * Fills the selected layer with bitmap: kind 1 stretches a gradient over it, kind 2 tiles a
     * pattern; a null bitmap removes the fill.
     */
    @Override
    public void setImageWithAlpha(Bitmap bitmap, int kind) {
        // Without a selection nothing is filled.
        if (selectedLayer == null) {
            return;
        }
        Shader shader = null;
        if (bitmap != null) {
            // REPEAT tiles a pattern across the layer; CLAMP repeats the edge pixels wherever the
            // stretched gradient doesn't reach.
            Shader.TileMode mode = kind == 2 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
            shader = new BitmapShader(bitmap, mode, mode);
            if (kind == 1) {
                Matrix matrix = new Matrix();
                // Stretches the gradient to the layer's current size: a 200x50 bitmap on a 400x100
                // layer scales by 2 both ways. max(1, …) keeps the scale above zero before the
                // layer has been measured.
                matrix.setScale(Math.max(1, selectedLayer.getWidth()) / (float) bitmap.getWidth(),
                        Math.max(1, selectedLayer.getHeight()) / (float) bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }
        }
        if (selectedText() != null) {
            // A shader on a text paint replaces the solid text colour, and a null shader restores
            // it.
            selectedText().getPaint().setShader(shader);
            selectedText().invalidate();
            return;
        }
        // Each fill starts from the tagged original, so fills don't stack and a null bitmap
        // restores the plain picture.
        Bitmap original = (Bitmap) selectedLayer.getTag();
        if (shader == null) {
            ((e) selectedLayer).getMainView().setImageBitmap(original);
            return;
        }
        // Drawing needs a mutable ARGB_8888 copy; the original in the tag stays untouched.
        Bitmap filled = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setShader(shader);
        // SRC_IN paints the shader only where the picture has alpha, so it keeps the picture's
        // outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        new Canvas(filled).drawRect(0, 0, filled.getWidth(), filled.getHeight(), paint);
        ((e) selectedLayer).getMainView().setImageBitmap(filled);
    }

    // ---- transform ----

    @Override
    public void setLetterSpacing(int angle) {
        // Tilts the layer about its horizontal axis, in degrees.
        if (selectedLayer != null) selectedLayer.setRotationX(angle);
    }

    @Override
    public void setTextSize(int angle) {
        // Tilts the layer about its vertical axis, in degrees.
        if (selectedLayer != null) selectedLayer.setRotationY(angle);
    }

    @Override
    public void setRotationAngle(int angle) {
        // Rotates the layer in the canvas plane, in degrees.
        if (selectedLayer != null) selectedLayer.setRotation(angle);
    }

    @Override
    public void setAlignment(int size) {
        if (selectedLayer != null) {
            // size is a percentage: 150 gives 1.5 times in both directions.
            selectedLayer.setScaleX(size / 100f);
            selectedLayer.setScaleY(size / 100f);
        }
    }

    @Override
    public void setScale(float alpha) {
        // Opacity from 0 to 1 for the whole layer, shadow and stroke included.
        if (selectedLayer != null) selectedLayer.setAlpha(alpha);
    }

    @Override
    public void duplicateLayer() {
        // Undoes only horizontal nudges; the vertical offset stays.
        if (selectedLayer != null) selectedLayer.setTranslationX(0);
    }

    @Override
    public void hideLayer() {
        // Undoes only vertical nudges; the horizontal offset stays.
        if (selectedLayer != null) selectedLayer.setTranslationY(0);
    }

    /**
     * Offsets add up across calls and move the layer away from its gravity position without
     * changing its layout.
     */
    private void move(int dx, int dy) {
        if (selectedLayer != null) {
            selectedLayer.setTranslationX(selectedLayer.getTranslationX() + dx);
            selectedLayer.setTranslationY(selectedLayer.getTranslationY() + dy);
        }
    }

    @Override
    public void resetTransform() {
        // Nudges left. deleteLayer nudges right, undo up and clearSelection down, each by
        // MOVE_STEP.
        move(-MOVE_STEP, 0);
    }

    @Override
    public void deleteLayer() {
        move(MOVE_STEP, 0);
    }

    @Override
    public void undo() {
        move(0, -MOVE_STEP);
    }

    @Override
    public void clearSelection() {
        move(0, MOVE_STEP);
    }

    // ---- shadow ----

    @Override
    public void setShadowOffset(int shadowOffsetX, int shadowOffsetY) {
        TextView textView = selectedText();
        if (textView != null) {
            // -101 means "keep this axis as it is", so one value can change alone. Radius and
            // colour are kept.
            textView.setShadowLayer(textView.getShadowRadius(), shadowOffsetX == -101 ? textView.getShadowDx() : shadowOffsetX,
                    shadowOffsetY == -101 ? textView.getShadowDy() : shadowOffsetY, textView.getShadowColor());
        }
    }

    @Override
    public void setShadowDensity(int density) {
        TextView textView = selectedText();
        if (textView != null) {
            // The density becomes the shadow's blur radius, keeping offsets and colour. Template
            // text draws its stroke with this same shadow, so the outline changes too.
            textView.setShadowLayer(density, textView.getShadowDx(), textView.getShadowDy(), textView.getShadowColor());
        }
    }

    @Override
    public void setShadowColor(int color) {
        TextView textView = selectedText();
        if (textView != null) {
            // Replaces only the colour, keeping radius and offsets.
            textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(), textView.getShadowDy(), color);
        }
    }

    // ---- save, store ----

    /**
     * Saves the canvas at its full size: (false, false) JPEG, (true, false) PNG, (false, true) JPEG
     * cut to the bounds of the visible layers.
     */
    @Override
    public void setFlip(boolean png, boolean crop) {
        // The bitmap has the canvas's real size, not the scaled screen size: the view's own scale
        // and translation apply only when its parent draws it.
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        if (selectedLayer != null) {
            // The selection tint is removed for the draw and put back afterwards, so it never
            // reaches the file.
            selectedLayer.setBackground(null);
        }
        canvas.draw(new Canvas(bitmap));
        if (selectedLayer != null) {
            selectedLayer.setBackgroundColor(SELECTION_COLOR);
        }
        if (crop) {
            Rect bounds = null;
            // Crop bounds are the union of the visible layers' hit rectangles, which include their
            // translation, rotation and scale in canvas coordinates.
            for (View layer : layers) {
                if (layer.getVisibility() == View.VISIBLE) {
                    Rect rect = new Rect();
                    layer.getHitRect(rect);
                    if (bounds == null) {
                        bounds = rect;
                    } else {
                        bounds.union(rect);
                    }
                }
            }
            // The bounds are clipped to the canvas. With no visible layer, or bounds wholly
            // outside the canvas, the whole canvas is saved.
            if (bounds != null && bounds.intersect(0, 0, canvasWidth, canvasHeight)) {
                bitmap = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
            }
        }
        File folder = Gallery.getSaveFolder();
        folder.mkdirs();
        // The time in milliseconds in the name keeps later saves from reusing an earlier file
        // name.
        File file = new File(folder, "Logo_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException ex) {
            Toast.makeText(this, "Unable to save: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setTextContent(String item) {
        // Starts a store purchase; AdHelper reports the answer back to this activity as its
        // callback.
        adHelper.purchase(item);
    }

    @Override
    public void saveImage() {
        // Saves a PNG of the whole canvas without cropping.
        setFlip(true, false);
    }

    @Override
    public void loadImageFile(File file) {
        // The decoded file becomes a new picture layer sized to a third of the canvas.
        setBackgroundImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    // ---- panels ----

    @Override
    public void showFragment(BaseEditFragment fragment) {
        // Removes the given panel at once. currentPanel is cleared only when it was that panel, so
        // selectLayer stops pushing values to it.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        if (currentPanel == fragment) {
            currentPanel = null;
        }
    }

    @Override
    public void switchFragment(BaseEditFragment fragment) {
        // The panel gets the editor before its arguments and is shown with commitNow, so
        // currentPanel is correct as soon as this returns.
        fragment.setEditor(this);
        Bundle args = new Bundle();
        View layer = selectedLayer;
        if (fragment instanceof CornerRadiusFragment) {
            // The corner panel gets half the shorter canvas side as its upper limit, 512 on a 1024
            // canvas, plus the current radii cut to whole numbers.
            args.putInt("MAX_BG_RADIUS", Math.min(canvasWidth, canvasHeight) / 2);
            args.putInt("CRTL", (int) background.corners[0]);
            args.putInt("CRTR", (int) background.corners[1]);
            args.putInt("CRBL", (int) background.corners[2]);
            args.putInt("CRBR", (int) background.corners[3]);
            args.putInt("CRA", (int) background.allEdges);
        } else if (fragment instanceof TransformFragment && layer != null) {
            args.putInt("X ROTATION", (int) layer.getRotationX());
            args.putInt("Y ROTATION", (int) layer.getRotationY());
            args.putInt("Z ROTATION", (int) layer.getRotation());
            // Size and opacity go as percentages: a scale of 1.5 is 150 and an alpha of 0.4 is 40.
            args.putInt("SIZE VALUE", Math.round(layer.getScaleX() * 100));
            args.putInt("ALPHA_VALUE", Math.round(layer.getAlpha() * 100));
            args.putBoolean("I_T_S", layer instanceof f);
        } else if (fragment instanceof ColorFragment) {
            // True only when an e layer is selected.
            args.putBoolean("IS_IMG_STICKER", layer instanceof e);
        } else if (fragment instanceof ShadowFragment && selectedText() != null) {
            TextView textView = selectedText();
            args.putInt(CategoryData.shadowOffsetXKey, (int) textView.getShadowDx());
            args.putInt(CategoryData.shadowOffsetYKey, (int) textView.getShadowDy());
            args.putInt(CategoryData.shadowDensityKey, (int) textView.getShadowRadius());
            args.putInt(CategoryData.shadowColorKey, textView.getShadowColor());
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.panel_container, fragment).commitNow();
        currentPanel = fragment;
    }

    /**
     * The canvas background: a colour, or a picture stretched over the canvas, clipped to rounded
     * corners. A non-zero all-edges radius overrides the four corner radii.
     */
    static class CanvasBackground extends Drawable {
        int color = Color.WHITE;
        Bitmap bitmap;
        /**
         * Radii in the order top-left, top-right, bottom-left, bottom-right, as
         * applyThreeDParameters and the corner panel arguments use them.
         */
        final float[] corners = new float[4];
        /**
         * Applied to all corners whenever it is above zero.
         */
        float allEdges;
        /**
         * Filtering smooths the bitmap when it is stretched to the bounds.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        @Override
        public void draw(Canvas canvas) {
            float[] radii = new float[8];
            // Path radii run top-left, top-right, bottom-right, bottom-left.
            int[] order = {0, 1, 3, 2};
            for (int i = 0; i < 4; i++) {
                // Each corner gets the same x and y radius, which makes circular corners; allEdges
                // wins whenever it is positive.
                radii[2 * i] = radii[2 * i + 1] = allEdges > 0 ? allEdges : corners[order[i]];
            }
            Path path = new Path();
            path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
            canvas.save();
            // The clip cuts both the bitmap and the colour to the rounded shape. save and restore
            // keep the clip from reaching the children drawn afterwards.
            canvas.clipPath(path);
            if (bitmap != null) {
                // A null source rectangle stretches the whole bitmap over the bounds, so its
                // proportions can change.
                canvas.drawBitmap(bitmap, null, getBounds(), paint);
            } else {
                canvas.drawColor(color);
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
