/*
 * Shows the stored notification messages in a list, loaded from SQLite by the CargarNotificaciones
 * background task, which also clears the app's status-bar notifications. A load runs on every
 * resume, on a pull-to-refresh, on a MENSAJE_RECIBIDO local broadcast while the screen is in
 * front, and after a delete leaves the list empty. Swiping a row or pressing the delete button
 * asks for confirmation first. The delete then goes through NotificacionDao on the UI thread and
 * updates items and the adapter in place. onPostExecute swaps in the fresh list and switches
 * between the list and the empty-tray view.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.adapters.NotificacionesAdapter;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;

import java.util.List;

public class MensajesActivity extends AppCompatActivity {

    /**
     * Replaced by each CargarNotificaciones run on the UI thread, together with the adapter, and set
     * to null if the query throws. The delete handlers read it on the UI thread, so they assume a
     * load has finished with a non-null result.
     */
    private List<MensajeDto> items;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager manager;

    private BroadcastReceiver broadcastReceiver;
    /**
     * Action of the local broadcast that triggers a reload; the receiver listens for it only
     * between onResume and onPause.
     */
    public static final String MENSAJE_RECIBIDO = "NEW_NOTIFICATION";

    private SwipeRefreshLayout refrescar;

    private LinearLayout bandejaVacia;
    private RecyclerView recycler;
    private ProgressBar progressBar;
    private TextView txtCargando;
    private ImageButton btnBorrar;

    /**
     * Created in onCreate and shared by both delete handlers, which each open a connection, use it
     * and close it inside their own click callback.
     */
    ExamenDbHelper dbHelper;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }
        setContentView(R.layout.activity_mensajes);
        init();
        initEvents();
        // The empty-tray view and the delete-all button stay hidden until the first load decides
        // which of them applies.
        bandejaVacia.setVisibility(View.GONE);
        btnBorrar.setVisibility(View.GONE);

        dbHelper = new ExamenDbHelper(this);
    }


    private void init(){
        bandejaVacia = findViewById(R.id.bandejaVacia);
        recycler = findViewById(R.id.listaMensajes);
        progressBar = findViewById(R.id.pbMensajes);
        txtCargando = findViewById(R.id.txtCargando);
        refrescar = findViewById(R.id.refrescar);
        btnBorrar = findViewById(R.id.btnBorraMensaje);
    }

    private void initEvents() {
        // A pull starts the refresh spinner, and onPostExecute stops it when the reload ends.
        refrescar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new CargarNotificaciones().execute();
            }
        });

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // While a pull-to-refresh load is running, a new message does not start a second
                // load; it relies on the one already under way.
                if(!refrescar.isRefreshing()){
                    new CargarNotificaciones().execute();
                }
            }
        };

        btnBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MensajesActivity.this);
                    builder.setCancelable(false)
                            .setMessage(getResources().getString(R.string.borrar_mensajes))
                            .setTitle(getResources().getString(R.string.borrar_todos_titulo))
                            .setPositiveButton(getResources().getString(R.string.borrar_aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Runs later on the UI thread when the user confirms, and
                                    // passes null to the DAO in place of a notification id.
                                    db = dbHelper.getReadableDatabase();
                                    new NotificacionDao().eliminarNotificacion(null, db);
                                    db.close();
                                    // Clearing leaves items empty, so the size check below always
                                    // holds and a reload follows; it re-reads the table and shows
                                    // the empty tray if no rows remain.
                                    items.clear();
                                    adapter.notifyDataSetChanged();
                                    if(items.size() == 0){
                                        new CargarNotificaciones().execute();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.borrar_cancelar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }catch (SQLiteException e){

                }
            }
        });

        // No drag directions and swipes in either direction, so rows can't be reordered and any
        // horizontal swipe asks to delete that one row.
        ItemTouchHelper.SimpleCallback swipe = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The position and id are captured now because the dialog callbacks run later.
                // A reload while the dialog is open replaces the list, so the row is then looked
                // up again by its id.
                final int pos = viewHolder.getAdapterPosition();
                // This cast needs every holder the adapter creates to be a NotificacionViewHolder.
                final int idNotificacion = ((NotificacionesAdapter.NotificacionViewHolder) viewHolder).idNotificacion;
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MensajesActivity.this);
                    builder.setCancelable(false)
                            .setMessage(getResources().getString(R.string.borrar_mensaje))
                            .setTitle(getResources().getString(R.string.borrar_titulo))
                            .setPositiveButton(getResources().getString(R.string.borrar_aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    db = dbHelper.getReadableDatabase();
                                    new NotificacionDao().eliminarNotificacion(idNotificacion, db);
                                    db.close();
                                    // Example: with ids [7, 3, 9] and id 3 deleted, fila 1 is
                                    // removed and notifyItemRemoved(1) animates only that row; if
                                    // no row has the id, the list is left unchanged.
                                    for (int fila = 0; fila < items.size(); fila++) {
                                        if (items.get(fila).getIdNotificacion() == idNotificacion) {
                                            items.remove(fila);
                                            adapter.notifyItemRemoved(fila);
                                            break;
                                        }
                                    }
                                    // Deleting the last row leaves nothing to show, so a reload
                                    // switches to the empty-tray view and hides the delete-all
                                    // button.
                                    if(items.size() == 0){
                                        new CargarNotificaciones().execute();
                                    }

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.borrar_cancelar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ItemTouchHelper has already moved the swiped row off screen;
                                    // rebinding it at its old position brings it back.
                                    adapter.notifyItemChanged(pos);
                                }
                            })
                            .show();
                }catch (SQLiteException e){

                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipe);
        itemTouchHelper.attachToRecyclerView(recycler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always starts MainActivity anew and then ends this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages that arrived while paused, because the
        // receiver is unregistered during that time.
        new CargarNotificaciones().execute();
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(broadcastReceiver, new IntentFilter(MensajesActivity.MENSAJE_RECIBIDO));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Runs its query off the UI thread and hands the result to onPostExecute; each trigger creates
     * a new instance because an AsyncTask can be executed only once.
     */
    private class CargarNotificaciones extends AsyncTask<Void, Void, List<MensajeDto>>{

        @Override
        protected List<MensajeDto> doInBackground(Void... voids) {
            List<MensajeDto> items;
            SQLiteDatabase db = null;
            try{
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Opening the inbox dismisses all of this app's shown notifications; a failure
                // here does not stop the load.
                notificationManager.cancelAll();
            }catch (Exception e){
                //No se borraron las notificaciones
            }
            //Ir a buscar a la base de datos los mensajes recibidos
            try {
                // Its own helper and connection, so closing them here never closes the one that
                // the delete handlers use on the UI thread.
                db = new ExamenDbHelper(MensajesActivity.this).getReadableDatabase();
                items = new NotificacionDao().seleccionarMensajes(db);
            } catch (SQLiteException e) {
                // A null result makes onPostExecute show the empty tray, the same as an empty
                // list.
                items = null;
            }finally {
                try {
                    if(db != null){
                        db.close();
                    }
                }catch (Exception e){
                    //No cerro la BBDD
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<MensajeDto> mensajeDtos) {
            // Replaces the shared list even when it is null or empty; only a non-empty result gets
            // a new adapter.
            items = mensajeDtos;
            progressBar.setVisibility(View.GONE);
            txtCargando.setVisibility(View.GONE);
            if(mensajeDtos != null && mensajeDtos.size() > 0){
                bandejaVacia.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.VISIBLE);
                // Each non-empty load builds a new layout manager and adapter over the new list
                // instead of updating the old ones.
                recycler.setHasFixedSize(true);
                manager = new LinearLayoutManager(MensajesActivity.this);
                recycler.setLayoutManager(manager);

                adapter = new NotificacionesAdapter(mensajeDtos);
                recycler.setAdapter(adapter);
            }else{
                recycler.setVisibility(View.GONE);
                bandejaVacia.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.GONE);
            }
            // Stops the pull-to-refresh spinner on both branches, including loads that no pull
            // started.
            refrescar.setRefreshing(false);
        }
    }
}
