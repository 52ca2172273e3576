/*
 * Template flow in three dialogs: this full-screen list of logo categories, a slogan form opened
 * by a category tap, and a grid of templates opened by the form's generate button. TemplateAdapter
 * fills the template grid from the "logo_details" metadata of the chosen category and also
 * receives the typed company name and slogan. Picking a template adds a square "Logo" canvas and
 * the text through EditorCallback, then closes all three dialogs. An interstitial is loaded up
 * front and shown, if it is ready, each time templates are generated.
 */
package galnovan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdHelper;

import com.Priverio.inc.logomaker.R;
import com.facebook.ads.InterstitialAd;

import priverio.logomaker.editor.EditorCallback;

public class TemplateCategoryDialog extends Dialog implements TemplateAdapter.TemplateSelectListener, View.OnClickListener,DialogInterface.OnKeyListener{

    EditorCallback callback;
    private Dialog sloganDialog;
    Dialog templateDialog;
    InterstitialAd interstitialAd;

    public TemplateCategoryDialog(Context context) {
        super(context,android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.template_category_layout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup viewGroup = findViewById(R.id.template_cats);
        for (int i = 0; i<CategoryData.categoryNames.length; i++){
            View view = inflater.inflate(R.layout.template_scroller_item,viewGroup,false);
            // The tag is an Integer index; onClick turns it back into an int through its string
            // form.
            view.setTag(i);
            ((TextView)view.findViewById(R.id.cat_des)).setText(CategoryData.categoryNames[i]);
            ((ImageView)view.findViewById(R.id.cat_image)).setImageResource(CategoryData.categoryIcons[i]);
            viewGroup.addView(view);
            ((LinearLayout.LayoutParams)view.getLayoutParams()).topMargin = 20;
            view.invalidate();
            view.setOnClickListener(this);
        }
        if (!AdHelper.adsDisabled) {
            loadInterstitial();
        }
        this.setOnKeyListener(this);
    }

    private void loadInterstitial(){
        // The ad unit id comes from the facebook_inter string resource.
        interstitialAd = new InterstitialAd(getContext(), getContext().getResources().getString(R.string.facebook_inter));
        interstitialAd.loadAd();
    }

    private void showSloganDialog(int index){
        // A new slogan dialog is created on every category tap and replaces the one held in
        // sloganDialog.
        sloganDialog = new Dialog(getContext(),android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        sloganDialog.setContentView(R.layout.template_slogan);
        sloganDialog.findViewById(R.id.generate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String companyName = ((EditText)sloganDialog.findViewById(R.id.name_company)).getText().toString();
                String slogan = ((EditText)sloganDialog.findViewById(R.id.slogan_company)).getText().toString();
                // Both fields must be non-empty; otherwise a toast asks for them and nothing
                // loads.
                if (!companyName.isEmpty()&&!slogan.isEmpty())
                    loadTemplates(index, companyName, slogan);
                else
                    Toast.makeText(getContext(),"Please Input Company Name and Slogan",Toast.LENGTH_LONG).show();
            }
        });
        sloganDialog.show();
    }

    private void loadTemplates(int id, final String companyName, final String slogan){
        // The ads flag is checked first because interstitialAd is only created when ads are
        // enabled.
        if (!AdHelper.adsDisabled) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
        templateDialog = new Dialog(getContext(),android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        templateDialog.setContentView(R.layout.template_layout);
        // Shown empty at once; populateTemplates fills it when the metadata arrives.
        templateDialog.show();
        MetadataFetcher.fetchMetadata(getContext(),"logo_details", id, new MetadataFetcher.MetadataCallback() {
            @Override
            public void onMetadataLoaded(String folder, String namePrefix, int itemCount) {
                // Fills whatever dialog templateDialog holds when the reply lands.
                populateTemplates(folder, namePrefix, itemCount, companyName, slogan);
            }
        });

    }

    private void populateTemplates(String folder, String namePrefix, int itemCount, final String companyName, final String slogan){
        RecyclerView recyclerView = templateDialog.findViewById(R.id.template_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.setHasFixedSize(true);
        TemplateAdapter adapter = new TemplateAdapter(getContext(), "http://assets.example",folder,namePrefix,itemCount,companyName,slogan);
        adapter.setListener(this);
        adapter.setEditorCallback(callback);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onTemplateChosen(Bitmap bitmap, String companyName, String slogan, Typeface typeface, int color, int stroke) {
        Point point = new Point();
        this.getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        // The screen width sets a square canvas 50 pixels narrower. On a display 1080 wide, the
        // canvas is 1030 by 1030.
        int size = point.x;
        callback.addSticker(size-50, size-50,"Logo");
        callback.addText(bitmap,companyName,slogan, typeface, color,stroke);
        // All three dialogs close. sloganDialog is non-null here because templates can only be
        // reached through its generate button.
        templateDialog.dismiss();
        this.dismiss();
        sloganDialog.dismiss();
    }

    public void setListener(EditorCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        showSloganDialog(Integer.parseInt(v.getTag().toString()));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and passed to callback.redo once, on release, instead of closing the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_UP)
                callback.redo();
            return true;
        }
        return false;
    }
}
