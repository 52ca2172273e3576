/*
 * Backs a draggable layer list; each row shows a thumbnail of one editor view and a checkbox.
 * items and views are parallel lists indexed by the same position. items supplies each row's
 * stable Long id for dragging, and views supplies the content the thumbnail is drawn from.
 * Checkbox taps go to the EditorCallback set through setListener.
 */
package galnovan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Priverio.inc.logomaker.R;
import com.woxthebox.draglistview.DragItemAdapter;
import d.a.a.a_2;
import d.e.a.e;
import d.e.a.f;
import priverio.logomaker.editor.EditorCallback;

import java.util.ArrayList;

public class LayersAdapter extends DragItemAdapter<Pair<Long, String>,LayersAdapter.LayerViewHolder> {
    private ArrayList<View> views;
    private ArrayList<Pair<Long,String>> items;

    public void setListener(EditorCallback listener) {
        this.listener = listener;
    }

    private EditorCallback listener;
    /**
     * This adapter keeps both list references, so callers must change them together to keep
     * positions aligned. itemList is also given to the base adapter.
     */
    public LayersAdapter(ArrayList<Pair<Long, String>> itemList, ArrayList<View> views) {

        this.items=itemList;
        this.views=views;
        setItemList(itemList);

    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Checked calls setLineSpacing and unchecked calls setShadowBlur, both with the row's
        // position at the time of the tap. listener must be set before any tap.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (holder.checkBox.isChecked()){
                   listener.setLineSpacing(holder.getBindingAdapterPosition());
               }
               else {
                   listener.setShadowBlur(holder.getBindingAdapterPosition());
               }
            }
        });

        // A view of type e supplies the bitmap of its main ImageView. That drawable must be a
        // BitmapDrawable, or the cast throws.
        if (views.get(position) instanceof e){
            ImageView imageView = ((e) views.get(position)).getMainView();
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            holder.thumbnail.setImageBitmap(bitmap);
        }
        else if (views.get(position) instanceof f){
            // A view of type f supplies the text of its main TextView, which is passed to a_2 with
            // Color.DKGRAY to build the thumbnail drawable.
            TextView textView = ((f) views.get(position)).getMainView();
            String text = textView.getText().toString();

            a_2 drawable;
            // The label thumbnail uses the first two characters, or the whole of a shorter text.
            if (text.length() >= 2){
                drawable = a_2.a().a(text.substring(0,2), Color.DKGRAY);

            }

            else {
                drawable = a_2.a().a(text, Color.DKGRAY);
            }
            holder.thumbnail.setImageDrawable(drawable);
        }
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layers_list_model, parent, false);
        // A fresh id is given to the row's second child, the thumbnail, and passed to the holder
        // as its handle id, so dragging starts from that image.
        int itemId = View.generateViewId();
        ViewGroup layout = (ViewGroup) view;
        layout.getChildAt(1).setId(itemId);

        return new LayerViewHolder(view, itemId);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Returns the pair's Long as the stable id the drag list uses to follow a row while it
        // moves.
        return items.get(position).first;
    }

    public class LayerViewHolder extends DragItemAdapter.ViewHolder {
        ImageView thumbnail;
        CheckBox checkBox;

        LayerViewHolder(View itemView, int handleId) {
            super(itemView, handleId, false);
            ViewGroup layout = (ViewGroup) itemView;
            // Relies on the row layout's child order: index 1 is the thumbnail ImageView and index
            // 2 is the CheckBox.
            thumbnail = (ImageView) layout.getChildAt(1);
            checkBox = (CheckBox) layout.getChildAt(2);
        }

        @Override
        public void onItemClicked(View v) {

        }

        @Override
        public boolean onItemLongClicked(View v) {
            return true;
        }
    }
  
}
