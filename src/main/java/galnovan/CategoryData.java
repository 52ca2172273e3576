/*
 * Fixed lookup tables shared by the picture dialogs, the template grid and the shadow panel.
 */
package galnovan;

import com.Priverio.inc.logomaker.R;

/**
 * Category lists of the picture dialogs, the fonts in assets and the shadow argument keys. Each
 * names array is indexed like its icons array and like the server's metadata entries.
 */
public class CategoryData {
    public static final String[] shapeNames = {"Basic", "Badges"};
    public static final int[] shapeIcons = {R.drawable.shape_basic, R.drawable.shape_badges};

    public static final String[] categoryNames = {"Business", "Sports", "Food"};
    public static final int[] categoryIcons = {R.drawable.cat_business, R.drawable.cat_sports, R.drawable.cat_food};

    /**
     * Paths are relative to the app's assets. TemplateAdapter picks one by item position modulo
     * the length, so item 4 gets index 1.
     */
    public static final String[] fontPaths = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"};

    /**
     * Bundle keys under which DrawActivity.switchFragment passes the selected text's shadow values
     * to ShadowFragment.
     */
    public static final String shadowOffsetXKey = "SHADOW_OFFSET_X";
    public static final String shadowOffsetYKey = "SHADOW_OFFSET_Y";
    public static final String shadowDensityKey = "SHADOW_DENSITY";
    public static final String shadowColorKey = "SHADOW_COLOR";
}
