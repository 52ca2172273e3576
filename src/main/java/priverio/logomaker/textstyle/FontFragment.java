/*
 * Font panel that lists the fonts in CategoryData.fontPaths, each row drawn in its own typeface.
 * Tapping a row loads that font from assets and passes it to the editor. The buttons send bold or
 * italic style, add a new text, edit the selected text, close the panel, or move on to a new
 * ColorFragment.
 */
package priverio.logomaker.textstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Priverio.inc.logomaker.R;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import priverio.logomaker.sticker.ColorFragment;
import galnovan.CategoryData;

public class FontFragment extends BaseEditFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    View view;
    EditorCallback editor;

    private void setupViews()
    {

        view.findViewById(R.id.bold_text).setOnClickListener(this);
        view.findViewById(R.id.italic_text).setOnClickListener(this);
        view.findViewById(R.id.move_next).setOnClickListener(this);
        view.findViewById(R.id.close_font_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_text).setOnClickListener(this);
        view.findViewById(R.id.add_text).setOnClickListener(this);
        ListView fontlist=view.findViewById(R.id.font_list);
        // The adapter holds no items of its own; its count and its rows both come from fontPaths,
        // so list position i always indexes fontPaths[i].
        fontlist.setAdapter(new FontListAdapter(view.getContext()));
        fontlist.setOnItemClickListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.font_layout,container,false);
        setupViews();
        return view;
    }

    @Override
    public void setEditor(EditorCallback callback) {
        editor=callback;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(editor!=null) {
            // Each tap creates a new Typeface from assets; none is cached between taps.
            Typeface newFont = Typeface.createFromAsset(this.view.getContext().getAssets(), CategoryData.fontPaths[i]);
            editor.setTypeface(newFont);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            // Most cases skip the call when no editor is set, but add_text and move_next call it
            // directly, so they need setEditor to have run first.
            case R.id.close_font_layout:
                if(editor!=null)
                    editor.showFragment(this);
                break;
            case R.id.add_text:
                editor.addNewText();
                break;
            case R.id.edit_text:
                if(editor!=null)
                    editor.editTextLayer();
                break;
            case R.id.bold_text:
                // Each click sends a single style constant, so bold and italic are not combined
                // here.
                if(editor!=null)
                    editor.setTextStyle(Typeface.BOLD);
                break;
            case R.id.italic_text:
                if(editor!=null)
                    editor.setTextStyle(Typeface.ITALIC);
                break;
            case R.id.move_next:
                editor.switchFragment(new ColorFragment());
                break;
        }
    }

    /**
     * Overriding getCount lets positions run over fontPaths even though the ArrayAdapter's own
     * item list stays empty.
     */
    private class FontListAdapter extends ArrayAdapter
    {


        public FontListAdapter(Context context) {
            super(context, R.layout.font_list_sample);
        }

        @Override
        public int getCount() {
            return CategoryData.fontPaths.length;       }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused, but its sample text is always given the typeface for the
            // new position.
            if(view==null)
            {
                LayoutInflater inflater= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=inflater.inflate(R.layout.font_list_sample,null,false);
            }
            TextView sample=view.findViewById(R.id.font_sample);
            // The typeface is rebuilt on every getView call, including for recycled rows.
            Typeface typeface=Typeface.createFromAsset(FontFragment.this.view.getContext().getAssets(), CategoryData.fontPaths[i]);
            sample.setTypeface(typeface);
            return view;
        }
    }
}
