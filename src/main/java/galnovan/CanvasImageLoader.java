/*
 * Builds image paths from a root directory, folder, name prefix, 1-based index and suffix, and
 * hands them to the ImageLoader taken from the App class. Callers create an instance and set
 * rootDir, folder, namePrefix and suffix through the chained setters before any load, plus count
 * and listener for loadAll. The paths are joined at call time, so an unset field shows up as the
 * text "null" in the path. Thumbnails come from the folder itself and full-size images come from
 * the same file name in folder + "_O".
 */
package galnovan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.victor.loading.rotate.RotateLoading;

public class CanvasImageLoader {
    private Context context;
    private String folder,namePrefix,suffix,rootDir;
    private int count=0;
    private DisplayImageOptions displayOptions ;
    private ImageLoader imageLoader ;
    private BitmapCallback listener;

    public static CanvasImageLoader create(Context context){
        return new CanvasImageLoader(context);
    }
    private CanvasImageLoader(Context context) {
        this.context = context;
        // The application context must be an App, or this cast throws ClassCastException; both the
        // loader and the display options come from it.
        imageLoader = ((App)this.context.getApplicationContext()).getImageLoader();
        displayOptions=((App)this.context.getApplicationContext()).getDisplayOptions();
    }

    public CanvasImageLoader setCount(int count) {
        this.count = count;
        return this;
    }

    public CanvasImageLoader setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public CanvasImageLoader setListener(BitmapCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Loads image i into imageView, e.g. rootDir "/sd", folder "logos", prefix "logo", suffix
     * ".png" and i 3 give "/sd/logos/logo3.png". No DisplayImageOptions are passed, so the
     * loader's configured defaults apply. The spinner is started and shown when loading begins,
     * and stopped and hidden on success or failure.
     */
    public void loadThumbnail(int i, final ImageView imageView, final RotateLoading loading){
        imageLoader.displayImage(rootDir+"/"+folder+"/"+namePrefix+i+suffix, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loading.start();
                loading.setVisibility(View.VISIBLE);
            }



            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading.stop();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading.stop();
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Works like loadThumbnail but reads from folder + "_O", so the example becomes
     * "/sd/logos_O/logo3.png". callback gets the bitmap only on success, after the spinner is
     * hidden; a failure reports nothing.
     */
    public void loadFullSize(final int i, final ImageView imageView, final RotateLoading loading, final BitmapCallback callback){
        imageLoader.displayImage(rootDir+"/" + folder + "_O/" + namePrefix +i +suffix, imageView, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loading.start();

                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading.stop();

                loading.setVisibility(View.GONE);
                callback.onBitmapLoaded(loadedImage);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading.stop();
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Queues one request per index from 1 to count inclusive, so a count of 0 issues none.
     * listener is called once for each image that loads, in completion order rather than index
     * order, and must be set first. Returns true as soon as the requests are queued.
     */
    public boolean loadAll(){
        for(int i=1;i<=count;i++){
            imageLoader.loadImage(rootDir+"/"+folder+"/"+namePrefix+i+suffix,displayOptions,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.onBitmapLoaded(loadedImage);
                }
            });

        }
        return true;
    }

    public boolean loadWithDialog(final int i, final BitmapCallback callback){
        final Dialog dialog=new Dialog(context);
        dialog.setContentView(com.Priverio.inc.logomaker.R.layout.progress_dialog_layout);
                // Not bound to a view, so the full-size bitmap reaches the caller only through
                // callback. The dialog created above appears when loading starts and is dismissed
                // on success or failure.
                imageLoader.loadImage(rootDir+"/"+folder+"_O"+"/"+namePrefix+i+suffix,displayOptions,new SimpleImageLoadingListener() {



                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        dialog.show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        dialog.dismiss();

                        callback.onBitmapLoaded(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        dialog.dismiss();
                    }
                });

        return true;
    }

    public CanvasImageLoader setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public CanvasImageLoader setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        return this;
    }

    public CanvasImageLoader setRootDir(String rootDir) {
        this.rootDir = rootDir;
        return this;
    }

    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap);

    }

}
