/*
 * Holds one place's details (contact data, web links, coordinates, logo and colours, plus a
 * department and a service type) and makes it a Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor must handle fields in the same order,
 * because a Parcel is read back by position. That order is IdLugar, then the eleven strings from
 * titulo through colorMarcador, then colorContenedor. departamento and tipoServicio are not part
 * of the parcel, so a copy rebuilt through CREATOR has them null.
 */
package com.caldelio.pruebapsicolgicavmt.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class LugarDTO implements Parcelable {

    private int IdLugar;
    private String titulo;
    private String direccion;
    private String textoAlterno;
    private String telefono;
    private String correo;
    private String web;
    private String webVisible;
    private String longitud;
    private String latitud;
    private String logo;
    private String colorMarcador;

    /**
     * Nested objects set only through setters; writeToParcel skips them, so they do not survive
     * parcelling.
     */
    private DepartamentoDTO departamento;
    private TipoServicioDTO tipoServicio;

    /**
     * Declared after the nested objects but still parcelled, as the last string after
     * colorMarcador.
     */
    private String colorContenedor;

    /**
     * Reads values in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later field shifts and receives another field's value.
     */
    protected LugarDTO(Parcel in) {
        IdLugar = in.readInt();
        titulo = in.readString();
        direccion = in.readString();
        textoAlterno = in.readString();
        telefono = in.readString();
        correo = in.readString();
        web = in.readString();
        webVisible = in.readString();
        longitud = in.readString();
        latitud = in.readString();
        logo = in.readString();
        colorMarcador = in.readString();
        colorContenedor = in.readString();
    }

    /**
     * Builds an empty instance to fill through setters; strings and nested objects start null and
     * IdLugar starts at 0.
     */
    public LugarDTO() {
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates a null-filled array of the requested
     * size.
     */
    public static final Creator<LugarDTO> CREATOR = new Creator<LugarDTO>() {
        @Override
        public LugarDTO createFromParcel(Parcel in) {
            return new LugarDTO(in);
        }

        @Override
        public LugarDTO[] newArray(int size) {
            return new LugarDTO[size];
        }
    };

    /**
     * @return The IdLugar
     */
    public int getIdLugar() {
        return IdLugar;
    }

    /**
     * @param IdLugar The IdLugar
     */
    public void setIdLugar(int IdLugar) {
        this.IdLugar = IdLugar;
    }

    /**
     * @return The titulo
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * @param titulo The titulo
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * @return The direccion
     */
    public String getDireccion() {
        return direccion;
    }

    /**
     * @param direccion The direccion
     */
    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    /**
     * @return The textoAlterno
     */
    public String getTextoAlterno() {
        return textoAlterno;
    }

    /**
     * @param textoAlterno The textoAlterno
     */
    public void setTextoAlterno(String textoAlterno) {
        this.textoAlterno = textoAlterno;
    }

    /**
     * @return The telefono
     */
    public String getTelefono() {
        return telefono;
    }

    /**
     * @param telefono The telefono
     */
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * @return The correo
     */
    public String getCorreo() {
        return correo;
    }

    /**
     * @param correo The correo
     */
    public void setCorreo(String correo) {
        this.correo = correo;
    }

    /**
     * @return The web
     */
    public String getWeb() {
        return web;
    }

    /**
     * @param web The web
     */
    public void setWeb(String web) {
        this.web = web;
    }

    /**
     * @return The webVisible
     */
    public String getWebVisible() {
        return webVisible;
    }

    /**
     * @param webVisible The webVisible
     */
    public void setWebVisible(String webVisible) {
        this.webVisible = webVisible;
    }

    /**
     * @return The longitud
     */
    public String getLongitud() {
        return longitud;
    }

    /**
     * @param longitud The longitud
     */
    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    /**
     * @return The latitud
     */
    public String getLatitud() {
        return latitud;
    }

    /**
     * @param latitud The latitud
     */
    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    /**
     * @return The logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * @param logo The logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * @return The colorMarcador
     */
    public String getColorMarcador() {
        return colorMarcador;
    }

    /**
     * @param colorMarcador The colorMarcador
     */
    public void setColorMarcador(String colorMarcador) {
        this.colorMarcador = colorMarcador;
    }

    /**
     * @return The departamento
     */
    public DepartamentoDTO getDepartamento() {
        return departamento;
    }

    /**
     * @param departamento The departamento
     */
    public void setDepartamento(DepartamentoDTO departamento) {
        this.departamento = departamento;
    }

    /**
     * @return The tipoServicio
     */
    public TipoServicioDTO getTipoServicio() {
        return tipoServicio;
    }

    /**
     * @param tipoServicio The tipoServicio
     */
    public void setTipoServicio(TipoServicioDTO tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public String getColorContenedor() {
        return colorContenedor;
    }

    public void setColorContenedor(String colorContenedor) {
        this.colorContenedor = colorContenedor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // IdLugar is written first with writeInt, matching the readInt at the start of the Parcel
        // constructor.
        dest.writeInt(IdLugar);
        dest.writeString(titulo);
        dest.writeString(direccion);
        dest.writeString(textoAlterno);
        dest.writeString(telefono);
        dest.writeString(correo);
        dest.writeString(web);
        dest.writeString(webVisible);
        dest.writeString(longitud);
        dest.writeString(latitud);
        dest.writeString(logo);
        dest.writeString(colorMarcador);
        // Written last, just as the constructor reads colorContenedor last.
        dest.writeString(colorContenedor);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors or other special
        // objects.
        return 0;
    }
}
