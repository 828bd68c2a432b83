/*
 * Collects a subject and a message from two text fields and, when the send button is pressed,
 * checks that both are filled in, appends a block of app and device details to the message, and
 * hands the result to an app the user picks from a send chooser. The context used for the dialogs
 * and the footer comes from the constructor, or from the hosting activity when it is still null in
 * onCreateView. onCreateView must run before any send, since it binds the fields that EnviarEmail
 * reads.
 */
package com.obdanex.jwcaleb;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * CorreoFragment.java
 *
 * Simple fragment that appears in the "frame_container", lets the user send a suggestions e-mail
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CorreoFragment extends Fragment {

    /**
     * Used for the alert dialogs and the footer string, so it must outlive the fragment's own
     * attachment; it is set through the constructor, or from the activity when the system rebuilds
     * the fragment.
     */
    Context m_Contexto;
    /**
     * The view fields are bound in onCreateView and stay null until the layout has been inflated.
     */
    private Button btnEnviar;
    private EditText txtAsunto;
    private EditText txtMensaje;

    /**
     * These are assigned only inside EnviarEmail, just before the footer is built, so they hold
     * nothing until the first valid send.
     */
    private  int  VersionCode;
    private String VersionName;

    /**
     * The system rebuilds the fragment through this constructor after a rotation or a process
     * restore; onCreateView then takes the context from the activity.
     */
    public CorreoFragment() {
    }

    /**
     * The context is taken here rather than from getActivity().
     */
    public CorreoFragment(Context Contexto) {
        m_Contexto = Contexto;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_correo, container, false);

            // This is null only when the no-argument constructor was used.
            if(m_Contexto == null) {
                m_Contexto = getActivity();
            }

            txtAsunto  = (EditText) rootView.findViewById(R.id.correo_txt_asunto);
            txtMensaje = (EditText) rootView.findViewById(R.id.correo_txt_mensaje);
            btnEnviar  = (Button)   rootView.findViewById(R.id.correo_btn_enviar);

            btnEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnviarEmail();
                }
            });
        return rootView;
    }

    /**
     * The subject is checked before the message, so when both are empty only the subject dialog
     * appears, and each tap shows at most one dialog.
     */
    private void EnviarEmail() {

        String Asunto  = txtAsunto.getText().toString();
        String Mensaje = txtMensaje.getText().toString();

        // Only a truly empty field is rejected: a subject of two spaces has length 2 and passes
        // the check.
        if(Asunto.length() < 1) {
            new AlertDialog.Builder(m_Contexto)
                    .setMessage(R.string.introduce_asunto)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        // The listener does nothing, so the button only dismisses the dialog and
                        // the text fields keep what the user typed.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else if(Mensaje.length() < 1) {
            new AlertDialog.Builder(m_Contexto)
                    .setMessage(R.string.introduce_mensaje)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            VersionCode = 1;
            VersionName = "1.0";

            // The footer starts with two line breaks and a rule so it stands apart from the user's
            // text; for example, "Hola" becomes "Hola", a blank line, the rule, the pie_correo
            // string, then one " Key : value" line per detail below.
            String DatosTerminal =   "\n\n----------------------------\n" +
                                     m_Contexto.getString(R.string.pie_correo);
            DatosTerminal = DatosTerminal +
                                    "\n APP : "          + getString(R.string.app_name);
            DatosTerminal = DatosTerminal +
                                    "\n VersionCode : "  + VersionCode;
            DatosTerminal = DatosTerminal +
                                    "\n VersionName : "  + VersionName ;
            DatosTerminal = DatosTerminal +
                                    "\n OS Version : "   + System.getProperty("os.version") +
                                                 "("     + Build.VERSION.INCREMENTAL + ")";
            // The release name is followed by the numeric SDK level in parentheses, for example
            // "7.0(24)".
            DatosTerminal = DatosTerminal +
                                    "\n OS API Level : " + Build.VERSION.RELEASE + "(" +
                                    Build.VERSION.SDK_INT + ")";
            DatosTerminal = DatosTerminal +
                                    "\n Device : "       + Build.DEVICE;
            DatosTerminal = DatosTerminal +
                                    "\n Model : "        + Build.MODEL;
            DatosTerminal = DatosTerminal +
                                    "\n Product : "      + Build.PRODUCT;
            // The display metrics follow the current orientation, so the same device reports "1080
            // x 1920" in portrait and "1920 x 1080" in landscape.
            DatosTerminal = DatosTerminal +
                                    "\n Resolution : "   +
                                    String.valueOf(getResources().getDisplayMetrics().widthPixels) + " x " +
                                    String.valueOf(getResources().getDisplayMetrics().heightPixels);
            DatosTerminal = DatosTerminal +
                                    "\n Density : "      +
                                    String.valueOf(getResources().getDisplayMetrics().densityDpi) + "dpi";

            Mensaje = Mensaje + DatosTerminal;

            Intent itSend = new Intent(Intent.ACTION_SEND);

            itSend.setType("text/plain");
            // EXTRA_EMAIL expects an array of addresses; here it holds a single recipient taken
            // from a string resource.
            itSend.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.correo_obdanex_gmail)});
            itSend.putExtra(Intent.EXTRA_SUBJECT, Asunto);
            itSend.putExtra(Intent.EXTRA_TEXT, Mensaje);

            // ACTION_SEND with text/plain matches any app that accepts plain text, and the chooser
            // makes the user pick one on every send instead of using a default.
            startActivity(Intent.createChooser(itSend, getString(R.string.selecciona_cliente_correo)));
        }
    }
}
