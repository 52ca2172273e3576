// Stand-in for the flask ColorPicker library: builds an AlertDialog around a ColorPickerView.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private OnColorSelectedListener listener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        this.wheelType = type;
        return this;
    }

    /** Sets the listener told the picked colour when OK is pressed. */
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the dialog. */
    public AlertDialog build() {
        final ColorPickerView picker = new ColorPickerView(context);
        picker.setWheelType(wheelType);
        int size = (int) (250 * context.getResources().getDisplayMetrics().density);
        FrameLayout holder = new FrameLayout(context);
        holder.addView(picker, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(holder);
        // The listener is called only once, with the colour showing when OK is pressed; in the
        // library it is called each time the user picks a colour on the wheel, before any button
        // is pressed.
        builder.setPositiveButton("OK", (dialog, which) -> {
            if (listener != null) {
                listener.onColorSelected(picker.getSelectedColor());
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
