/*
 * Abstract base for the editing panels. Subclasses must accept an editor callback. The two
 * optional hooks throw UnsupportedOperationException unless a subclass overrides them.
 */
package priverio.logomaker.fragment;

import androidx.fragment.app.Fragment;

import priverio.logomaker.editor.EditorCallback;

public abstract class BaseEditFragment extends Fragment{

    public abstract void setEditor(EditorCallback callback);

    /**
     * Callers may use this only on panels that override it, as ShadowFragment does.
     */
    public void setTextShadow(float shadowOffsetX, float shadowOffsetY,
                              float shadowDensity, int shadowColor)
    {
        throw new UnsupportedOperationException("Text Parameters Not Supported for images");
    }

    public void restore3dParameters(int rotateX,int rotateY,int rotateZ,
                                    float scale,int alpha)
    {
        throw new UnsupportedOperationException("restore3dParameters Not Implemented in TransformationFragmnet");
    }
}
