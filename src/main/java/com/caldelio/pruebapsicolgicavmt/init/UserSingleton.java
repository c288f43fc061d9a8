/*
 * Posts the signed-in user's profile to iniciousuario.php through one Volley queue and reports the
 * server's reply or error as a login log. A single StringRequest is built once, in the
 * constructor. addToRequestQueue stores the UsuarioDTO in a static field and queues the request,
 * and getParams reads that field when Volley builds the body. Null profile fields are sent as
 * empty strings.
 */
package com.caldelio.pruebapsicolgicavmt.init;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.UsuarioDTO;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserSingleton {

    private static final String URI = "iniciousuario.php";
    private static UserSingleton instance;
    private RequestQueue requestQueue;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private StringRequest stringRequest;
    private static String url;
    private static UsuarioDTO usuarioDTO;

    public static synchronized UserSingleton getInstance(Context context){
        if(instance == null){
            // The URL must be set before the constructor runs, because the constructor builds the
            // request with it. Only the first call does either.
            url = context.getResources().getString(R.string.BASE_URL)+URI;
            instance = new UserSingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue(){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * getParams reads the UsuarioDTO stored here, not one tied to the request, so the profile sent
     * is the last one stored before Volley builds the body.
     */
    public <T> void addToRequestQueue(Request<T> request, UsuarioDTO usuario){
        usuarioDTO = usuario;
        getRequestQueue().add(request);
    }

    /**
     * Returns the same request object on every call, because it is created only once, in the
     * constructor.
     */
    public StringRequest getStringRequest() {
        return stringRequest;
    }

    private UserSingleton(final Context context){
        appContext = context;
        requestQueue = getRequestQueue();
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Success and failure both go to the log service with type login, so
                            // the response text is recorded rather than parsed.
                            Utils.insertarLogWs(new LogExamen(response, "login"), context);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.insertarLogWs(new LogExamen(error.toString(), "login"), context);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parametros = new HashMap<>();
                    parametros.put("nombre", usuarioDTO.getNombre() != null ? usuarioDTO.getNombre() : "");
                    parametros.put("user_id", usuarioDTO.getId() != null ? usuarioDTO.getId() : "");
                    parametros.put("urlPerfil", usuarioDTO.getUrlPerfil() != null ? usuarioDTO.getUrlPerfil() : "");
                    parametros.put("urlFotoPerfil", usuarioDTO.getFotoPerfil() != null ? usuarioDTO.getFotoPerfil(): "");
                    parametros.put("correo", usuarioDTO.getCorreo() != null ? usuarioDTO.getCorreo() : "");
                    parametros.put("fechaCumple", usuarioDTO.getCumpleanos() != null ? usuarioDTO.getCumpleanos() : "");
                    parametros.put("genero", usuarioDTO.getGenero() != null ? usuarioDTO.getGenero() : "");
                    parametros.put("location", usuarioDTO.getLocation() != null ? usuarioDTO.getLocation() : "");
                    // Unlike the other fields, a missing token falls back to placeholder text
                    // instead of an empty string.
                    parametros.put("token", usuarioDTO.getTokenFirebase() != null ? usuarioDTO.getTokenFirebase() : "Sin token asignado");
                    return parametros;
                }
            };

        }catch (Exception ex){
            ex.getMessage();
        }
    }
}
