/*
 * Shadow panel with seek bars for X offset, Y offset and density, and a colour picker. Initial
 * values come from the fragment arguments, so getArguments must not be null. Offsets are stored on
 * the bars as progress = offset + 100. Seek-bar changes reach the editor only after the user has
 * started dragging a bar. Colour changes reach the editor whenever the picker reports them.
 * setTextShadow pushes new values into the same controls.
 */
package priverio.logomaker.textstyle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.Priverio.inc.logomaker.R;
import com.larswerkman.holocolorpicker.ColorPicker;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import priverio.logomaker.sticker.TransformFragment;
import galnovan.CategoryData;

public class ShadowFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener, ColorPicker.OnColorChangedListener {

    View view;
    /**
     * Reset to false by setupViews and set to true on the first drag. From then on, setProgress
     * calls from setTextShadow are forwarded to the editor as well.
     */
    boolean seekBarTouched=false;
    @Override
    public void onColorChanged(int color) {
        editor.setShadowColor(color);
    }

    EditorCallback editor;
    private void setupViews()
    {
        seekBarTouched=false;
        // A missing key gives offset 100, which sets the bar to 200. An offset of -20 would set it
        // to 80.
        int shadowOffsetX=getArguments().getInt(CategoryData.shadowOffsetXKey,100);
        int shadowOffsetY=getArguments().getInt(CategoryData.shadowOffsetYKey,100);

        int innerDensity=getArguments().getInt(CategoryData.shadowDensityKey,0);
        int shadowColor=getArguments().getInt(CategoryData.shadowColorKey,Color.BLUE);

        ((SeekBar)view.findViewById(R.id.seek_bar_density_drop)).setOnSeekBarChangeListener(this);
        ((SeekBar)view.findViewById(R.id.seek_bar_x_drop)).setOnSeekBarChangeListener(this);
        ((SeekBar)view.findViewById(R.id.seek_bar_y_drop)).setOnSeekBarChangeListener(this);

        ((SeekBar)view.findViewById(R.id.seek_bar_x_drop)).setProgress(100+shadowOffsetX);
        ((SeekBar)view.findViewById(R.id.seek_bar_y_drop)).setProgress(100+shadowOffsetY);


        ((SeekBar)view.findViewById(R.id.seek_bar_density_drop)).setProgress(innerDensity);
        ColorPicker picker= view.findViewById(R.id.shadow_color_picker);
        picker.addSVBar(view.findViewById(R.id.svbar));
        picker.setOnColorChangedListener(this);
        // A colour of 0, whether stored or missing, is shown as blue.
        if(shadowColor==0)
            shadowColor=Color.BLUE;
        picker.setColor(shadowColor);

        view.findViewById(R.id.back_shadow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back by creating a new TransformFragment, not by returning to an earlier
                // instance.
                editor.switchFragment(new TransformFragment());
            }
        });

        view.findViewById(R.id.move_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.showFragment(ShadowFragment.this);
            }
        });


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.text_shadow_layout,container,false);
        setupViews();
        return view;
    }

    /**
     * Float values are truncated toward zero before being set: an offset of 3.9 becomes progress
     * 103.
     */
    @Override
    public void setTextShadow(float shadowOffsetX, float shadowOffsetY, float shadowDensity, int shadowColor) {
        ((SeekBar)view.findViewById(R.id.seek_bar_x_drop)).setProgress((int)(shadowOffsetX)+100);
        ((SeekBar)view.findViewById(R.id.seek_bar_y_drop)).setProgress((int)(shadowOffsetY)+100);
        ((SeekBar)view.findViewById(R.id.seek_bar_density_drop)).setProgress((int)(shadowDensity));
        ColorPicker picker= view.findViewById(R.id.shadow_color_picker);
        picker.setColor(shadowColor==0?Color.BLUE:shadowColor);
    }

    @Override
    public void setEditor(EditorCallback callback) {
        this.editor=callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!seekBarTouched)
            return;

        switch(seekBar.getId())
        {
            case R.id.seek_bar_x_drop:
                // -101 marks the Y offset as unchanged; progress is never negative, so progress - 100
                // is at least -100.
                editor.setShadowOffset(progress-100,-101);
                break;
            case R.id.seek_bar_y_drop:
                editor.setShadowOffset(-101, progress-100);
                break;
            case R.id.seek_bar_density_drop:
                // Density is forwarded as the raw progress, with no offset.
                editor.setShadowDensity(progress);
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag is never cleared here, so it stays set for the life of this view.
        seekBarTouched=true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
