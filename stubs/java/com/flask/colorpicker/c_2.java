// Stand-in for the flask ColorPicker library: listener told which colour was selected.
package com.flask.colorpicker;

public interface c_2 {
    void a(int selectedColor);
}
