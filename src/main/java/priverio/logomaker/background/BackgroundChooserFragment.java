/*
 * Shows a chooser with two side-by-side panels that lead to the background editor or the
 * foreground editor. onCreateView inflates the layout and sizes the root view from the container.
 * It stores the container and then sizes both panels through layoutSplitViews. A tap on a panel
 * hands a new editing fragment to the EditorCallback given through setEditor, which must be set
 * before any tap.
 */
package priverio.logomaker.background;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.Priverio.inc.logomaker.R;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import galnovan.DimenUtils;

public class BackgroundChooserFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Receives the fragment switch requests; it stays null until setEditor is called.
     */
    EditorCallback editorListener;
    View rootView;
    /**
     * Parent passed to onCreateView and kept so layoutSplitViews can read its current size and the
     * button bar inside it.
     */
    ViewGroup container;

    /**
     * Gives both panels the same size, half the space left in the container, and attaches this
     * fragment as their click listener. The sizes read the container's current width and height,
     * so they only make sense once the container has been laid out.
     */
    private void layoutSplitViews() {
        View foreground = rootView.findViewById(R.id.forground);
        View background = rootView.findViewById(R.id.background);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foreground.getLayoutParams();

        // Example: a 1200px container, a 200px button holder and 25dp shown as 75px give (1200 -
        // 200 - 75) / 2 = 462px.
        int height = (container.getHeight() - container.findViewById(R.id.container_buttons_holder).getHeight() - DimenUtils.dpToPx(25, getContext())) / 2;

        // Example: a 1080px-wide container gives 1080 / 2 - 40 = 500px for each panel.
        int width = container.getWidth() / 2 - 40;

        params.width = width;
        params.height = height;
        // Only the foreground panel gets the 20px left margin; the background panel keeps the
        // margins it already has.
        params.setMargins(20, 0, 0, 0);

        foreground.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) background.getLayoutParams();

        params.width = width;
        params.height = height;

        background.setLayoutParams(params);

        foreground.setOnClickListener(this);
        background.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        rootView = inf.inflate(R.layout.background_choser_fragment, container, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        float barHeight = rootView.getResources().getDimension(R.dimen._1sdp);
        // The root fills the container's height less the button holder and the converted bar
        // dimension, and is anchored to the bottom, centred horizontally.
        params.height = container.getHeight() - (container.findViewById(R.id.container_buttons_holder).getHeight() + DimenUtils.dpToPx(barHeight, rootView.getContext()));
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        rootView.setLayoutParams(params);
        // The field has to be set before layoutSplitViews runs, because that method reads it.
        this.container = container;
        layoutSplitViews();
        return rootView;
    }

    @Override
    public void setEditor(EditorCallback listener) {
        editorListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new fragment instance; ids other than the two panels are ignored.
        switch (v.getId()) {
            case R.id.background:
                editorListener.switchFragment(new BackgroundFragment());
                break;
            case R.id.forground:
                editorListener.switchFragment(new ForegroundFragment());
                break;
        }
    }
}
