/*
 * Shows one stored notification message. onCreate takes the id from the intent and starts
 * LeerMensaje, which marks the row as seen and loads it off the main thread. Its onPostExecute
 * either loads the message's web page, after a Volley request checks that the server answers, or
 * fills the title, HTML body and image with mostrarMensajeNormal. That method is also the fallback
 * for every failure on the web path. The url, telefono and correo fields are set during loading
 * and read by the contact buttons in onClick, and the delete button asks for confirmation before
 * it removes the row and closes the screen.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the delete button and the three contact buttons, which
 * initEvents registers.
 */
public class DetalleMensajeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtTitulo, txtCuerpo;
    private ImageView imgMensaje;
    private Toolbar toolbar;
    /**
     * Holds -1 when the intent carries no id. The delete dialog reads this value when it removes
     * the row.
     */
    private int idNotificacion;
    private ScrollView svCuerpo;
    ExamenDbHelper dbHelper;
    /**
     * Used only by the delete confirmation. The background read opens its own connection.
     */
    SQLiteDatabase db;
    private ProgressBar pbMensajes;
    private TextView txtCargando;
    private WebView webView;
    private ImageView btnBorrarMensaje;
    private LinearLayout barraMenu;
    private TextView txtTituloDetalleMensaje;


    private LinearLayout btnCall;
    private LinearLayout btnCorreo;
    private LinearLayout btnLink;
    /**
     * These three stay null when the message lacks that contact value. In that case onPostExecute
     * hides the matching button.
     */
    private String url;
    private String correo;
    private String telefono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, so older devices keep the default bar
            // color.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }
        setContentView(R.layout.activity_detalle_mensaje);
        // Must run before the toolbar listener below, because toolbar is assigned inside init.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetalleMensajeActivity.this.finish();
            }
        });


        idNotificacion = getIntent().getIntExtra("idNotificacion", -1);
        // A missing or negative id skips loading, so the loading views stay as the layout declares
        // them.
        if (idNotificacion >= 0) {
            try {
                // doInBackground runs on a worker thread. onPostExecute then runs on the main
                // thread, where the views can be changed.
                new LeerMensaje().execute(idNotificacion);

            } catch (Exception ignored) {

            }

        }

    }

    private void init() {
        webView = findViewById(R.id.webView);
        toolbar = findViewById(R.id.toolbar);
        btnBorrarMensaje = findViewById(R.id.btnBorraMensaje);
        barraMenu = findViewById(R.id.barraMenuMensajes);

        txtTitulo = findViewById(R.id.txtTitulo);
        txtCargando = findViewById(R.id.txtCargando);
        txtCuerpo = findViewById(R.id.txtCuerpo);
        imgMensaje = findViewById(R.id.imgMensaje);
        svCuerpo = findViewById(R.id.svCuerpo);
        pbMensajes = findViewById(R.id.pbMensajes);
        txtTituloDetalleMensaje = findViewById(R.id.txtTituloDetalleMensaje);
        btnCall = findViewById(R.id.btnCall);
        btnCorreo = findViewById(R.id.btnCorreo);
        btnLink = findViewById(R.id.btnLink);
        // Both the delete confirmation and the background read open their connections through this
        // helper.
        dbHelper = new ExamenDbHelper(this);
        initEvents();
    }

    private void initEvents() {
        btnBorrarMensaje.setOnClickListener(this);
        btnLink.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnCorreo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBorraMensaje:
                borrarMensaje();

                break;
            case R.id.btnCall:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed. The log entry records the message title
                // and the number.
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefono));
                startActivity(intentCall);
                String mensaje = txtTitulo.getText() + " Se realizó llamada a: " + telefono;
                Utils.insertarLogWs(new LogExamen(mensaje, "call_open_message"), getBaseContext());
                break;
            case R.id.btnCorreo:
                Intent intentMail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + correo));
                startActivity(intentMail);
                break;
            case R.id.btnLink:
                Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intentLink);
                String mensajeUrl = txtTitulo.getText() + " Se abrio link  a: " + url;
                // Logs the opened link together with the message title and the URL.
                Utils.insertarLogWs(new LogExamen(mensajeUrl, "web_open_message"), this);
                break;
            default:
                Snackbar mensajeVacio = Snackbar.make(view, "No se presiono una opcion correcta", Snackbar.LENGTH_SHORT);
                mensajeVacio.show();
                break;
        }
    }

    private void borrarMensaje() {
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            // With cancel disabled, Back or a touch outside does not dismiss the dialog. Only its
            // two buttons close it.
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.borrar_mensaje));
            builder.setTitle(getResources().getString(R.string.borrar_titulo));
            builder.setPositiveButton(getResources().getString(R.string.borrar_aceptar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row is deleted and the connection closed before finish, so the screen
                    // never stays open on a message that no longer exists.
                    db = dbHelper.getReadableDatabase();
                    NotificacionDao dao = new NotificacionDao();
                    dao.eliminarNotificacion(idNotificacion, db);
                    db.close();
                    DetalleMensajeActivity.this.finish();

                }
            });

            // A null listener makes the negative button simply dismiss the dialog.
            builder.setNegativeButton(getResources().getString(R.string.borrar_cancelar), null);
            builder.show();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Swaps the loading text and spinner for the toolbar and the scrollable body. It is the path
     * for messages without a web page, and also the fallback after a failed connection test, an
     * unreadable test answer or a main-frame page error.
     */
    private void mostrarMensajeNormal(MensajeDto mensajeDto) {
        txtCargando.setVisibility(View.GONE);
        pbMensajes.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        svCuerpo.setVisibility(View.VISIBLE);
        txtTituloDetalleMensaje.setText(mensajeDto.getCabecera());
        txtTitulo.setText(mensajeDto.getTitulo());


        // On API 24 and later, FROM_HTML_OPTION_USE_CSS_COLORS is passed to Html.fromHtml; older
        // versions use the deprecated single-argument form.
        // A message stored without a body shows an empty one.
        if (mensajeDto.getCuerpo() == null) {
            txtCuerpo.setText("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtCuerpo.setText(Html.fromHtml(mensajeDto.getCuerpo(), Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            txtCuerpo.setText(Html.fromHtml(mensajeDto.getCuerpo()));

        }
        // En el caso de tener una imágen, se deja de ocultar

        if (mensajeDto.getImagen() != null && !"".equals(mensajeDto.getImagen().trim())) {

            // The spinner needs start() to animate. It stands in the image view while Picasso
            // fetches the picture, with a 5-unit stroke and a 30-unit radius.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getApplicationContext());
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();

            // The image view becomes visible only when Picasso reports success, so a broken link
            // leaves no empty frame.
            Picasso.get().load(mensajeDto.getImagen()).placeholder(circularProgressDrawable).priority(Picasso.Priority.HIGH).into(imgMensaje, new Callback() {
                @Override
                public void onSuccess() {
                    imgMensaje.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    imgMensaje.setVisibility(View.GONE);

                }
            });


        } else {
            imgMensaje.setVisibility(View.GONE);
        }
    }

    /**
     * The Integer parameter is the notification id, and only the first value passed to execute is
     * used.
     */
    private class LeerMensaje extends AsyncTask<Integer, Void, MensajeDto> {


        @Override
        protected MensajeDto doInBackground(Integer... elementos) {
            MensajeDto mensajeDto = null;
            // A local connection, so the delete button never closes the one in use here.
            SQLiteDatabase db = null;

            try {

                db = dbHelper.getWritableDatabase();
                NotificacionDao dao = new NotificacionDao();
                // Lo marcamos que fue leído
                dao.marcarComoVista(elementos[0], db);
                mensajeDto = dao.seleccionarMensaje(elementos[0], db);

            } catch (Exception e) {
            } finally {
                // Closing happens in finally on both success and failure. An error while closing
                // is swallowed so the result is still returned.
                try {
                    if (db != null) {
                        db.close();
                    }

                } catch (Exception e) {
                    // No hacemos nada
                }
            }
            return mensajeDto;
        }

        @Override
        protected void onPostExecute(final MensajeDto mensajeDto) {

            if (mensajeDto != null) {

                // A non-empty web page address takes the web path. Until the connection test
                // answers, the loading text and spinner stay on screen.
                if (mensajeDto.getWebView() != null && !mensajeDto.getWebView().equals("")) {
                    definirLogicaWebView(mensajeDto);
                } else {
                    mostrarMensajeNormal(mensajeDto);
                }

                // Counts the contact buttons left visible. For example, a message with a URL and a
                // phone but an empty mail gives 2, and btnCorreo is hidden.
                float tamanoPeso = 0;

                if (mensajeDto.getUrl() != null && !"".equals(mensajeDto.getUrl())) {
                    url = mensajeDto.getUrl();
                    tamanoPeso += 1f;
                } else {
                    btnLink.setVisibility(View.GONE);
                }


                if (mensajeDto.getTelefono() != null && !"".equals(mensajeDto.getTelefono())) {
                    tamanoPeso += 1f;
                    telefono = mensajeDto.getTelefono();
                } else {
                    btnCall.setVisibility(View.GONE);
                }

                if (mensajeDto.getMail() != null && !"".equals(mensajeDto.getMail())) {
                    tamanoPeso += 1f;
                    correo = mensajeDto.getMail();

                } else {
                    btnCorreo.setVisibility(View.GONE);
                }

                if (tamanoPeso == 0f) {
                    barraMenu.setVisibility(View.GONE);
                } else {
                    barraMenu.setVisibility(View.VISIBLE);
                    // The bar's weight sum equals the number of visible buttons, 2 in the example
                    // above.
                    barraMenu.setWeightSum(tamanoPeso);
                }

            }
            else{


                // A null result from the background read means the lookup failed or threw; the
                // failure is logged and shown in place of the loading text, and the contact
                // buttons and bar keep their layout visibility.
                pbMensajes.setVisibility(View.GONE);
                txtCargando.setText("No fue posible cargar el mensaje");
                LogExamen logExamen = new LogExamen(
                        DetalleMensajeActivity.this.getLocalClassName() + " No fue posible cargar el mensaje"
                        , "error"
                );
                Utils.insertarLogWs(logExamen, DetalleMensajeActivity.this.getBaseContext());

            }


        }

        /**
         * Turns on JavaScript and installs a client that falls back to the stored message. It then
         * asks the server whether it answers before it loads the page.
         */
        private void definirLogicaWebView(final MensajeDto mensajeDto) {
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every link navigation inside this WebView instead of
                    // handing it to another app.
                    return false;
                }

                // A load error in the page itself hides the web view and shows the stored title,
                // body and image instead; a failed image or script inside the page does not.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (request.isForMainFrame()) {
                        webView.setVisibility(View.GONE);
                        mostrarMensajeNormal(mensajeDto);
                    }
                }
            });

            // Antes de mostrar el mensaje, el mensaje debe asegurarse de que funcione la conexión
            final RequestQueue colaEnvio = Volley.newRequestQueue(DetalleMensajeActivity.this);

            // The test address is the BASE_URL string resource followed by probarConexion.php.
            String urlProbarConexion = DetalleMensajeActivity.this.getString(R.string.BASE_URL) + "probarConexion.php";

            StringRequest request = new StringRequest(Request.Method.GET, urlProbarConexion, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // One answer is all this queue waits for, so its threads are stopped.
                    colaEnvio.stop();
                    try {
                        JSONObject respuestaWs = new JSONObject(response);
                        // The answer must be a JSON object with a boolean exito. Text that is not
                        // JSON, or a missing or non-boolean key, throws JSONException and goes to
                        // the fallback below.
                        boolean exito = respuestaWs.getBoolean("exito");

                        // When the connection test answers with exito false, the stored message is
                        // shown, as when the test fails.
                        if (exito) {
                            // The page starts loading before the loading views are hidden and the
                            // web view is shown.
                            webView.loadUrl(mensajeDto.getWebView());
                            txtCargando.setVisibility(View.GONE);
                            pbMensajes.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            txtTituloDetalleMensaje.setText(mensajeDto.getCabecera());
                            webView.setVisibility(View.VISIBLE);
                        } else {
                            mostrarMensajeNormal(mensajeDto);
                        }


                    } catch (JSONException e) {
                        // En el caso de que no funcione, mostramos el mensaje de la base de datos
                        webView.setVisibility(View.GONE);
                        mostrarMensajeNormal(mensajeDto);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this on network failures and on error status codes, so the
                    // stored message is shown in both cases.
                    colaEnvio.stop();
                    // miramos el mensaje de la base de datos
                    mostrarMensajeNormal(mensajeDto);
                }
            });
            // Adding the request starts it. Volley delivers both listeners on the main thread, so
            // they can change the views directly.
            colaEnvio.add(request);

        }
    }
}
