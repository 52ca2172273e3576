/*
 * Interface through which the editing fragments drive the host editor: undo and redo, layer
 * actions, transforms, placing bitmaps, text and sticker properties, text shadow, and switching
 * panels. Each fragment receives its instance through setEditor and forwards user input to it.
 */
package priverio.logomaker.editor;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.io.File;

import priverio.logomaker.fragment.BaseEditFragment;

public interface EditorCallback {

    void undo();
    void redo();
    void hideLayer();
    void duplicateLayer();
    void deleteLayer();
    void editTextLayer();
    void clearSelection();
    void saveImage();

    /**
     * The four trailing flags are passed through unchanged together with the rotation value.
     */
    void applyThreeDParameters(float rotation, boolean horizontalMirror,
                               boolean verticalMirror, boolean resetRotation,
                               boolean resetMirror,boolean applyFor3dEffect);
    void resetTransform();

    void replaceImage(Bitmap bitmap);
    void applyBitmap(Bitmap bitmap);
    void setFlip(boolean horizantal, boolean vertical);
    void setBackgroundImage(Bitmap bitmap);
    void setImageWithAlpha(Bitmap bitmap,int alpha);
    void setScale(float scale);
    void setRotation(float angle);

    //TextRelated Calls
    void addNewText();
    void setTextContent(String text);
    void setLetterSpacing(int spacing);
    void setLineSpacing(int spacing);
    void setTextSize(int size);
    void setStrokeWidth(int width);
    void setTextStyle(int style);
    void setAlignment(int align);
    void setFontColor(int color);

    //Stickers Related calls
    void setRotationAngle(int dAngleInDegrees);
    void addSticker(int rawId, int srcId, String filePath);

    void setShadowColor(int shadowColor);
    void setShadowDensity(int shadowDensity);
    /**
     * The shown shadow panel changes one axis per call and passes -101 for the other axis to mark
     * it as unchanged.
     */
    void setShadowOffset(int shadowOffsetX, int shadowOffsetY);

    void setText(String text);
    void addText(Bitmap bitmap, String typface, String stroke, Typeface typeface,
                 int strokeWidth, int fontColor);
    void setFontPath(String fontPath);
    void setTypeface(Typeface typeface);

    void setShadowBlur(int blurRadius);

    /**
     * The shown fragments pass themselves here from their close or next buttons. They pass a new
     * fragment instance to switchFragment instead.
     */
    void showFragment(BaseEditFragment fragment);
    void switchFragment(BaseEditFragment fragment);

    void loadImageFile(File f);
}
