/*
 * Receives Firebase data messages and either turns them into stored, displayed notifications or
 * changes topic subscriptions, and keeps the Firebase token current. A message without suscribe
 * and unsuscribe keys is copied into a MensajeDto and inserted through NotificacionDao. It is then
 * shown with the row id as its notification id and announced by a local NEW_NOTIFICATION
 * broadcast. Otherwise the named topics are joined or left. An optional callback flag makes most
 * outcomes also be reported through Utils.insertarLogWs. A new token is kept in ExamenSingleton,
 * where the log requests read it.
 */
package com.caldelio.pruebapsicolgicavmt.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.activities.MensajesActivity;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;
import com.caldelio.pruebapsicolgicavmt.init.ExamenSingleton;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

public class GetMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ExamenDbHelper examenDbHelper = new ExamenDbHelper(GetMessageService.this);
        boolean callback = false;
        // A message with no data entries does nothing here.
        if(remoteMessage.getData().size() > 0){
            String callbackString = remoteMessage.getData().get("callback");
            if(callbackString != null && !"".equals(callbackString.trim())){
                // Boolean.valueOf yields true only for the text true, in any letter case. Values
                // such as yes or 1 leave callback false.
                callback = Boolean.valueOf(callbackString);
            }
            // Either key turns the message into a topic command, so a content message must carry
            // neither.
            if(remoteMessage.getData().get("suscribe") == null && remoteMessage.getData().get("unsuscribe") == null){
                MensajeDto messageDTO = new MensajeDto();
                messageDTO.setCabecera(remoteMessage.getData().get("cabecera"));
                messageDTO.setTitulo(remoteMessage.getData().get("titulo"));
                messageDTO.setCuerpo(remoteMessage.getData().get("cuerpo"));
                messageDTO.setImagen(remoteMessage.getData().get("imagen"));
                messageDTO.setBotonVer(remoteMessage.getData().get("boton"));
                messageDTO.setColorVista(remoteMessage.getData().get("color"));
                // A missing sound or the value none, in any case, stores null. Any other value
                // later selects the default notification sound.
                messageDTO.setSonido(remoteMessage.getData().get("sound") == null || remoteMessage.getData().get("sound").toLowerCase().equals("none") ? null : remoteMessage.getData().get("sound"));
                messageDTO.setTicker(remoteMessage.getData().get("ticker"));
                messageDTO.setSubText(remoteMessage.getData().get("subText"));
                // The value must parse as a short; for example "3" gives 3, and an absent key
                // gives 0.
                messageDTO.setUbicacion(remoteMessage.getData().get("ubicacion") != null ? Short.valueOf(remoteMessage.getData().get("ubicacion")) : 0);
                messageDTO.setUrl(remoteMessage.getData().get("url"));
                messageDTO.setTelefono(remoteMessage.getData().get("tel"));
                messageDTO.setMail(remoteMessage.getData().get("mail"));
                messageDTO.setWebView(remoteMessage.getData().get("webView"));
                NotificacionDao notificacionDao = new NotificacionDao();
                try{
                    long value = notificacionDao.insertarNotificacion(messageDTO, examenDbHelper.getWritableDatabase());
                    // The returned id is treated as the new row id, with -1 meaning the insert
                    // failed. That failure is turned into an exception so it shares the error log
                    // path below.
                    if(value != -1){
                        ////mostrar notificacion
                        messageDTO.setIdNotificacion((int) value);
                        showDataNotification(messageDTO);
                        Intent intent = new Intent("NEW_NOTIFICATION");
                        intent.putExtra("nuevaNotificacion", (int) value);
                        // Receivers registered in this process get the new row id under
                        // nuevaNotificacion.
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                        if(callback){
                            Utils.insertarLogWs(new LogExamen("Mensaje recibido: " + messageDTO.getTitulo(), "incoming_message"), this);
                        }
                    }else{
                        throw new Exception("No se pudo insertar valor en la base de datos");
                    }
                }catch (Exception e){
                    Log.e("EXAMENSV", e.getMessage());
                    // Uses a single space when the title is null, so the log text never shows the
                    // word null.
                    String titulo = messageDTO.getTitulo() != null ? messageDTO.getTitulo() : " ";
                    Utils.insertarLogWs(new LogExamen("No se pudo mostrar la notificacion: " + titulo + " " + e.getMessage(), "error"), getBaseContext());
                }
            }else{
                ///suscribir o desuscribir del topic
                if(remoteMessage.getData().get("suscribe") != null) {
                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic(remoteMessage.getData().get("suscribe"));
                        if(callback){
                            Utils.insertarLogWs(new LogExamen("Suscrito al topìc: " + remoteMessage.getData().get("suscribe"), "topic_suscribe"), getBaseContext());
                        }
                        Utils.insertarLogWs(new LogExamen("Suscrito al topìc: " + remoteMessage.getData().get("suscribe"), "topic_suscribe"), getBaseContext());
                    } catch (Exception e) {
                        if(callback){
                            Utils.insertarLogWs(new LogExamen("Error en suscripcion a topic: " + e.getMessage(), "error"), getBaseContext());
                        }
                    }
                }
                // Checked independently of the suscribe branch, so a message carrying both keys
                // joins one topic and then leaves the other.
                if(remoteMessage.getData().get("unsuscribe") != null) {
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(remoteMessage.getData().get("unsuscribe"));
                        if(callback){
                            Utils.insertarLogWs(new LogExamen("Desuscrito del topìc: " + remoteMessage.getData().get("unsuscribe"), "topic_unsuscribe"), getBaseContext());
                        }
                    } catch (Exception e) {
                        if(callback){
                            Utils.insertarLogWs(new LogExamen("Error en desuscripcion de topic: " + e.getMessage(), "error"), getBaseContext());
                        }
                    }
                }
            }
        }
    }

    private void showDataNotification(MensajeDto messageDTO) {
        Intent intent = new Intent(GetMessageService.this, MensajesActivity.class);
        PendingIntent pendingIntent;
        // API 23 and later gets an immutable PendingIntent; older versions, which lack that flag,
        // use a one-shot intent. Request code 0 is shared by every notification, and each one
        // opens MensajesActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }
        ///comprobacion de versions de android
        try {
            // Channels exist only from API 26. The channel id must match the one given to the
            // builder below, and re-creating an existing channel keeps the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("NOTIFICATION_CALDELIO","Informativo", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("Información sobre actualizaciones y promociones de utilidad");
                mChannel.setShowBadge(true);
                mChannel.enableLights(true);
                NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }catch (Exception e){

        }
        // The body is rendered as HTML, with CSS colors honoured from API 24. Color.parseColor
        // accepts forms such as #RRGGBB. An unparsable value throws before anything is shown, and
        // the caller's catch logs it as an error. Any non-null sonido selects the default
        // notification sound.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GetMessageService.this, "NOTIFICATION_CALDELIO")
                .setSmallIcon(definirIcono())
                .setContentTitle(messageDTO.getTitulo())
                .setSubText(messageDTO.getSubText())
                .setContentText(messageDTO.getCuerpo() == null ? null : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(messageDTO.getCuerpo(), Html.FROM_HTML_OPTION_USE_CSS_COLORS) : Html.fromHtml(messageDTO.getCuerpo()))
                .setColor(messageDTO.getColorVista() != null ? Color.parseColor(messageDTO.getColorVista()) : NotificationCompat.COLOR_DEFAULT)
                .setSound(messageDTO.getSonido() != null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null)
                .setContentIntent(pendingIntent)
                .setTicker(messageDTO.getTicker())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the database row id keeps each notification separate; a repeated id would replace
        // the earlier one.
        notificationManager.notify(messageDTO.getIdNotificacion(), mBuilder.build());
    }

    private int definirIcono(){
        // Lollipop and later use the vector psychology icon; older versions fall back to the
        // launcher icon.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_psychology : R.mipmap.ic_launcher;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try {
            ExamenSingleton singleton  = ExamenSingleton.getSingleton();
            // Stored in the shared singleton, which LogSingleton's getParams reads for each log it
            // sends.
            singleton.setTokenFireBase(s);
            Utils.insertarLogWs(new LogExamen("Token actualizado: " + singleton.getTokenFireBase(), "change_token"), getBaseContext());
        }catch (Exception e){
            Utils.insertarLogWs(new LogExamen("No se pudo refrescar el token: " + e.getMessage(), "error"), getBaseContext());
        }
    }

}
