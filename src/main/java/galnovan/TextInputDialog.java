/*
 * Small dialog with no title, stretched to full width, for typing text. The one-argument
 * constructor is for adding new text and sends the result to EditorCallback.setFontPath. The
 * two-argument constructor prefills the field, sets isEdit and sends the result to setText. Empty
 * input is refused with a toast, and both buttons close the dialog.
 */
package galnovan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.Priverio.inc.logomaker.R;

import priverio.logomaker.editor.EditorCallback;

public class TextInputDialog extends Dialog implements View.OnClickListener{

    EditorCallback callback;
    /**
     * True only for a dialog built with existing text.
     */
    boolean isEdit = false;

    public TextInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_text_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes so that only the width changes.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
        setupButtons();
    }

    public TextInputDialog(Context context, String currentText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_text_dialog);
        EditText ed = findViewById(R.id.dialog_input_text);
        ed.setText(currentText);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
        setupButtons();
        // Set after setup; it only matters when the add button is pressed.
        isEdit = true;
    }

    /**
     * Manages click listeners
     */
    private void setupButtons(){
        findViewById(R.id.add_text_dialog).setOnClickListener(this);
        findViewById(R.id.cancel_add_text_dialog).setOnClickListener(this);
    }

    public void setListener(EditorCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_text_dialog:
                String str = ((EditText) findViewById(R.id.dialog_input_text)).getText().toString();
                // An empty field calls no callback, yet the dialog still closes below.
                if (!str.isEmpty()){
                    // New text goes to setFontPath, and edited text goes to setText.
                    if (!isEdit) {
                        callback.setFontPath(str);
                    }
                    else {
                        callback.setText(str);
                    }
                }
                else{
                    Toast.makeText(getContext(),"Nothing to add",Toast.LENGTH_SHORT).show();
                }
                // falls through: both buttons close the dialog
            case R.id.cancel_add_text_dialog:
                dismiss();
        }
    }
}
