/*
 * Shows a web page in a WebView inside the container, with a progress bar, an offline cache
 * fallback, back-key history navigation and downloads handed to the system DownloadManager. The
 * URL and an optional preferences key come from the constructor and are copied into the arguments,
 * so a fragment rebuilt by the system reads them back in onCreateView. When a page finishes
 * loading and the key is not empty, the page title is saved under that key in the "Ajustes"
 * preferences, the same file whose "TamañoLetra" value sets the font size. All listeners are
 * attached in onCreateView and use the fields it fills in.
 */
package com.obdanex.jwcaleb;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * VisorwebFragment.java
 *
 * Simple fragment that appears in the "frame_container", shows a web page
 *
 */
public class VisorwebFragment extends Fragment {
    // Constantes.
    private static String PREF_NAME = "Ajustes";

    private WebView     visorweb;
    private ProgressBar m_BarraProgreso;

    /**
     * Stored from the constructor, or taken from the activity when the system rebuilds the
     * fragment, and used for system services and toasts, so it must stay valid while downloads or
     * network checks run.
     */
    Context m_Contexto;
    /**
     * The page to load, passed to loadUrl once per view creation.
     */
    String m_URL;
    /**
     * An empty key means page titles are never written to preferences; MainActivity always passes
     * an empty one.
     */
    String m_ClavePreferencias;
    /**
     * Stored only in this field and not in the arguments, so a fragment rebuilt by the system has
     * it null.
     */
    Boolean m_Ver_Menu_Inicio;

    /**
     * The system rebuilds the fragment through this constructor after a rotation or a process
     * restore; onCreateView then takes the page and the key from the arguments.
     */
    public VisorwebFragment() {
    }

    public VisorwebFragment(Context Contexto, String Url, String clavePreferencias, Boolean verMenuInicio) {
        m_Contexto = Contexto;
        m_URL      = Url;
        m_ClavePreferencias = clavePreferencias;
        m_Ver_Menu_Inicio = verMenuInicio;

        // The arguments go back to a fragment that the system rebuilds.
        Bundle Argumentos = new Bundle();
        Argumentos.putString("URL", Url);
        Argumentos.putString("ClavePreferencias", clavePreferencias);
        setArguments(Argumentos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_visorweb, container, false);

            // A null context marks a fragment rebuilt through the no-argument constructor, so the
            // URL and key are read back from the arguments the other constructor saved.
            if(m_Contexto == null) {
                m_Contexto          = getActivity();
                m_URL               = getArguments().getString("URL");
                m_ClavePreferencias = getArguments().getString("ClavePreferencias");
            }

            visorweb           = (WebView)     view.findViewById(R.id.visorweb_webview);
            m_BarraProgreso    = (ProgressBar) view.findViewById(R.id.visorweb_progressbar);

            // Marks the fragment as taking part in the activity's options menu callbacks.
            setHasOptionsMenu(true);

            WebSettings webSettings = visorweb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);                      // LocalStorage.
            // Together with the wide viewport, the page is laid out at its own viewport width and
            // then zoomed out to fit the screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAppCacheEnabled(true);

            // Network state is checked only once, when the view is created. With no active
            // network, or one not connected or not available, cached copies are used even if
            // stale, falling back to the network; otherwise the normal cache rules apply.
            ConnectivityManager connectivityManager = (ConnectivityManager) m_Contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if(activeNetworkInfo == null
                    || activeNetworkInfo.isConnected() == false
                    || activeNetworkInfo.isAvailable() == false) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            // Obtenemos un referencia al fichero de preferencias
            SharedPreferences Ajustes = getActivity().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
            // Uses 12 when the "TamañoLetra" key has never been stored.
            webSettings.setDefaultFontSize(Ajustes.getInt("TamañoLetra",12));

            visorweb.loadUrl(m_URL);

            visorweb.setWebViewClient(new WebViewClient() {
                                          // On a load error the page is replaced by a short inline
                                          // HTML notice that includes the WebView's error
                                          // description.
                                          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                              visorweb.stopLoading();
                                                 visorweb.loadData("<b> Sin conexion o el servidor no responde</b>" +
                                                                 "<p><b>ERROR:</b>" + description + "</p>","text/html; charset=utf-8", "UTF-8");
                                          }
                                      });

            visorweb.setWebChromeClient(new WebChromeClient() {
                // Progress runs from 0 to 100. Each callback resets and shows the bar, and it is
                // hidden only at 100, so the bar stays visible for the whole load.
                public void onProgressChanged(WebView view, int progress) {
                    m_BarraProgreso.setProgress(0);
                    m_BarraProgreso.setVisibility(View.VISIBLE);

                    m_BarraProgreso.setProgress(progress);

                    if (progress == 100) {
                        m_BarraProgreso.setVisibility(View.GONE);

                        // Recuperar el titulo de la pagina y guardarlo en las preferencias.
                        if(!m_ClavePreferencias.isEmpty()) {
                            SharedPreferences Ajustes = getActivity().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = Ajustes.edit();
                            editor.putString(m_ClavePreferencias, visorweb.getTitle());
                            // commit writes to disk synchronously; its success result is not
                            // checked.
                            editor.commit();
                        }
                    }
                }
            });

            /*Tratar la pulsacion de la tecla atras*/
            visorweb.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled, so one back press moves back at most one page
                    // instead of also acting on key-up.
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        WebView webView = (WebView) v;

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if(webView.canGoBack()){
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    // Returning false when there is no history leaves the back press to normal
                    // handling, so the activity's drawer and exit-toast logic runs.
                    return false;
                }
            });

            // Download Listener
            visorweb.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    // Each link the WebView treats as a download becomes one request saved to the
                    // public Downloads folder, with the name from guessFileName; a URL ending in
                    // /doc.pdf gives doc.pdf.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    request.allowScanningByMediaScanner();
                    // The system notification stays visible while downloading and after the file
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                    // location on external storage
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                    // get download service and enqueue file
                    DownloadManager dm = (DownloadManager) m_Contexto.getSystemService(Context.DOWNLOAD_SERVICE);
                    // enqueue returns an id for the download, which is not kept, so this code
                    // never tracks the download afterwards.
                    dm.enqueue(request);

                    // intent to open the file, never started
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");

                    // The toast only says a download started; completion is reported by the
                    // DownloadManager notification.
                    Toast.makeText(m_Contexto.getApplicationContext(), R.string.descargando_fichero, Toast.LENGTH_LONG).show();
                }
            });

            return view;
    }
}
