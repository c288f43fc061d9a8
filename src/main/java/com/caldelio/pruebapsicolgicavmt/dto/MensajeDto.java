/*
 * Holds one push message as plain fields, each with a getter and setter and no checks.
 * NotificacionDao writes it into the notificacion table and reads it back, and the screens choose
 * what to show by which fields are empty. Any String may be null, since the tests store messages
 * with only some fields set.
 */
package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * One stored push message: a row of the notificacion table plus the display fields that only the
 * system notification uses (colorVista, sonido, ticker, subText).
 */
public class MensajeDto {

    /**
     * Row id of the message; DetalleMensajeActivity is opened with it as the int extra
     * idNotificacion.
     */
    private int idNotificacion;
    private String cabecera;
    private String titulo;
    /**
     * May stay null: a message stored with no body shows an empty text in its inbox row.
     */
    private String cuerpo;
    private String botonVer;
    private String fecha;
    private String imagen;
    /**
     * url, telefono and mail each give DetalleMensajeActivity one action button. Null and an empty
     * string both count as absent, and with none of the three the whole button bar is hidden.
     */
    private String url;
    private String telefono;
    private String mail;
    /**
     * Address of a page the detail screen shows in a WebView only when the server answers;
     * otherwise the title and body are shown as text.
     */
    private String webView;
    private String colorVista;
    private String sonido;
    private String ticker;
    private String subText;
    private short ubicacion;
    /**
     * Unread flag: opening the message in DetalleMensajeActivity sets it to 0, and the menu's
     * unread count drops with it.
     */
    private short activa;

    public int getIdNotificacion() {
        return idNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        this.idNotificacion = idNotificacion;
    }

    public String getCabecera() {
        return cabecera;
    }

    public void setCabecera(String cabecera) {
        this.cabecera = cabecera;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

    public String getBotonVer() {
        return botonVer;
    }

    public void setBotonVer(String botonVer) {
        this.botonVer = botonVer;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWebView() {
        return webView;
    }

    public void setWebView(String webView) {
        this.webView = webView;
    }

    public String getColorVista() {
        return colorVista;
    }

    public void setColorVista(String colorVista) {
        this.colorVista = colorVista;
    }

    public String getSonido() {
        return sonido;
    }

    public void setSonido(String sonido) {
        this.sonido = sonido;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public short isUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(short ubicacion) {
        this.ubicacion = ubicacion;
    }

    public short getActiva() {
        return activa;
    }

    public void setActiva(short activa) {
        this.activa = activa;
    }
}
