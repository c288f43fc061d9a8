/*
 * Runs a timed multiple-choice test. Questions come from the local SQLite database through
 * PreguntaDao and are shown one at a time, some with an image from the app assets. A floating
 * button works in two steps: the first press grades the chosen option, the second moves on. The
 * counters cont, respuestasCorrectas and respuestasIncorrectas and the flag preguntaContestada are
 * shared by the click handlers and decide which step a press takes. After the last question an
 * interstitial ad is shown if one has loaded. finalizarPrueba then stores the score in the
 * background and opens ResultadosPrueba, while a banner ad is paused and resumed with the
 * activity.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dao.PreguntaDao;
import com.caldelio.pruebapsicolgicavmt.dao.RendimientoDao;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.dto.Pregunta;
import com.caldelio.pruebapsicolgicavmt.utils.DateUtils;
import com.caldelio.pruebapsicolgicavmt.utils.ParametrosGenerales;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class PruebaActivity extends Activity {
    LinearLayout btnOpcionA, btnOpcionB, btnOpcionC, btnOpcionD, layoutNext, contenedorImagen;
    ProgressBar barraProgreso;
    TextView txtOpcionA, txtOpcionB, txtOpcionC, txtOpcionD, txtPregunta;
    ImageView imgPregunta;
    FloatingActionButton fab;

    ArrayList<Pregunta> prueba;
    /**
     * Number of questions shown so far. After siguientePregunta it is one past the index of the
     * question on screen, so grading reads prueba.get(cont - 1).
     */
    int cont = 0;
    /**
     * Test length, copied from ParametrosGenerales in cargarPreguntas. It, not the size of prueba,
     * decides when the test ends.
     */
    int MAX_PREGUNTAS;
    int respuestasCorrectas = 0, respuestasIncorrectas = 0;
    /**
     * False while the user may still pick an option and the button grades; true once graded, when
     * the button advances instead. Option taps change nothing while it is true.
     */
    boolean preguntaContestada;
    /**
     * Opened in onCreate, reopened and closed by finalizarPrueba, and closed when the user
     * confirms leaving.
     */
    SQLiteDatabase db;
    ExamenDbHelper dbHelper;
    AssetManager am;
    Vibrator vibrador;
    SharedPreferences pref;
    ProgressDialog progress;
    /**
     * Both come from SystemClock.elapsedRealtime, so their difference is in milliseconds and is
     * unaffected by changes to the wall clock.
     */
    long tiempoInicio, tiempoFin;
    /**
     * Null until the load callback delivers an ad. It is set back to null once the ad is shown or
     * after a failed load, so one loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }

        setContentView(R.layout.activity_prueba);
        // Start of the time span that finalizarPrueba closes with tiempoFin.
        tiempoInicio = SystemClock.elapsedRealtime();


        preguntaContestada = false;
        // init must run before definirEventoBotones, which attaches listeners to the views init
        // looks up.
        init();
        definirEventoBotones();

        dbHelper = new ExamenDbHelper(getBaseContext());
        try {

            // If opening fails, no questions are loaded: the dialog returns to MainActivity once
            // the user accepts it.
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            new AlertDialog.Builder(PruebaActivity.this)
                    .setMessage(getResources().getString(R.string.error_cargar_prueba_libre))
                    .setTitle(getResources().getText(R.string.error))
                    .setPositiveButton(getResources().getText(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PruebaActivity.this, MainActivity.class);
                            startActivity(intent);
                            PruebaActivity.this.finish();
                        }
                    })
                    .show();
            Log.e("ERROR:", "Ha ocurrido un error inesperado");
            // Returning here skips asset, question and ad setup, so mAdView stays null; onResume
            // and onPause check for that.
            return;
        }

        am = getAssets();
        // Needs db and am set first, since questions come from the database and their images from
        // the assets.
        cargarPreguntas();

        // Ad Initializer
         mAdView = findViewById(R.id.adViewtest);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The same request also serves the interstitial load, which completes asynchronously. If
        // no ad has arrived when the test ends, the test finishes without one.
        inicializarAds(adRequest);

    }

    /**
     * Loads the interstitial whose unit id is a string resource. Its callbacks make the ad the
     * route to finalizarPrueba: dismissing it or failing to show it both end the test, so the fab
     * handler does not call finalizarPrueba itself after showing it.
     */
    private void inicializarAds(AdRequest request) {

        InterstitialAd.load(this,getResources().getString(R.string.insterstitial), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Carga", "onAdLoaded");

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                finalizarPrueba();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                finalizarPrueba();
                            }
                        });
                    }

            // The test still works without an ad, because the fab handler then calls
            // finalizarPrueba directly.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i("Carga Fallida",loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Forwards the activity lifecycle to the banner so it pauses and resumes with the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        // Pause the AdView.
        super.onPause();

        if (mAdView != null) {
            mAdView.pause();
        }

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Each option row and its text view get the same handler, so tapping either selects that
     * option and clears the other three. The button appears on any tap, but the selection changes
     * only while the current question is unanswered.
     */
    private void definirEventoBotones() {


        btnOpcionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();

                if (!preguntaContestada) {
                    btnOpcionA.setSelected(true);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);

                }


            }
        });
        txtOpcionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();

                if (!preguntaContestada) {
                    btnOpcionA.setSelected(true);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);

                }


            }
        });

        btnOpcionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(true);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                }


            }
        });
        txtOpcionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(true);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                }


            }
        });

        btnOpcionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(true);
                    btnOpcionD.setSelected(false);
                }


            }
        });

        txtOpcionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(true);
                    btnOpcionD.setSelected(false);
                }


            }
        });

        btnOpcionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(true);
                }


            }
        });
        txtOpcionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(true);
                }


            }
        });

        // Two-step handler keyed on preguntaContestada. The first press grades the selected
        // option; the next resets the options and either shows the next question or ends the test.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!preguntaContestada) {
                    fab.setImageResource(R.drawable.ic_arrow_right_bold_white_36dp);
                    // cont was already incremented when the question was shown, so cont - 1
                    // indexes it: for the first question cont is 1 and this reads prueba.get(0).
                    Pregunta preguntaActual = prueba.get(cont - 1);
                    //Primera Opcion
                    if (btnOpcionA.isSelected()) {

                        // getRespCorrecta numbers the options 1 to 4 for A to D. A wrong answer is
                        // counted and highlights the right option. It also vibrates for 300 ms
                        // unless the vibrar preference is false, which it defaults to.
                        if (1 == preguntaActual.getRespCorrecta()) {
                            btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        } else {
                            btnOpcionA.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true))
                                vibrador.vibrate(300);
                            marcarRespuestaCorrecta(preguntaActual);
                        }
                    }
                    //Segunda Opcion
                    else if (btnOpcionB.isSelected()) {
                        if (2 == preguntaActual.getRespCorrecta()) {
                            btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        } else {
                            btnOpcionB.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true))
                                vibrador.vibrate(300);
                            marcarRespuestaCorrecta(preguntaActual);

                        }
                    }
                    //Tercera Opcion
                    else if (btnOpcionC.isSelected()) {
                        if (3 == preguntaActual.getRespCorrecta()) {
                            btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        } else {
                            btnOpcionC.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true))
                                vibrador.vibrate(300);
                            marcarRespuestaCorrecta(preguntaActual);

                        }
                    }
                    //Cuarta Opcion
                    else if (btnOpcionD.isSelected()) {
                        if (4 == preguntaActual.getRespCorrecta()) {
                            btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        } else {
                            btnOpcionD.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true))
                                vibrador.vibrate(300);
                            marcarRespuestaCorrecta(preguntaActual);
                        }
                    }

                    //Usuario no selecciono ninguna respuesta
                    else {
                        // With nothing selected, preguntaContestada stays false, so the next press
                        // tries to grade again.
                        Toast.makeText(getBaseContext(), getResources().getText(R.string.debe_seleccionar_respuesta), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Clearing the selection and restoring the neutral background prepares the
                    // four options for the next question, whose text siguientePregunta sets.
                    preguntaContestada = false;
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                    btnOpcionA.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionB.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionC.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionD.setBackgroundResource(R.drawable.btn_prueba);

                    // Example: if MAX_PREGUNTAS were 3, cont is 3 after the third question, so
                    // this press ends the test instead of reading prueba.get(3).
                    if (cont < MAX_PREGUNTAS) {

                        siguientePregunta();
                    } else {
                        // When the ad is shown, finalizarPrueba runs from its dismiss or
                        // show-failure callback rather than here.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(PruebaActivity.this);
                        } else {
                            Log.d("Mensaje:", "The interstitial wasn't loaded yet.");
                            finalizarPrueba();
                        }
                    }

                }
            }
        });


    }

    /**
     * Stores the score off the UI thread, then opens ResultadosPrueba. The database is closed on
     * both success and failure. On failure the activity stays open with no questions left, says
     * so, and the next press of the button tries to store the score again.
     */
    private void finalizarPrueba() {


        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                // End of the time span begun in onCreate.
                tiempoFin = SystemClock.elapsedRealtime();
                // Reopened here, as a failed try closes it.
                db = dbHelper.getWritableDatabase();

                progress = new ProgressDialog(PruebaActivity.this);
                progress.setTitle(getResources().getText(R.string.prueba_finalizada));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage(getResources().getText(R.string.calculando_resultado));
                progress.setCancelable(false);
                progress.setMax(100);
                // Not cancelable, so the user cannot dismiss it while the score is being stored.
                progress.show();

                Log.e("The Time", DateUtils.convertirAformato("mm:ss", new Date((tiempoFin - tiempoInicio) / 1000)));

            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // Runs on a background thread; the returned flag chooses the branch in
                // onPostExecute.
                return RendimientoDao.insertarResultadoPrueba(db, respuestasCorrectas, respuestasIncorrectas);
            }

            @Override
            protected void onPostExecute(Boolean result) {

                // Both branches dismiss the dialog and close the database before anything else.
                if (result) {
                    progress.dismiss();
                    db.close();

                    Intent i = new Intent(PruebaActivity.this, ResultadosPrueba.class);
                    i.putExtra("visible", true);
                    startActivity(i);
                    PruebaActivity.this.finish();
                } else {
                    progress.dismiss();
                    db.close();
                    // Keeping the flag true sends the next fab press to the advance branch. Since
                    // cont already equals MAX_PREGUNTAS, that press reaches the end-of-test path
                    // again.
                    preguntaContestada = true;
                    Toast.makeText(getBaseContext(), getResources().getText(R.string.error_guardar_resultado), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Asks for confirmation before leaving. Confirming closes the database and returns to
     * MainActivity, leaving the test unsaved; the negative button only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.on_back_pressed))
                .setTitle(getResources().getString(R.string.on_back_pressed_title))
                .setPositiveButton(getResources().getString(R.string.on_back_pressed_si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // db is null when opening it failed in onCreate.
                        if (db != null) {
                            db.close();
                        }
                        Intent i = new Intent(PruebaActivity.this, MainActivity.class);
                        startActivity(i);
                        PruebaActivity.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.on_back_pressed_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();


    }

    /**
     * Fetches the question list and shows the first question. The list needs at least
     * MAX_PREGUNTAS entries, as siguientePregunta indexes it up to MAX_PREGUNTAS - 1.
     */
    private void cargarPreguntas() {
        PreguntaDao questionDao = new PreguntaDao();
        prueba = questionDao.getPrueba(db);

        MAX_PREGUNTAS = ParametrosGenerales.MAX_PREGUNTAS;
        // The bar counts questions shown, from 1 up to MAX_PREGUNTAS.
        barraProgreso.setMax(MAX_PREGUNTAS);
        siguientePregunta();

    }

    /**
     * Shows prueba.get(cont), then increments cont and sets it as progress, so the bar shows the
     * 1-based number of the question on screen.
     */
    private void siguientePregunta() {
        Pregunta preguntaActual = prueba.get(cont);

        txtPregunta.setText(preguntaActual.getInterrogante());
        txtOpcionA.setText("A) " + preguntaActual.getRespuesta1());
        txtOpcionB.setText("B) " + preguntaActual.getRespuesta2());
        txtOpcionC.setText("C) " + preguntaActual.getRespuesta3());
        txtOpcionD.setText("D) " + preguntaActual.getRespuesta4());
        // A null or blank image name hides the image area. Otherwise the name with .png appended
        // is opened from the app assets and decoded into a bitmap.
        if (preguntaActual.getImage() != null && !preguntaActual.getImage().trim().equals("")) {

            contenedorImagen.setVisibility(View.VISIBLE);
            try {
                InputStream is = am.open(preguntaActual.getImage() + ".png");
                final Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                imgPregunta.setImageBitmap(bitmap);
                imgPregunta.setScaleType(ImageView.ScaleType.FIT_CENTER);

            } catch (IOException ex) {

                System.out.println("Algo malo paso MUY MALO");
            }
        } else {
            // Clearing the bitmap keeps the previous question's picture from staying on the hidden
            // view.
            imgPregunta.setImageBitmap(null);
            contenedorImagen.setVisibility(View.GONE);
        }

        // The button stays hidden until an option is tapped, and gets back the check icon used for
        // grading.
        fab.hide();
        fab.setImageResource(R.drawable.ic_check_white_36dp);

        barraProgreso.setProgress(++cont);
    }

    /**
     * Looks up views and services, so it must run after setContentView. The fab starts hidden
     * until an option is chosen.
     */
    private void init() {
        barraProgreso = findViewById(R.id.barraProgreso);

        btnOpcionA = findViewById(R.id.btnOpcionA);
        btnOpcionB = findViewById(R.id.btnOpcionB);
        btnOpcionC = findViewById(R.id.btnOpcionC);
        btnOpcionD = findViewById(R.id.btnOpcionD);
        layoutNext = findViewById(R.id.next);

        txtOpcionA = findViewById(R.id.txtOpcionA);
        txtOpcionB = findViewById(R.id.txtOpcionB);
        txtOpcionC = findViewById(R.id.txtOpcionC);
        txtOpcionD = findViewById(R.id.txtOpcionD);
        txtPregunta = findViewById(R.id.txtPregunta);
        imgPregunta = findViewById(R.id.imgPregunta);
        fab = findViewById(R.id.fab);
        fab.hide();

        contenedorImagen = findViewById(R.id.contenedorImagen);


        vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Default preferences hold the vibrar flag that is read when grading.
        pref = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * Highlights the correct option after a wrong answer. A value outside 1 to 4 matches no case
     * and highlights nothing.
     */
    private void marcarRespuestaCorrecta(Pregunta preguntaActual) {

        switch (preguntaActual.getRespCorrecta()) {

            case 1:
                btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);
                break;
            case 2:
                btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);
                break;
            case 3:
                btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);
                break;
            case 4:
                btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);
                break;
        }

    }
}
