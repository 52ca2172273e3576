// Stand-in for the sticker-view library: a text layer holding one TextView.
package d.e.a;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class f extends d {

    private final TextView mainView;

    public f(Context context) {
        super(context);
        mainView = new TextView(context);
        mainView.setGravity(Gravity.CENTER);
        addView(mainView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getMainView() {
        return mainView;
    }
}
