/*
 * Sends log entries to the server as form-encoded POST requests through one lazily built Volley
 * queue. A caller first gets a fresh request from getStringRequest, then passes it with a
 * LogExamen to addToRequestQueue, which tags it. When Volley builds the body, getParams reads that
 * tag, the shared Firebase token and the stored parent log id. The first id the server returns is
 * kept in private preferences and attached to later logs.
 */
package com.caldelio.pruebapsicolgicavmt.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.Wrapper;

import java.util.HashMap;
import java.util.Map;

public class LogSingleton {

    private static final String URI = "log.php";
    private static LogSingleton instance;
    private RequestQueue requestQueue;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static String url;
    private static SharedPreferences pref;

    /**
     * Only the first call reads BASE_URL and opens the preferences, so later calls ignore their
     * context. The stored URL is the base plus log.php.
     */
    public static synchronized LogSingleton getInstance(Context context){
        if(instance == null){
            url = context.getResources().getString(R.string.BASE_URL)+URI;
            instance = new LogSingleton(context);
            pref = context.getSharedPreferences("LOG_ID", Context.MODE_PRIVATE);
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
     * Tags the request with its log, which getParams reads when the request is sent.
     */
    public <T> void addToRequestQueue(Request<T> request, LogExamen log){
        request.setTag(log);
        getRequestQueue().add(request);
    }

    /**
     * Builds a new POST request for each log, so that logs queued close together are each sent
     * with their own parameters.
     */
    public StringRequest getStringRequest() {
        StringRequest stringRequest = null;
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("EXAMENSV", response);
                            try{
                                Wrapper wrapper = new Gson().fromJson(response, Wrapper.class);
                                // Keeps only the first id: once idlogpadre is non-empty, later
                                // responses never replace it, so every later log shares that
                                // parent id. A response that does not parse as Wrapper JSON is
                                // ignored.
                                if(wrapper.getObjeto() != null && pref.getString("idlogpadre", "").equals("")){
                                    pref.edit().putString("idlogpadre", wrapper.getObjeto()).apply();
                                }
                            }catch (Exception ex){

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("EXAMENSV", error.toString());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parametros = new HashMap<>();
                    // Relies on the tag set by addToRequestQueue, so a request must pass through
                    // that method before Volley sends it.
                    LogExamen log = (LogExamen) getTag();
                    parametros.put("token", ExamenSingleton.getSingleton().getTokenFireBase() != null ? ExamenSingleton.getSingleton().getTokenFireBase() : "Sin token asignado");
                    parametros.put("info", log.getInfo());
                    parametros.put("tipoLog", log.getTipoLog());
                    parametros.put("appVersion", "2.1.4 PSM");
                    // Stays empty until a response stores an id, so the earliest logs go out with
                    // an empty parent id.
                    parametros.put("idlogpadre", pref.getString("idlogpadre", ""));
                    return parametros;
                }
            };

        }catch (Exception ex){
            ex.getMessage();
        }
        return stringRequest;
    }

    private LogSingleton(Context context){
        // The context must be stored before getRequestQueue runs, because that method builds the
        // queue from it.
        LogSingleton.appContext = context;
        requestQueue = getRequestQueue();
    }
}
