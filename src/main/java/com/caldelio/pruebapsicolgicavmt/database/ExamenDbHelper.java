/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper. The framework calls
 * onCreate on first open, and onUpgrade when the stored version is lower than the one passed here.
 * Both paths run initDB, which builds the preguntas table and fills it by decrypting each line of
 * a bundled asset into an SQL statement and executing it. initDB then creates the notificacion
 * table with one welcome row. Only onCreate also creates historial_prueba. Read errors and
 * notification failures are reported through Utils.insertarLogWs rather than thrown.
 */
package com.caldelio.pruebapsicolgicavmt.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.cipher.AesCipher;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ExamenDbHelper extends SQLiteOpenHelper {

    /**
     * Kept for resources, assets and logging; the helper uses it in onCreate and onUpgrade, which
     * run only when a database is first opened, not in this constructor.
     */
    private Context mContext;
    
    private static String name = "examendemanejosv";

    private static SQLiteDatabase.CursorFactory factory = null;

    /**
     * Raising this above the version stored on the device makes the framework call onUpgrade,
     * which rebuilds preguntas from the asset; the value also goes into the upgrade log message.
     */
    private static int version = 8;

    public ExamenDbHelper(Context context) {
        super(context, name, factory, version);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // historial_prueba is created only here, and onUpgrade drops only preguntas, so saved
        // results persist across version upgrades.
        initDB(db);
        /*
         * Tabla de historial de resultados
         * */
        db.execSQL("CREATE TABLE historial_prueba(_id\t" +
        		   "INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, respuestas_correctas "+
        		   "INTEGER NOT NULL, respuestas_incorrectas\tINTEGER NOT NULL, "+
        		   "fecha TEXT NOT NULL, nota REAL NOT NULL, tiempo_invertido NUMERIC "+
        		   "NULL)" );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROP TABLE without IF EXISTS throws when preguntas is missing; the catch turns that into
        // a log line so initDB still runs.
        try {
            db.execSQL("DROP TABLE preguntas");
            Log.d("BASEDATOS", "Preguntas eliminadas con exito");
        } catch (Exception ex) {
            Log.d("BASEDATOS", "No se encontro tabla preguntas");
        }
        // initDB also tries to create notificacion; if that table already exists, the CREATE fails
        // inside crearTablaNotificaciones, is logged there, and no second welcome row is inserted.
        initDB(db);
        Utils.insertarLogWs(new LogExamen("Base de datos actualizada version: "+
                        version,
                LogExamen.INFO),this.mContext);
    }

    private void initDB(SQLiteDatabase db) {
        // The key must be set before the decrypt calls below, and it comes from a string resource,
        // so the asset lines decode only with that resource value.
        AesCipher.setKey(mContext.getResources().getString(R.string.webpage));
        db.execSQL("CREATE TABLE preguntas(_id INTEGER NOT NULL PRIMARY KEY, "
                + "idcategoria INTEGER NOT NULL, "
                + "interrogante TEXT NOT NULL, "
                + "imagen TEXT, "
                + "solucion1 TEXT NOT NULL, "
                + "solucion2 TEXT NOT NULL, "
                + "solucion3 TEXT NOT NULL, "
                + "solucion4 TEXT NOT NULL,"
                + "respCorrecta TEXT NOT NULL)"
        );
        //importar las preguntas desde el archivo de assets
        Log.i(this.getClass().toString(), "Poblando base de datos");//registramos en el log
        AssetManager manager = mContext.getAssets();
        //leer preguntas cifradas, una sentencia por linea
        BufferedReader bReader = null;
        try {
            // Each asset line is one encrypted SQL statement; lines are trimmed, decrypted and
            // executed in file order, so a statement that needs an earlier one must come after it.
            bReader = new BufferedReader(new InputStreamReader(manager.open("questpsi")));
            try {
                String stringTmp;
                stringTmp = bReader.readLine();//primera linea
                // An empty asset leaves preguntas empty without error; an SQLException from
                // execSQL is not caught here and propagates out of onCreate or onUpgrade.
                while (stringTmp != null) {
                    String query = AesCipher.decrypt(stringTmp.trim());
                    db.execSQL(query);//ejecutamos instruccion
                    stringTmp = bReader.readLine();//siguiente linea
                }
            } catch (IOException ex) {
                //error de lectura
                ex.printStackTrace();
                Utils.insertarLogWs(new LogExamen(ex.getMessage(), LogExamen.ERROR),this.mContext);
            }
        } catch (IOException e) {
            //error en el filesystem
            e.printStackTrace();
            Utils.insertarLogWs(new LogExamen(e.getMessage(), LogExamen.ERROR),this.mContext);
        } finally {
            // Runs whether reading succeeded or not; a failure while closing is ignored.
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {

                }
            }
        }
        //creamos la tabla de notificaciones
        crearTablaNotificaciones(db);
        // This FIRST_INIT entry is sent on every initDB call, so upgrades report it too, not only
        // the first install.
        Utils.insertarLogWs(new LogExamen("Base de datos creada, primer inicio", LogExamen.FIRST_INIT),this.mContext);
    }

    /**
     * Creates notificacion and inserts the welcome message in the same call. The nested try lets a
     * failed insert be logged on its own while the table creation stays in place.
     */
    private void crearTablaNotificaciones(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE notificacion " +
                    "(    idNotificacion INTEGER NOT NULL PRIMARY KEY autoincrement, " +
                    "    cabecera TEXT not null," +
                    "    titulo TEXT null," +
                    "    cuerpo TEXT null," +
                    "    botonVer TEXT null," +
                    "    fecha TEXT null," +
                    "    imagen TEXT null," +
                    "    ubicacion INTEGER NOT NULL," +
                    "    url TEXT null, " +
                    "    webView TEXT null, " +
                    "    tel TEXT null, " +
                    "    mail TEXT null, " +
                    "    activa INTEGER NOT NULL)");
            Log.d("EXAMENSV","notificaciones creadas con exito");
            //creamos la notificacion de bienvenida
            try{
            MensajeDto notificacionBienvenida = new MensajeDto();
            notificacionBienvenida.setCabecera("Bienvenido");
            notificacionBienvenida.setTitulo("\ud83c\uddf8\ud83c\uddfb Gracias por instalar esta App \ud83c\uddf8\ud83c\uddfb");
            notificacionBienvenida.setCuerpo("<p>Gracias por descargar <strong>Prueba Psicol\u00f3gica VMT</strong></p>" +
                    "<p>Hemos invertido mucho esfuerzo y horas de trabajo en esta nueva versi&oacute;n y esperamos te sea de agrado, pero sobre todo de utilidad.</p>" +
                    "<p><span style='color: #003366;'><strong>Mejoras en esta versi&oacute;n:</strong></span></p>" +
                    "<ul><li>Se ha actualizado la base de datos a 2023 (versi&oacute;n m&aacute;s reciente del temario).</li><li>Mejoras en el dise&ntilde;o de la interfaz.</li></ul>" +
                    "<p><b>No olvides seguirnos en facebook e instagram como @appdemo y activar las notificaciones.</b></p>" +
                    "<p><a href='http://www.appdemo.example'>www.appdemo.example</a></p>" +
                    "<p>Click al bot&oacute;n del mundo</p>\u2b07\ufe0f\u2b07\ufe0f\u2b07\ufe0f");
            notificacionBienvenida.setImagen("https://i.imgur.com/AiylX1G.png");
            notificacionBienvenida.setBotonVer("Leer");
            notificacionBienvenida.setColorVista("");
            notificacionBienvenida.setSonido("");
            notificacionBienvenida.setTicker("");
            notificacionBienvenida.setSubText("Examen de manejo SV");
            notificacionBienvenida.setUbicacion((short) 0);
            //obtener url de la fanpage
            notificacionBienvenida.setUrl(Utils.getFacebookPageURL(this.mContext));
            notificacionBienvenida.setTelefono("");
            notificacionBienvenida.setMail("");
            // The DAO gets the db handle being created or upgraded, because SQLiteOpenHelper does
            // not allow reopening the database from inside onCreate or onUpgrade.
            new NotificacionDao().insertarNotificacion(notificacionBienvenida, db);
            }catch (Exception ev){
                Utils.insertarLogWs(new LogExamen("Error al crear la notificacion de bienvenida: "+
                                ev.getMessage(),
                        LogExamen.ERROR),this.mContext);
            }
        }catch(Exception e){
            Utils.insertarLogWs(new LogExamen("Error al crear tabla notificaciones: "+e.getMessage(),
                    LogExamen.ERROR),this.mContext);
            e.getMessage();
        }
    }
}
