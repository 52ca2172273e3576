/*
 * Walks the app from launch. The splash must show a spinning loader and start MainActivity within
 * six seconds of real time. That screen must request storage permission, hold a banner AdView, and
 * start the editor, the editor in template mode and the gallery from its buttons. Robolectric
 * records started intents instead of launching them, so each step reads getNextStartedActivity.
 */
package priverio.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import com.Priverio.inc.logomaker.R;
import com.facebook.ads.AdView;
import com.victor.loading.rotate.RotateLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import priverio.logomaker.pro.MainActivity;
import priverio.logomaker.pro.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashSpinsThenOpensMainWhoseButtonsOpenEditorTemplatesAndGallery() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(((RotateLoading) splash.findViewById(R.id.book_loading)).isStart());
        Intent next = null;
        // Polls every 50 ms of real time without idling the looper; if nothing starts within 6 s,
        // next stays null and the following line fails.
        for (long end = System.currentTimeMillis() + 6000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the recorded intent carries over whatever extras the splash
        // put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_ad_container)).getChildAt(0) instanceof AdView);
        main.findViewById(R.id.start_button).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), editor.getComponent().getClassName());
        // IS_T_S marks template mode: it is absent or false from the start button and true from
        // the template button.
        assertTrue(!editor.getBooleanExtra("IS_T_S", false));
        main.findViewById(R.id.template_button).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("IS_T_S", false));
        main.findViewById(R.id.gallery).performClick();
        assertEquals(Gallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
