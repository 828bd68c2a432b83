/*
 * Hosts a toolbar, a navigation drawer and three shortcut buttons, and routes all of them through
 * AbrirUrl, which maps a menu item id to a title and a URL from string resources and puts a new
 * VisorwebFragment for that URL into frame_container. The toolbar's options menu instead opens the
 * app's store link, a share chooser or the about dialog, or swaps in CorreoFragment for
 * suggestions. A back press closes the drawer first; otherwise it needs a second press while the
 * exit toast is still showing before the activity finishes. onCreate loads the videos page, so the
 * container holds a page from the start.
 */
package com.obdanex.jwcaleb;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 *  MainActivity.java
 *
 *  Actividad que muestra un Menu con diseño de Material Design
 */

public class MainActivity extends AppCompatActivity
                           implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener  {

    private ActionBarDrawerToggle mDrawerToggle;

    private Toast ToastSalir;
    private CharSequence mTitle;
    private AcercaDe m_AcercaDe;

    /**
     * Each button is wired to this activity's onClick, which maps it to a drawer menu id.
     */
    ImageButton btnVideos, btnCanciones, btnActividades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and keeps it in step with the drawer;
        // syncState aligns the icon with the drawer's state right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        btnVideos      = (ImageButton) findViewById(R.id.btnVideos);
        btnCanciones   = (ImageButton) findViewById(R.id.btnCanciones);
        btnActividades = (ImageButton) findViewById(R.id.btnActividades);
        btnVideos.setOnClickListener(this);
        btnCanciones.setOnClickListener(this);
        btnActividades.setOnClickListener(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Opens the videos page on start so the content area is not left empty.
        AbrirUrl(R.id.menu_Videos);
    }

    /**
     * Any id outside the chain below leaves the title as the app name and the URL empty, and a
     * fragment is still created and shown with that empty URL.
     */
    public void AbrirUrl(Integer id) {

        String url = "";
              String Titulo = getString(R.string.app_name);
        // id is an Integer, so each == unboxes it and compares values; a null id would throw when
        // unboxed.
        if (id == R.id.menu_Videos) {
            Titulo = getString(R.string.videos);
            url = getString(R.string.url_videos);
        } else if (id == R.id.menu_Actividades) {
            Titulo = getString(R.string.actividades);
            url = getString(R.string.url_actividades);
        } else if (id == R.id.menu_Canciones) {
            Titulo = getString(R.string.canciones);
            url = getString(R.string.url_canciones);
        } else if (id == R.id.menu_Niños) {
            Titulo = getString(R.string.niños);
            url = getString(R.string.url_niños);
        } else if (id == R.id.menu_obdanex) {
            Titulo = getString(R.string.menu_obdanex);
            url = getString(R.string.url_obdanex);
        } else if (id == R.id.menu_blog) {
            Titulo = getString(R.string.menu_blog);
            url = getString(R.string.url_blog);
        } else if (id == R.id.menu_otras_app) {
            Titulo = getString(R.string.menu_otrasapp);
            url = getString(R.string.url_otrasapp);
        }


        // update the main content by replacing fragments
        Fragment fragment = new VisorwebFragment(this, url, "", false);


        if (fragment != null) {
            FragmentManager fm = getFragmentManager();
            // replace drops whatever page was in the container, and with no back stack entry a
            // back press goes to onBackPressed instead of the previous page.
            fm.beginTransaction().replace(R.id.frame_container, fragment).commit();

            // update title and subtitle
            getSupportActionBar().setTitle(Titulo);
            getSupportActionBar().setSubtitle(mTitle);
        } else {
            // error in creating fragment
            Log.e("Aviso", "Error cuando se crea el fragment");
        }
    }



    @Override
    public void onBackPressed() {
        // Presses run through three states: open drawer, then no exit toast showing, then toast
        // showing. For example, with the drawer closed, the first press shows the toast and a
        // second press during the long toast finishes the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(ToastSalir != null && ToastSalir.getView().isShown()) {
            ToastSalir.cancel();
            finish();
        } else  {
            ToastSalir = Toast.makeText(this,"Pulsa de nuevo para salir", Toast.LENGTH_LONG);
            ToastSalir.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This stays true unless the method reaches the fragment block below without a fragment.
        boolean ResultadoOK = true;

        String Titulo = "";
        Fragment fragment = null;

        // Store, share and about return early. Only suggestions sets a fragment; home and any
        // unmatched item reach the block below with fragment null, which logs and makes the method
        // return false.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;

            case R.id.menu_main_votar:
                Intent VoteIntent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW on the store URL resource lets whichever app handles that link open
                // it.
                VoteIntent.setData(Uri.parse(this.getString(R.string.url_apk)));
                startActivity(VoteIntent);

                return ResultadoOK;


            case R.id.menu_main_sugerencias:
                Titulo = this.getString(R.string.enviar_sugerencias);
                fragment = new CorreoFragment(this);
                break;

            case R.id.menu_main_compartir:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,       getString(R.string.compartir_msg_1));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.compartir_msg_2));
                // FLAG_ACTIVITY_NEW_TASK starts the chooser's target in its own task.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.compartir_con)));
                return ResultadoOK;

            case R.id.menu_main_acercade:
                // A new AcercaDe is made on each tap and kept in the field, and the dialog it
                // returns is shown at once.
                m_AcercaDe = new AcercaDe(this);
                m_AcercaDe.getFullLogDialog(AcercaDe.ContantEnum.AcercaDe).show();
                return ResultadoOK;

            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

            // update title and subtitle
            getSupportActionBar().setTitle(Titulo);
            getSupportActionBar().setSubtitle(mTitle);
        } else {
            // error in creating fragment
            Log.e("Aviso", "Error cuando se crea el fragment");
            ResultadoOK = false;
        }

        return  ResultadoOK;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer passes its item id straight to AbrirUrl, so a drawer item without a branch
        // there opens an empty URL under the app name.
        AbrirUrl(item.getItemId());

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The buttons reuse the drawer menu ids, so they open the same pages with the same titles
        // as the matching drawer items.
        switch (v.getId()) {
            case R.id.btnVideos:
                AbrirUrl(R.id.menu_Videos);
                break;

            case R.id.btnCanciones:
                AbrirUrl(R.id.menu_Canciones);
                break;

            case R.id.btnActividades:
                AbrirUrl(R.id.menu_Actividades);
                break;
        }
    }

}
