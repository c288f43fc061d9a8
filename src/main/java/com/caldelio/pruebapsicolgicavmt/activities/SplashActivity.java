/*
 * Acts as a startup screen with no layout. Each time it starts, it requests the Firebase messaging
 * token, subscribes to two topics, initializes mobile ads and then opens the local database on a
 * background thread. A successful open moves on to the main screen and closes this one; a failure
 * is logged, reported in a toast, and the activity closes. Errors from the messaging and ads setup
 * are only logged and do not stop the database step.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.init.ExamenSingleton;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
    TextView mensajes;
    ExamenDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final ExamenSingleton singleton=ExamenSingleton.getSingleton();
        try {
            // The token arrives later through this listener; on success it is stored in the shared
            // singleton and on failure it is logged, and neither case holds up startup.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                    new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {

                            if (!task.isSuccessful()) {
                                Utils.insertarLogWs(new LogExamen("Error al obtener token: "+task.getException(), "error"), getBaseContext());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            singleton.setTokenFireBase(token);
                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic(getBaseContext().getString(R.string.BASE_TOPIC));
            FirebaseMessaging.getInstance().subscribeToTopic("2.1.4_PSM");
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }catch (Exception e){
            // Catches only exceptions thrown while these calls are registered, not failures
            // reported later to the listener.
            Utils.insertarLogWs(new LogExamen("Error al obtener token: "+e.getMessage(), "error"), getBaseContext());
        }


        new CrearBase().execute();
        // Logged right after the task is started, so it is written before the database is known to
        // be ready.
        Utils.insertarLogWs(new LogExamen("Aplicacion iniciada", "start"), getBaseContext());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Opens the database off the main thread; the result decides where startup goes next.
     */
    private class CrearBase extends AsyncTask<Void, Void, Boolean>{
        private WeakReference<SplashActivity> activityWeakReference;

        @Override
        protected Boolean doInBackground(Void... voids) {
            dbHelper=new ExamenDbHelper(SplashActivity.this);
            // Null until the open succeeds, so a failed open is reported as failure.
            SQLiteDatabase db = null;
            try{
                // Asking for a writable database makes the helper create or upgrade the schema as
                // needed; a SQLiteException leaves db null.
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException e){

            }
            if(db!=null)
            {
                db.close();
                return true;
            }else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success this screen finishes, so back from the main screen does not return to it.
            if(aBoolean.equals(true)){
                Intent resetActivity = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(resetActivity);
                finish();
            }else{
                Utils.insertarLogWs(new LogExamen("No ha sido posible crear la base de datos", "error"), getBaseContext());
                Toast.makeText(getBaseContext(), "Algo salió mal! parece que hasta aquí hay tráfico!! Por favor intente borrando los datos de la aplicación", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
