/*
 * Exercises the suggestion form that the toolbar's suggestions item opens. Each click with a field
 * missing is expected to raise an alert, the subject being checked before the message. Only when
 * both fields are filled does the click start a chooser wrapping an ACTION_SEND mail to the app's
 * address. The body must begin with the typed text, a dashed separator, the footer string and app,
 * version and OS lines, and must contain the device model. A second test recreates the activity
 * with the form open.
 */
package com.obdanex.jwcaleb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CorreoFragmentTest {

    @Test
    public void pideAsuntoYMensajeYLuegoEnviaElCorreoConLosDatosDelTerminal() {
        MainActivity actividad = Robolectric.setupActivity(MainActivity.class);
        ((Toolbar) actividad.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_main_sugerencias, 0);
        // Fragment transactions commit asynchronously, so the EditTexts can only be found after
        // this idle.
        shadowOf(actividad.getMainLooper()).idle();
        EditText asunto = (EditText) actividad.findViewById(R.id.correo_txt_asunto);
        EditText mensaje = (EditText) actividad.findViewById(R.id.correo_txt_mensaje);

        // With both fields empty, the message expected is the subject one; the latest dialog is
        // the one this click raised.
        actividad.findViewById(R.id.correo_btn_enviar).performClick();
        assertEquals(actividad.getString(R.string.introduce_asunto),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        asunto.setText("Una idea");
        actividad.findViewById(R.id.correo_btn_enviar).performClick();
        assertEquals(actividad.getString(R.string.introduce_mensaje),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither rejected click has started an activity, so nothing is sent until both fields
        // hold text.
        assertNull(shadowOf(actividad).getNextStartedActivity());

        mensaje.setText("Más canciones, por favor");
        actividad.findViewById(R.id.correo_btn_enviar).performClick();
        Intent selector = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{actividad.getString(R.string.correo_obdanex_gmail)},
                correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Una idea", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        String texto = correo.getStringExtra(Intent.EXTRA_TEXT);
        // The exact prefix stops at "OS Version : " because the value after it depends on the
        // running environment; VersionCode 1 and VersionName 1.0 are fixed expectations.
        assertTrue(texto, texto.startsWith("Más canciones, por favor\n\n----------------------------\n"
                + actividad.getString(R.string.pie_correo)
                + "\n APP : " + actividad.getString(R.string.app_name)
                + "\n VersionCode : 1\n VersionName : 1.0\n OS Version : "));
        assertTrue(texto, texto.contains("\n Model : " + Build.MODEL + "\n"));
    }

    @Test
    public void elFormularioAbiertoNoImpideRehacerLaActividad() {
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        ((Toolbar) controlador.get().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_main_sugerencias, 0);
        shadowOf(controlador.get().getMainLooper()).idle();

        // Recreation must rebuild the activity while the form is open, and the title shows it
        // comes back on the Videos page.
        controlador.recreate();
        assertEquals(controlador.get().getString(R.string.videos),
                controlador.get().getSupportActionBar().getTitle());
    }
}
