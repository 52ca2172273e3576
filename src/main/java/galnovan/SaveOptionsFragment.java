/*
 * Shows a panel of save and app actions in the editor and forwards most taps to the EditorCallback
 * given through setEditor. The three save buttons call setFlip with different flag pairs, and the
 * purchase button sends a text through setTextContent. The rate button opens a store page, and the
 * draft button only shows a toast.
 */
package galnovan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Priverio.inc.logomaker.R;
import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;

public class SaveOptionsFragment extends BaseEditFragment implements View.OnClickListener{
    View rootView;
    EditorCallback callback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.save_fragment_layout,container,false);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel takes the container's height minus the button bar and a small margin; a 1600
        // px container with a 200 px bar leaves 1400 px less that margin. The container must
        // already be laid out and must hold container_buttons_holder.
        layoutParams.height=container.getHeight()-(container.findViewById(R.id.container_buttons_holder).getHeight()+DimenUtils.dpToPx(rootView.getResources().getDimension(R.dimen._1sdp),rootView.getContext()));
        layoutParams.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        rootView.setLayoutParams(layoutParams);
        bindClickListeners();
        return rootView;
    }

    @Override
    public void setEditor(EditorCallback editor) {
        callback=editor;
    }

    private void bindClickListeners(){
        View saveCrop=rootView.findViewById(R.id.saveCrop);
        View saveAsPng=rootView.findViewById(R.id.savepng);
        View saveAsJpeg=rootView.findViewById(R.id.savejpeg);
        View saveAsDraft=rootView.findViewById(R.id.savedraft);
        View rate=rootView.findViewById(R.id.rate);
        View purchase=rootView.findViewById(R.id.purchase);

        saveAsJpeg.setOnClickListener(this);
        saveAsDraft.setOnClickListener(this);
        saveCrop.setOnClickListener(this);
        saveAsPng.setOnClickListener(this);
        rate.setOnClickListener(this);
        purchase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // callback must be set through setEditor before any tap, because each save case and the
        // purchase case call it directly.
        switch (v.getId()){
            case R.id.savejpeg:
                callback.setFlip(false,false);
                break;
            case R.id.savedraft:
                Toast.makeText(rootView.getContext(),"Comming Soon",Toast.LENGTH_LONG).show();
                break;
            case R.id.saveCrop:
                callback.setFlip(false,true);
                break;
            case R.id.savepng:
                callback.setFlip(true,false);
                break;
            case R.id.rate:
                // Opens the store details page for the package name held in the my_package string
                // resource.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getResources().getString(R.string.my_package)));
                startActivity(intent);
                break;
            case R.id.purchase:
                callback.setTextContent(" Purchase ALL");
        }
    }
}
