/*
 * Stand-in for the app's web backend (R.string.BASE_URL), which can't be had: a small working
 * replacement on the JDK's HTTP server, on this machine. It keeps the logs and logins that it
 * receives, numbers the logs, prints each request and serves the FAQ page from
 * stubs/servidor/faqspsicologico.html.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorBackend {

    /** The port of R.string.BASE_URL. */
    public static final int PUERTO = 8765;
    private static final Path FAQ = Path.of("stubs/servidor/faqspsicologico.html");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer servidor;
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> usuarios = Collections.synchronizedList(new ArrayList<>());
    /** What probarConexion.php answers: whether the backend can serve its pages. */
    private volatile boolean conexion = true;

    public ServidorBackend() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PUERTO), 0);
        servidor.createContext("/log.php", guardarEn(logs));
        servidor.createContext("/iniciousuario.php", guardarEn(usuarios));
        servidor.createContext("/probarConexion.php", intercambio -> {
            System.out.println(intercambio.getRequestMethod() + " " + intercambio.getRequestURI());
            responder(intercambio, JSON, "{\"exito\":" + conexion + "}");
        });
        servidor.createContext("/faqspsicologico.php", intercambio -> {
            System.out.println(intercambio.getRequestMethod() + " " + intercambio.getRequestURI());
            responder(intercambio, "text/html; charset=utf-8", Files.readString(FAQ));
        });
    }

    public ServidorBackend iniciar() {
        servidor.start();
        return this;
    }

    public void detener() {
        servidor.stop(0);
    }

    public ServidorBackend setConexion(boolean conexion) {
        this.conexion = conexion;
        return this;
    }

    /** The logs received, in order: log n has the id n. */
    public List<Map<String, String>> getLogs() {
        return new ArrayList<>(logs);
    }

    public List<Map<String, String>> getUsuarios() {
        return new ArrayList<>(usuarios);
    }

    /** Keeps each request's form fields in the list and answers with their number, from 1. */
    private static HttpHandler guardarEn(List<Map<String, String>> lista) {
        return intercambio -> {
            int id = guardar(lista, intercambio);
            responder(intercambio, JSON, "{\"exito\":true,\"objeto\":\"" + id + "\"}");
        };
    }

    private static int guardar(List<Map<String, String>> lista, HttpExchange intercambio) throws IOException {
        Map<String, String> campos = new LinkedHashMap<>();
        String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : cuerpo.split("&")) {
            if (!par.isEmpty()) {
                String[] partes = par.split("=", 2);
                campos.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }
        synchronized (lista) {
            lista.add(campos);
            System.out.println(intercambio.getRequestMethod() + " " + intercambio.getRequestURI() + " #" + lista.size() + " " + campos);
            return lista.size();
        }
    }

    private static void responder(HttpExchange intercambio, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(200, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new ServidorBackend().iniciar();
        System.out.println("Servidor en http://localhost:" + PUERTO + "/ (Ctrl+C para detener)");
    }
}
