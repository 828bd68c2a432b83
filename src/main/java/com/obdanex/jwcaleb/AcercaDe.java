package com.obdanex.jwcaleb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * AcercaDe.java
 *
 * Builds the "acerca de" dialog: the app's name, its version and the contact address.
 *
 */
public class AcercaDe {

    /**
     * The kinds of dialog this class builds; the about dialog is the only one.
     */
    public enum ContantEnum {
        AcercaDe
    }

    Context m_Contexto;

    public AcercaDe(Context Contexto) {
        m_Contexto = Contexto;
    }

    /**
     * Every call builds the same about dialog, whatever Tipo holds.
     */
    public AlertDialog getFullLogDialog(ContantEnum Tipo) {
        // The version is the one the manifest gives the package.
        String VersionName = "";
        // If the package lookup fails, the version stays empty and the dialog still shows, with a
        // blank where the version goes.
        try {
            VersionName = m_Contexto.getPackageManager()
                                    .getPackageInfo(m_Contexto.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Aviso", "No se encuentra el paquete", e);
        }

        // The format arguments go in this order: app name, version, contact address. The tests
        // build the same text with "1.0".
        String Texto = m_Contexto.getString(R.string.acercade_texto,
                                            m_Contexto.getString(R.string.app_name),
                                            VersionName,
                                            m_Contexto.getString(R.string.correo_obdanex_gmail));

        // With a null listener, OK only dismisses the dialog.
        return new AlertDialog.Builder(m_Contexto)
                .setTitle(R.string.acerca_de)
                .setMessage(Texto)
                .setPositiveButton("OK", null)
                .create();
    }
}
