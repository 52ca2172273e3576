/*
 * Binds numbered pictures, fetched through a CanvasImageLoader set up once, into cells that
 * overlay the company name and slogan. Each bind works out a font, colour and stroke from the
 * position. A click either passes the pack id to the EditorCallback or loads the full picture and
 * hands it, with those same style values, to the listener.
 */
package galnovan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.Priverio.inc.logomaker.R;
import com.victor.loading.rotate.RotateLoading;

import ads.AdHelper;
import priverio.logomaker.editor.EditorCallback;

/**
 * Grid of logo templates: each shows the company name and slogan over its picture in its own
 * typeface, colour and stroke (an outline colour), which it passes on when chosen. Position 0 shows
 * picture 1; items after 30 are locked like ImageGridAdapter's.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    /**
     * Radius of the zero-offset shadow that draws a text's stroke.
     */
    public static final float STROKE_RADIUS = 3f;
    /**
     * Both arrays are indexed by position modulo 4, so each text colour always gets the stroke at
     * the same index.
     */
    private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.BLACK, Color.CYAN};
    private static final int[] STROKES = {Color.BLACK, Color.RED, Color.WHITE, Color.BLUE};

    private final Context context;
    private final int itemCount;
    private final String companyName, slogan;
    private final CanvasImageLoader loader;
    private TemplateSelectListener listener;
    private EditorCallback editorCallback;

    public TemplateAdapter(Context context, String rootDir, String folder, String namePrefix, int count, String companyName, String slogan) {
        this.context = context;
        this.itemCount = count;
        this.companyName = companyName;
        this.slogan = slogan;
        // The loader gets the location parts, the .webp suffix and the item count once; binds only
        // pass it a picture number.
        loader = CanvasImageLoader.create(context).setRootDir(rootDir).setFolder(folder).setNamePrefix(namePrefix)
                .setSuffix(".webp").setCount(count);
    }

    public void setListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    public void setEditorCallback(EditorCallback editorCallback) {
        this.editorCallback = editorCallback;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(context).inflate(R.layout.template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int pos) {
        // The lock test and both loader calls use this 1-based number, not the adapter position.
        final int position = pos + 1;
        // The style depends on pos alone, so it stays the same across rebinds: pos 5 gets
        // fontPaths[2], YELLOW text and a RED stroke. A new Typeface is read from assets on every
        // bind.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), CategoryData.fontPaths[pos % CategoryData.fontPaths.length]);
        final int color = COLORS[pos % COLORS.length];
        final int stroke = STROKES[pos % STROKES.length];
        // Clears a recycled holder's old picture so it doesn't show while the new thumbnail loads.
        holder.picture.setImageDrawable(null);
        loader.loadThumbnail(position, holder.picture, holder.progressBar);
        for (TextView text : new TextView[]{holder.name, holder.slogan}) {
            text.setTypeface(typeface);
            text.setTextColor(color);
            text.setShadowLayer(STROKE_RADIUS, 0, 0, stroke);
        }
        holder.name.setText(companyName);
        holder.slogan.setText(slogan);
        // The lock also needs an unbought pack and a set EditorCallback; without the callback
        // every item stays open. It is worked out at bind time, so a purchase shows only after the
        // cell is bound again.
        final boolean locked = position > 30 && !AdHelper.logoPackPurchased && editorCallback != null;
        holder.lock.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (locked) {
                Toast.makeText(context, "Buy Logo Pack", Toast.LENGTH_LONG).show();
                // Passes the pack id string to the EditorCallback, which in DrawActivity starts a
                // store purchase. The click then ends without loading the picture.
                editorCallback.setTextContent("artech.onelogopack");
                return;
            }
            // The captured final locals make the chosen template carry exactly the style this cell
            // showed.
            loader.loadWithDialog(position, bitmap -> listener.onTemplateChosen(bitmap, companyName, slogan, typeface, color, stroke));
        });
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture, lock;
        final RotateLoading progressBar;
        final TextView name, slogan;

        TemplateViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.template_picture);
            lock = itemView.findViewById(R.id.template_lock);
            progressBar = itemView.findViewById(R.id.template_progress);
            name = itemView.findViewById(R.id.template_name);
            slogan = itemView.findViewById(R.id.template_slogan);
        }
    }

    public interface TemplateSelectListener {
        void onTemplateChosen(Bitmap bitmap, String companyName, String slogan, Typeface typeface, int color, int stroke);
    }
}
