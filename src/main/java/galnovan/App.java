package galnovan;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;

/**
 * imageLoader and displayOptions stay null until onCreate has run.
 */
public class App extends Application {

    private d.d.a.b.d_2 imageLoader;

    public d.d.a.b.d_2 getImageLoader() {
        return imageLoader;
    }

    private d.d.a.b.c_2 displayOptions;

    public d.d.a.b.c_2 getDisplayOptions() {
        return displayOptions;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // This cache directory is handed to the configuration below.
        File cacheDir = d.d.a.c.e.a(getApplicationContext());

        // displayOptions is built first because the configuration below receives it.
        d.d.a.b.c_2.b_2 defaultOptionsBuilder = new d.d.a.b.c_2.b_2();
        defaultOptionsBuilder.a(true);
        defaultOptionsBuilder.b(true);
        defaultOptionsBuilder.c(true);
        defaultOptionsBuilder.d(true);
        defaultOptionsBuilder.a(Bitmap.Config.RGB_565);
        displayOptions = defaultOptionsBuilder.a();
        d.d.a.b.e.b_2 configBuilder = new d.d.a.b.e.b_2(getApplicationContext());
        configBuilder.e(10);
        configBuilder.f(4);
        configBuilder.a(d.d.a.b.j.g.FIFO);
        configBuilder.b();
        // 2 * 1024 * 1024 = 2,097,152.
        configBuilder.a(new d.d.a.a.b.b.b_2(2 * 1024 * 1024));
        configBuilder.c(2 * 1024 * 1024);
        configBuilder.d(13);
        configBuilder.a(new d.d.a.a.a.b.b_2(cacheDir));
        // 50 * 1024 * 1024 = 52,428,800.
        configBuilder.b(50 * 1024 * 1024);
        configBuilder.a(500);
        configBuilder.a(new d.d.a.a.a.c.b_2());
        configBuilder.a(new d.d.a.b.m.a_2(getApplicationContext()));
        configBuilder.a(new d.d.a.b.k.a_2(true));
        configBuilder.a(displayOptions);
        configBuilder.c();
        d.d.a.b.e config = configBuilder.a();
        imageLoader = d.d.a.b.d_2.c();
        imageLoader.a(config);
    }
}
