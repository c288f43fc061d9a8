/*
 * Sends remote logs and a login through Utils to a local ServidorBackend and inspects what the
 * server received. Before each test the static LogSingleton instance is cleared by reflection and
 * the server is started; it is stopped after. The first test shows that the id in the first reply
 * becomes "idlogpadre" in the LOG_ID preferences and goes with later logs, while the first log
 * carries an empty one. The second checks that the login sends nine fields, defaults included, and
 * that the server's reply is logged as a login entry.
 */
package com.caldelio.pruebapsicolgicavmt.init;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.UsuarioDTO;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;

import servidor.ServidorBackend;

@RunWith(RobolectricTestRunner.class)
public class RegistroRemotoTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private ServidorBackend servidor;

    @Before
    public void iniciar() throws Exception {
        servidor = new ServidorBackend().iniciar();
        // A fresh install: the singleton of an earlier test keeps that test's preferences.
        Field instancia = LogSingleton.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    @After
    public void detener() {
        servidor.detener();
    }

    @Test
    public void elPrimerIdRecibidoQuedaComoLogPadre() {
        // The token every log must carry.
        ExamenSingleton.getSingleton().setTokenFireBase("token-de-prueba");
        SharedPreferences pref = contexto.getSharedPreferences("LOG_ID", Context.MODE_PRIVATE);

        // Two logs queued together, as the splash and the database creation do.
        Utils.insertarLogWs(new LogExamen("Aplicacion iniciada", LogExamen.START), contexto);
        Utils.insertarLogWs(new LogExamen("Base de datos creada", LogExamen.FIRST_INIT), contexto);
        // Waits until both logs arrived and the id from the first reply, "1", has been stored.
        Anfitrion.esperarHasta(() -> servidor.getLogs().size() == 2 && pref.getString("idlogpadre", "").equals("1"));
        // Sent after idlogpadre is stored, so it has to carry "1".
        Utils.insertarLogWs(new LogExamen("Mensaje abierto", LogExamen.OPEN_MESSAGE), contexto);
        // The last reply has been handled once LogSingleton has written it to the device's log.
        Anfitrion.esperarHasta(() -> ShadowLog.getLogsForTag("EXAMENSV").stream()
                .anyMatch(entrada -> entrada.msg.contains("\"objeto\":\"3\"")));

        Map<String, String> primero = servidor.getLogs().get(0);
        assertEquals("token-de-prueba", primero.get("token"));
        assertEquals("Aplicacion iniciada", primero.get("info"));
        assertEquals("start", primero.get("tipoLog"));
        assertEquals("2.1.4 PSM", primero.get("appVersion"));
        // The first log leaves before any id is stored, so idlogpadre goes empty.
        assertEquals("", primero.get("idlogpadre"));
        assertEquals("Base de datos creada", servidor.getLogs().get(1).get("info"));
        assertEquals("first_init", servidor.getLogs().get(1).get("tipoLog"));
        assertEquals("Mensaje abierto", servidor.getLogs().get(2).get("info"));
        // The third log carries the stored parent id.
        assertEquals("1", servidor.getLogs().get(2).get("idlogpadre"));
        assertEquals("1", pref.getString("idlogpadre", ""));
    }

    @Test
    public void elInicioDeSesionEnviaTodosLosCamposYRegistraLaRespuesta() {
        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setNombre("Ana");
        usuario.setId("u-1");
        usuario.setCorreo("ana@example.com");

        // No token is set in this test, so the token field is expected to hold the text "Sin token
        // asignado".
        Utils.insertarLoginUser(usuario, contexto);
        Anfitrion.esperarHasta(() -> servidor.getLogs().size() == 1);

        Map<String, String> enviado = servidor.getUsuarios().get(0);
        // Nine fields are sent, including those left unset.
        assertEquals(9, enviado.size());
        assertEquals("Ana", enviado.get("nombre"));
        assertEquals("u-1", enviado.get("user_id"));
        assertEquals("ana@example.com", enviado.get("correo"));
        // An unset photo and location are sent as empty strings.
        assertEquals("", enviado.get("urlFotoPerfil"));
        assertEquals("", enviado.get("location"));
        assertEquals("Sin token asignado", enviado.get("token"));
        assertEquals("login", servidor.getLogs().get(0).get("tipoLog"));
        // The logged info holds the server's JSON reply as received, with objeto "1".
        assertEquals("{\"exito\":true,\"objeto\":\"1\"}", servidor.getLogs().get(0).get("info"));
    }
}
