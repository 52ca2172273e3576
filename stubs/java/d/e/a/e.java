// Stand-in for the sticker-view library: a picture layer holding one ImageView.
package d.e.a;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class e extends d {

    private final ImageView mainView;

    public e(Context context) {
        super(context);
        mainView = new ImageView(context);
        mainView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getMainView() {
        return mainView;
    }
}
