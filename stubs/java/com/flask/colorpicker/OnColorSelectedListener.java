// Stand-in for the flask ColorPicker library: listener told which colour was selected.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
