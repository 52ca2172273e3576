/*
 * Full-screen menu of canvas shapes. Each button in the layout whose tag matches a name in
 * CanvasPresets.presetNames sends that preset's width and height to EditorCallback.addSticker. The
 * button tagged "Custom Editor Canvas" instead opens the inner CanvasSizeDialog, which reads a
 * width and height typed by the user. Either path dismisses this dialog, and setListener must be
 * called before any button is pressed.
 */
package galnovan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Priverio.inc.logomaker.R;

import priverio.logomaker.editor.EditorCallback;

public class ShapeSelectDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * Implements Callbacks to draw view
     */
    EditorCallback callback;

    public ShapeSelectDialog(Context context) {
        super(context,android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

        setContentView(R.layout.shape_layout);
        setupShapeButtons();
        setOnKeyListener(this);
    }

    /**
     * Sets Click Listener to each shape button
     */

    private void setupShapeButtons(){
        for (int i=0;i<CanvasPresets.presetNames.length;i++){
            try {
                // Buttons are found by tag inside the shapes scroller, so the layout tags must
                // equal the preset names exactly.
                View view = findViewById(R.id.parent_shapes_scroller).findViewWithTag(CanvasPresets.presetNames[i]);
                view.setOnClickListener(this);
            }
            catch (NullPointerException e){
                // If a preset name has no matching view, view is null and the call throws. The
                // toast then shows the exception message with the index appended, and the loop
                // goes on to the next name.
                Toast.makeText(getContext(),e.getMessage()+i,Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setListener(EditorCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        switch (tag){
            case "Custom Editor Canvas":
                CanvasSizeDialog dialog = new CanvasSizeDialog(getContext());
                dialog.show();
                break;
            default:
                 // The tag is the key into CanvasPresets.presets for both the width and the
                 // height.
                 callback.addSticker(CanvasPresets.presets.get(tag).getWidth(),CanvasPresets.presets.get(tag).getHeight(), tag);
        }
        // Also runs after CanvasSizeDialog is opened; that is a separate dialog and stays shown.
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and passed to callback.redo once, on release. The dialog does not close
        // itself here.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_UP)
                callback.redo();
            return true;
        }
        return false;
    }

    private class CanvasSizeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

        private CanvasSizeDialog(Context context){
            super(context);
            // Clears the default window background so only the layout itself is drawn.
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.custom_canvas_dialog);
            findViewById(R.id.select_canvas_size).setOnClickListener(this);
            this.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            int width, height;
            try {
                // Both values must parse. For example, width "300" with an empty height throws,
                // and both fall back to 0.
                width = Integer.parseInt(((EditText)findViewById(R.id.canvas_width)).getText().toString());
                height = Integer.parseInt(((EditText)findViewById(R.id.canvas_height)).getText().toString());
            } catch (NumberFormatException e) {
                width = height = 0;
            }
            // Zero, negative or unreadable sizes keep the dialog open and show a toast.
            if (width<=0||height<=0){
                Toast.makeText(getContext(), "Height and Width must be greater then 0", Toast.LENGTH_LONG).show();
            }
            else {
                callback.addSticker(width, height, "Custom Editor Canvas");
                dismiss();
            }
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back does not cancel here: it creates a default 1024 by 1024 custom canvas and
            // closes the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                callback.addSticker(1024,1024,"Custom Editor Canvas");
                dismiss();
                return true;
            }
            return false;
        }
    }
}
