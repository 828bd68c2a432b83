/*
 * Tests the WebView page fragment inside MainActivity. It covers the cache mode and font size
 * against the network state and the "Ajustes" preferences, the progress bar and saved title, and
 * the error page. It also covers Back through the history, downloads and rebuilding from
 * arguments. Each test reads the WebView through visorActual, which idles the looper first so a
 * just-committed fragment has its view in place. The fragment's WebChromeClient, WebViewClient and
 * DownloadListener are fetched from the shadow and called directly instead of real page loads.
 */
package com.obdanex.jwcaleb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VisorwebFragmentTest {

    private MainActivity actividad;
    private WebView visor;

    @Before
    public void arrancar() {
        actividad = Robolectric.setupActivity(MainActivity.class);
        visor = visorActual();
    }

    private WebView visorActual() {
        shadowOf(actividad.getMainLooper()).idle();
        return (WebView) actividad.findViewById(R.id.visorweb_webview);
    }

    @Test
    public void laCacheSigueALaRedYLaLetraALosAjustes() {
        // With a network present and no stored size, LOAD_DEFAULT and size 12 are the expected
        // starting values.
        assertEquals(WebSettings.LOAD_DEFAULT, visor.getSettings().getCacheMode());
        assertEquals(12, visor.getSettings().getDefaultFontSize());

        // A null active network makes the device look offline, so the next page should use cache
        // first; the size stored under "TamañoLetra" should also reach that page.
        shadowOf((ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        actividad.getSharedPreferences("Ajustes", Context.MODE_PRIVATE).edit().putInt("TamañoLetra", 20).commit();
        actividad.AbrirUrl(R.id.menu_blog);
        // The settings are read from the WebView now in the container, not the one captured at
        // setup.
        visor = visorActual();
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, visor.getSettings().getCacheMode());
        assertEquals(20, visor.getSettings().getDefaultFontSize());
    }

    @Test
    public void laBarraSeVeMientrasCargaYConClaveSeGuardaElTitulo() {
        View barra = actividad.findViewById(R.id.visorweb_progressbar);
        shadowOf(visor).getWebChromeClient().onProgressChanged(visor, 40);
        assertEquals(View.VISIBLE, barra.getVisibility());
        shadowOf(visor).getWebChromeClient().onProgressChanged(visor, 100);
        assertEquals(View.GONE, barra.getVisibility());
        // Without a preference key, a finished load must write nothing to "Ajustes".
        assertTrue(actividad.getSharedPreferences("Ajustes", Context.MODE_PRIVATE).getAll().isEmpty());

        // Passing "UltimaPagina" as the key means a completed load should store the page title
        // under that name.
        actividad.getFragmentManager().beginTransaction().replace(R.id.frame_container,
                new VisorwebFragment(actividad, "https://www.example.org/titulo", "UltimaPagina", false)).commit();
        visor = visorActual();
        shadowOf(visor).getWebChromeClient().onProgressChanged(visor, 100);
        assertNotNull(visor.getTitle());
        assertEquals(visor.getTitle(), actividad.getSharedPreferences("Ajustes", Context.MODE_PRIVATE).getString("UltimaPagina", null));
    }

    @Test
    public void unErrorDeCargaMuestraLaPaginaDeError() {
        shadowOf(visor).getWebViewClient().onReceivedError(visor, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", actividad.getString(R.string.url_videos));
        // The error page is loaded as data, so getLastLoadData holds it, and the description
        // passed in must follow the bold ERROR label.
        assertTrue(shadowOf(visor).getLastLoadData().data.contains("<b>ERROR:</b>net::ERR_NAME_NOT_RESOLVED"));
    }

    @Test
    public void atrasVuelveEnElHistorialSiPuede() {
        // A device's WebView hands its keys to this listener; Robolectric's WebView does not.
        View.OnKeyListener teclas = ReflectionHelpers.getField(
                ReflectionHelpers.getField(visor, "mListenerInfo"), "mOnKeyListener");
        // Without history the listener must return false so Back goes on to the activity; once
        // canGoBack is true it consumes the key and calls goBack exactly once.
        KeyEvent atras = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(teclas.onKey(visor, KeyEvent.KEYCODE_BACK, atras));
        shadowOf(visor).setCanGoBack(true);
        assertTrue(teclas.onKey(visor, KeyEvent.KEYCODE_BACK, atras));
        assertEquals(1, shadowOf(visor).getGoBackInvocations());
    }

    @Test
    public void unaDescargaSeEncolaYSeAvisa() {
        // The saved name comes from the URL path with the "?v=2" query dropped, and the request
        // must target the Download folder.
        shadowOf(visor).getDownloadListener().onDownloadStart("https://www.example.org/ficha.pdf?v=2",
                "agente", "", "application/pdf", 100);
        DownloadManager dm = (DownloadManager) actividad.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("/Download/ficha.pdf"));
        assertEquals(actividad.getString(R.string.descargando_fichero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elSistemaRehaceElVisorConSuPagina() {
        // A separate controller is used so recreation runs on its own activity while the shared
        // one stays untouched.
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        controlador.recreate();
        assertEquals(actividad.getString(R.string.videos), controlador.get().getSupportActionBar().getTitle());

        String blog = actividad.getString(R.string.url_blog);
        // Fragment.instantiate uses the no-argument constructor plus the bundle, as the system
        // does when restoring, so the URL must survive through the arguments alone.
        Fragment rehecho = Fragment.instantiate(actividad, VisorwebFragment.class.getName(),
                new VisorwebFragment(actividad, blog, "", false).getArguments());
        actividad.getFragmentManager().beginTransaction().replace(R.id.frame_container, rehecho).commit();
        visor = visorActual();
        assertEquals(blog, shadowOf(visor).getLastLoadedUrl());
        // Finishing the load on the rebuilt fragment, with an empty key, must complete without
        // throwing.
        shadowOf(visor).getWebChromeClient().onProgressChanged(visor, 100);
    }
}
