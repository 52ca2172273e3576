/*
 * Binds a RecyclerView grid of numbered thumbnails through a CanvasImageLoader set up from the
 * constructor's directory, folder, prefix, suffix and count. Adapter positions start at 0 but
 * image numbers start at 1, so binds and clicks work with pos + 1. When a purchaseHandler is set
 * and AdHelper.logoPackPurchased is false, items numbered above 30 show a lock, and tapping one
 * asks for the purchase instead of loading. Other taps load the full-size image under a progress
 * dialog and pass it to the selection listener.
 */
package galnovan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdHelper;
import com.victor.loading.rotate.RotateLoading;
import priverio.logomaker.editor.EditorCallback;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.GridViewHolder> {

    EditorCallback purchaseHandler;
    int thumbWidth,thumbHeight;
    private Context context;
    private LayoutInflater inflater;
    private int itemCount;
    private CanvasImageLoader loader;
    private BitmapSelectionListener selectionListener;

    public ImageGridAdapter(Context context, String rootDir, String folder, String namePrefix, String suffix, int count){
        this.context=context;
        this.inflater=LayoutInflater.from(this.context);
        this.itemCount=count;

        loader= CanvasImageLoader.create(this.context);
        loader.setRootDir(rootDir).setCount(count).setFolder(folder).setSuffix(suffix).setNamePrefix(namePrefix);
        // Thumbnails are square at one sixth of the screen width, e.g. 1080 / 6 = 180 px, before
        // onBindViewHolder subtracts DimenUtils.dpToPx(2).
        thumbWidth=(this.context.getResources().getDisplayMetrics().widthPixels)/6;
        thumbHeight=(this.context.getResources().getDisplayMetrics().widthPixels)/6;

    }
    public void setPurchaseHandler(EditorCallback purchaseHandler){
        this.purchaseHandler=purchaseHandler;
    }
    public void setSelectionListener(BitmapSelectionListener listener){
        this.selectionListener=listener;
    }
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=inflater.inflate(com.Priverio.inc.logomaker.R.layout.img_grid_sample,parent,false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int pos) {
        final int position=pos+1;
        // Clears the recycled cell's old image so it is not shown while the new thumbnail loads.
        holder.gridItem.setImageDrawable(null);
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.gridItem.getLayoutParams();
        params.height=thumbHeight;
        params.width=thumbWidth;
        params.height-=DimenUtils.dpToPx(2,context);
        params.width-=DimenUtils.dpToPx(2,context);
        holder.gridItem.setLayoutParams(params);

        holder.gridItem.setBackgroundResource(com.Priverio.inc.logomaker.R.drawable.card_layout_background);
        holder.gridItem.setPadding(10,10,10,10);
        loader.loadThumbnail(position, holder.gridItem, holder.progressBar);
        holder.gridItem.setOnClickListener(new GridItemClickHandler(position));
        // Uses the same rule as the click handler, so nothing is locked when purchaseHandler is
        // null. Item 31, at adapter position 30, is the first that can be locked.
        if(position>30&&!AdHelper.logoPackPurchased&&purchaseHandler!=null)
            holder.lockIcon.setVisibility(View.VISIBLE);
        else
            holder.lockIcon.setVisibility(View.INVISIBLE);
    }



    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void onItemRecycled(int position) {

    }

    class GridItemClickHandler implements View.OnClickListener{
        int position;

        public GridItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a purchaseHandler the lock check is skipped and the tap only logs, so any
            // item goes on to load.
            if(purchaseHandler!=null) {
                if (position > 30 && !AdHelper.logoPackPurchased) {
                    Toast.makeText(context, "Buy Logo Pack", Toast.LENGTH_LONG).show();
                    // Passes a product identifier string to the editor callback and returns before
                    // any image is loaded.
                    purchaseHandler.setTextContent("artech.onelogopack");

                    return;
                }
            }else
                Log.e("Purxhase Button = ","NULL");
            // selectionListener must be set before a tap reaches this point. It receives the
            // full-size bitmap with the 1-based number; if loading fails, nothing arrives.
            loader.loadWithDialog(position, new CanvasImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    selectionListener.onBitmapChosen(bitmap,position);
                }
            });
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        ImageView gridItem,lockIcon;
        RotateLoading progressBar;

        public GridViewHolder(View itemView) {
            super(itemView);
            gridItem=itemView.findViewById(com.Priverio.inc.logomaker.R.id.grid_item);
            progressBar=itemView.findViewById(com.Priverio.inc.logomaker.R.id.progress_bar);
            lockIcon=itemView.findViewById(com.Priverio.inc.logomaker.R.id.lock);
        }
    }

    public interface BitmapSelectionListener{
        void onBitmapChosen(Bitmap bitmap, int position);
    }
}
