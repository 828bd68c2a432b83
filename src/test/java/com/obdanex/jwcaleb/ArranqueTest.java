/*
 * Checks that starting the app the way the launcher does lands on the Videos page. It resolves the
 * package's MAIN/LAUNCHER intent to an activity class and builds that activity with the same
 * intent. It then compares the action bar title and the WebView's last loaded URL with the Videos
 * strings.
 */
package com.obdanex.jwcaleb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, with the Videos page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void elLanzadorAbreLaPaginaDeVideos() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest is consulted instead of naming MainActivity, so the cast below fails if the
        // launcher entry points to any other activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanzador, 0);
        Class<? extends Activity> clase =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        MainActivity actividad = (MainActivity) Robolectric.buildActivity(clase, lanzador).setup().get();
        // Queued main-thread work runs here, before the title and the WebView are read.
        shadowOf(actividad.getMainLooper()).idle();

        assertEquals(actividad.getString(R.string.videos), actividad.getSupportActionBar().getTitle());
        WebView visor = (WebView) actividad.findViewById(R.id.frame_container).findViewById(R.id.visorweb_webview);
        assertEquals(actividad.getString(R.string.url_videos), shadowOf(visor).getLastLoadedUrl());
    }
}
