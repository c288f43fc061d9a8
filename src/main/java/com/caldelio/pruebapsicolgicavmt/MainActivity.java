package com.caldelio.pruebapsicolgicavmt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelio.pruebapsicolgicavmt.activities.MensajesActivity;
import com.caldelio.pruebapsicolgicavmt.activities.PreguntasFrecuentesActivity;
import com.caldelio.pruebapsicolgicavmt.activities.PruebaActivity;
import com.caldelio.pruebapsicolgicavmt.activities.ResultadosPrueba;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.interfaces.InitElementsAndEvents;

/**
 * Main menu, the screen every other one returns to. It opens the test, the results history, the
 * inbox and the FAQ, and shows how many messages are still unread.
 */
public class MainActivity extends AppCompatActivity implements InitElementsAndEvents, View.OnClickListener {

    Button btnPrueba, btnResultados, btnMensajes, btnFaqs;
    TextView txtMensajesNuevos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run here: onResume, which runs after onCreate, writes to txtMensajesNuevos,
        // and that field is only set by init.
        init();
    }

    /**
     * The count is read again each time the menu comes back, so a message read or received
     * meanwhile shows at once. contarActivas closes the database it is given.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int activas = new NotificacionDao().contarActivas(new ExamenDbHelper(this).getReadableDatabase());
        // The string takes the count as its format argument; on a fresh install it reads "Mensajes
        // sin leer: 1" for the welcome message.
        txtMensajesNuevos.setText(getString(R.string.mensajes_sin_leer, activas));
    }

    @Override
    public void init() {
        btnPrueba = findViewById(R.id.btnPrueba);
        btnResultados = findViewById(R.id.btnResultados);
        btnMensajes = findViewById(R.id.btnMensajes);
        btnFaqs = findViewById(R.id.btnFaqs);
        txtMensajesNuevos = findViewById(R.id.txtMensajesNuevos);
        // Listeners are attached only after every button has been found, because initEvents reads
        // the fields that the lines above fill.
        initEvents();
    }

    @Override
    public void initEvents() {
        btnPrueba.setOnClickListener(this);
        btnResultados.setOnClickListener(this);
        btnMensajes.setOnClickListener(this);
        btnFaqs.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.btnPrueba:
                startActivity(new Intent(this, PruebaActivity.class));
                break;
            case R.id.btnResultados:
                // Without the "visible" extra the results screen shows only the charts.
                startActivity(new Intent(this, ResultadosPrueba.class));
                break;
            case R.id.btnMensajes:
                startActivity(new Intent(this, MensajesActivity.class));
                break;
            case R.id.btnFaqs:
                startActivity(new Intent(this, PreguntasFrecuentesActivity.class));
                break;
        }
    }
}
