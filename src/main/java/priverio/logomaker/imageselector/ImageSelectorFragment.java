/*
 * Panel with two buttons, each of which launches the image cropper. The decoded crop is then
 * handed to the editor. Clicking a button records which button was pressed in asBackground before
 * the cropper starts. onActivityResult reads that flag to choose the editor call. The background
 * button checks the write-storage permission first; without it, the panel requests the permission
 * with code 203, and onRequestPermissionsResult starts the cropper once it is granted. The sticker
 * button starts the cropper directly. setEditor must have been called before a crop result
 * arrives.
 */
package priverio.logomaker.imageselector;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Priverio.inc.logomaker.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import priverio.logomaker.editor.EditorCallback;
import priverio.logomaker.fragment.BaseEditFragment;
import galnovan.DimenUtils;

public class ImageSelectorFragment extends BaseEditFragment implements View.OnClickListener {

    View view;
    EditorCallback editor;
    ViewGroup container;
    /**
     * Stays true until the sticker button is clicked; each click sets it again before the cropper
     * starts.
     */
    private boolean asBackground=true;

    /**
     * Reads the container's current size, so it must run after container is assigned and the
     * container has been laid out. A zero height would give negative button heights.
     */
    private void layoutButtons()
    {
        View backgroundButton=view.findViewById(R.id.set_as_background);
        View stickerButton=view.findViewById(R.id.set_as_sticker);
        RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) backgroundButton.getLayoutParams();
        // Example: a container 1000 px high, a 200 px button holder, and 25 dp equal to 50 px give
        // (1000 - 200 - 50) / 2 = 375 px per button.
        int height=(container.getHeight()-container.findViewById(R.id.container_buttons_holder).getHeight()-DimenUtils.dpToPx(25,getContext()))/2;
        // Each button takes half the container width less 40 px; at 720 px wide that is 320 px.
        // Only the background button gets the 20 px left margin.
        param.width=container.getWidth()/2-40;
        param.height=height;
        param.setMargins(20,0,0,0);
        backgroundButton.setLayoutParams(param);

        param= (RelativeLayout.LayoutParams) stickerButton.getLayoutParams();
        param.width=container.getWidth()/2-40;
        param.height=height;

        stickerButton.setLayoutParams(param);
        backgroundButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.image_selector_fragment_layout,container,false);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel fills the container height minus the button holder and a further 30 px. It is
        // then anchored bottom-centre.
        param.height=container.getHeight()-(container.findViewById(R.id.container_buttons_holder).getHeight()+30);
        param.gravity= Gravity.CENTER|Gravity.BOTTOM;
        view.setLayoutParams(param);
        // Must be assigned before layoutButtons, which measures this container.
        this.container=container;
        layoutButtons();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. Any OK result delivered to this fragment is read as a
        // cropper result, whatever the request code.
        if(resultCode==RESULT_OK)
        {
            CropImage.ActivityResult result=CropImage.getActivityResult(data);
            Uri imageUri=result.getUri();
            try {
                // Decodes the full cropped image from its content Uri. On IOException the trace is
                // printed and the editor receives nothing.
                Bitmap bitmap= MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),imageUri);
                // The background button (flag true) leads to applyBitmap; the sticker button (flag
                // false) leads to setBackgroundImage.
                if(asBackground)
                    editor.applyBitmap(bitmap);
                else
                    editor.setBackgroundImage(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is read, matching the single permission requested in onClick; the
        // request code is not checked. An interrupted request arrives with no entries.
        if(permissions.length>0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]))
            if(grantResults[0]== PackageManager.PERMISSION_GRANTED)
            {
                // The cropper asks for a picture, as when the permission was already granted.
                CropImage.ActivityBuilder b=CropImage.activity();
                b.setGuidelines(CropImageView.Guidelines.ON);
                b.start(getContext(),this);
            }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setEditor(EditorCallback callback) {
        editor=callback;
    }

    public File createTempImageFile() {
        // Fixed name in the external storage root, so each call replaces the file left by the
        // previous one.
        File file=new File (Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+  "tmp_3d_name_make.jpg");

        try {
            // The existing file is deleted first so that createNewFile creates a new empty file.
            // On any failure a toast is shown and null is returned.
            if(file.exists())
                file.delete();
            file.createNewFile();
            return file;
        } catch (Exception e) {
            Toast.makeText(getContext(),"Unable To fetch file make sure read and write permissions are given",Toast.LENGTH_LONG).show();
            return null;
        }
    }


    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.set_as_background:
                asBackground=true;
                // Below API 23 the version test fails, so this path always goes to the permission
                // request.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M
                        && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
                {
                    CropImage.ActivityBuilder builder=CropImage.activity();
                    builder.setGuidelines(CropImageView.Guidelines.ON);
                    builder.start(getContext(),this);
                }
                else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},203);
                break;
            // This path starts the cropper without any permission check.
            case R.id.set_as_sticker:
                asBackground=false;
                CropImage.ActivityBuilder builder=CropImage.activity();
                builder.setGuidelines(CropImageView.Guidelines.ON);
                builder.start(getContext(),this);
                break;
        }
    }
}
