/*
 * Drives MainActivity through its navigation. Each side-menu entry and each home button must set
 * the action bar title and load its URL in the WebView. Back first closes the drawer and then
 * shows a "press again" toast without finishing. The toolbar menu must start the rate and share
 * intents, open the suggestion form and show the about dialog. A fresh activity is built before
 * each test, and the idle helper runs queued work and the drawer's slide before every check.
 */
package com.obdanex.jwcaleb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity actividad;
    private DrawerLayout drawer;

    @Before
    public void arrancar() {
        actividad = Robolectric.setupActivity(MainActivity.class);
        drawer = (DrawerLayout) actividad.findViewById(R.id.drawer_layout);
        // Settles the startup page and the drawer before any test reads them.
        idle();
    }

    /** Lets the queued work and the drawer's slide run; the slide moves on each frame a device draws. */
    private void idle() {
        // Advancing the clock by a second makes delayed posts due; computeScroll then lets the
        // drawer finish settling, and the final idle runs whatever that step posted.
        shadowOf(actividad.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(actividad.getMainLooper()).idle();
    }

    /**
     * The WebView is looked up afresh on each call rather than cached, so the check always reads
     * the view now in the container.
     */
    private void assertPagina(int titulo, String url) {
        idle();
        assertEquals(actividad.getString(titulo), actividad.getSupportActionBar().getTitle());
        WebView visor = (WebView) actividad.findViewById(R.id.visorweb_webview);
        assertEquals(url, shadowOf(visor).getLastLoadedUrl());
    }

    @Test
    public void cadaEntradaDelMenuLateralAbreSuPaginaYCierraElMenu() {
        // Each row holds a side-menu item id, the title string expected afterwards and the string
        // resource holding the URL that must load.
        int[][] entradas = {
                {R.id.menu_Videos, R.string.videos, R.string.url_videos},
                {R.id.menu_Actividades, R.string.actividades, R.string.url_actividades},
                {R.id.menu_Canciones, R.string.canciones, R.string.url_canciones},
                {R.id.menu_Niños, R.string.niños, R.string.url_niños},
                {R.id.menu_obdanex, R.string.menu_obdanex, R.string.url_obdanex},
                {R.id.menu_blog, R.string.menu_blog, R.string.url_blog},
                {R.id.menu_otras_app, R.string.menu_otrasapp, R.string.url_otrasapp}};
        NavigationView menuLateral = (NavigationView) actividad.findViewById(R.id.nav_view);
        for (int[] entrada : entradas) {
            // Opening without animation leaves the drawer fully open at once, so the closed state
            // asserted below comes from the menu choice.
            drawer.openDrawer(GravityCompat.START, false);
            menuLateral.getMenu().performIdentifierAction(entrada[0], 0);
            assertPagina(entrada[1], actividad.getString(entrada[2]));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        // An id that matches no menu entry is expected to fall back to the app name as title and
        // an empty URL.
        actividad.AbrirUrl(-1);
        assertPagina(R.string.app_name, "");
    }

    @Test
    public void losBotonesAbrenSuPagina() {
        actividad.findViewById(R.id.btnCanciones).performClick();
        assertPagina(R.string.canciones, actividad.getString(R.string.url_canciones));
        actividad.findViewById(R.id.btnActividades).performClick();
        assertPagina(R.string.actividades, actividad.getString(R.string.url_actividades));
        actividad.findViewById(R.id.btnVideos).performClick();
        assertPagina(R.string.videos, actividad.getString(R.string.url_videos));
    }

    @Test
    public void atrasCierraElMenuLateralYLuegoAvisaAntesDeSalir() {
        drawer.openDrawer(GravityCompat.START, false);
        // The first Back only closes the drawer, so no toast may exist yet.
        actividad.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());

        // With the drawer shut, the second Back must show the warning and leave the activity
        // running.
        actividad.onBackPressed();
        assertEquals("Pulsa de nuevo para salir", ShadowToast.getTextOfLatestToast());
        assertFalse(actividad.isFinishing());
    }

    @Test
    public void elMenuDeOpcionesVotaCompartePideSugerenciasYMuestraAcercaDe() {
        Toolbar toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.menu_main_votar, 0);
        Intent votar = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, votar.getAction());
        assertEquals(actividad.getString(R.string.url_apk), votar.getDataString());

        toolbar.getMenu().performIdentifierAction(R.id.menu_main_compartir, 0);
        // Sharing goes through a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent selector = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals("text/plain", compartir.getType());
        assertEquals(actividad.getString(R.string.compartir_msg_1), compartir.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(actividad.getString(R.string.compartir_msg_2), compartir.getStringExtra(Intent.EXTRA_TEXT));

        toolbar.getMenu().performIdentifierAction(R.id.menu_main_sugerencias, 0);
        // The idle lets the fragment transaction commit before the container is inspected.
        idle();
        assertTrue(actividad.getFragmentManager().findFragmentById(R.id.frame_container) instanceof CorreoFragment);
        assertEquals(actividad.getString(R.string.enviar_sugerencias), actividad.getSupportActionBar().getTitle());

        toolbar.getMenu().performIdentifierAction(R.id.menu_main_acercade, 0);
        AlertDialog acercaDe = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(acercaDe.isShowing());
        // "1.0" is the version name AcercaDe reads from the package info and formats into
        // acercade_texto with the app name and mail address, so the dialog message must match this
        // text exactly.
        assertEquals(actividad.getString(R.string.acercade_texto, actividad.getString(R.string.app_name), "1.0",
                actividad.getString(R.string.correo_obdanex_gmail)), shadowOf(acercaDe).getMessage().toString());
    }
}
