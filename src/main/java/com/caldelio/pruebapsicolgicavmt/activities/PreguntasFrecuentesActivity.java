/*
 * Shows the FAQ page from the server in a WebView, but first asks probarConexion.php whether the
 * server answers. A JSON reply with "exito" true loads faqspsicologico.php from the same BASE_URL.
 * A false flag, unreadable JSON or a network error shows the error view instead, and tapping its
 * image repeats the check. mostrarCarga and mostrarError switch between the loading, page and
 * error states, and web links tapped inside the page open in another app.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.interfaces.InitElementsAndEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class PreguntasFrecuentesActivity extends AppCompatActivity implements InitElementsAndEvents, View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    TextView txtCargando;
    TextView txtError;
    ImageView imgError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }
        setContentView(R.layout.activity_preguntas_frecuentes);
        init();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the page itself counts; a failed image or script inside it
                // leaves the page shown.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    // The Snackbar is indefinite, so the message stays until it is dismissed; the
                    // retry image is not shown on this path.
                    Snackbar.make(view, "Error al cargar", Snackbar.LENGTH_INDEFINITE).show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        probarConexion();
    }

    @Override
    public void init() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pbFaqs);
        txtCargando = findViewById(R.id.txtCargando);
        imgError = findViewById(R.id.imgError);
        txtError = findViewById(R.id.txtError);
        // init also wires the listeners, so onCreate needs no separate initEvents call.
        initEvents();
    }

    @Override
    public void initEvents() {
        // imgError is the only view using this listener, so every onClick here means a retry.
        imgError.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        probarConexion();
    }

    private void probarConexion(){
        // Hides the page and the error views before each attempt, so a retry starts from the
        // loading state.
        mostrarCarga();
        // A new queue is created on every attempt, including each retry tap, and stopped once it
        // has its answer.
        final RequestQueue queue = Volley.newRequestQueue(this);
        // BASE_URL is a string resource and needs to end with a slash for this concatenation to
        // form a valid path.
        String url = getString(R.string.BASE_URL) + "probarConexion.php";
        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this on the main thread, so the views below can be
                        // changed directly; the queue is stopped because it serves only this one
                        // request.
                        queue.stop();
                        try {
                            JSONObject respuesta = new JSONObject(response);
                            // getBoolean throws JSONException when the key is missing or not a
                            // boolean, and the catch turns that into the error view.
                            boolean exito = respuesta.getBoolean("exito");
                            // When "exito" is false, the error view offers a retry.
                            if(exito){
                                // The FAQ page is loaded only after the check succeeds, and the
                                // WebView is shown while it loads.
                                webView.loadUrl(getString(R.string.BASE_URL) + "faqspsicologico.php");
                                webView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                txtCargando.setVisibility(View.GONE);
                            } else {
                                mostrarError();
                            }
                        } catch (JSONException e) {
                            mostrarError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Timeouts, lost connections and HTTP error codes all end up here and show
                        // the same error view.
                        queue.stop();
                        mostrarError();
                    }
                }
        );
        queue.add(request);
    }

    private void mostrarCarga(){
        webView.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
        imgError.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        txtCargando.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the retry image and its text; the page stays hidden until a later check succeeds.
     */
    private void mostrarError(){
        webView.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
        imgError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
    }
}
