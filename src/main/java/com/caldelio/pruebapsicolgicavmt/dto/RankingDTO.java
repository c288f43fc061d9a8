/*
 * Carries one ranking entry (user id, name, profile photo URL, total grade and total time as
 * strings, and a position) and parcels it for passing between Android components. The only
 * constructor reads from a Parcel and is protected, so outside code gets instances from CREATOR
 * and can then change them through setters. writeToParcel and that constructor share the order
 * userId, notaTotal, urlFotoPerfil, tiempoTotal, nombre, posicion.
 */
package com.caldelio.pruebapsicolgicavmt.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingDTO implements Parcelable {

    private String notaTotal;
    private String tiempoTotal;
    private int posicion;

    private String userId;
    private String urlFotoPerfil;
    private String nombre;

    /**
     * The read order differs from the field declaration order; it must match writeToParcel, not
     * the fields.
     */
    protected RankingDTO(Parcel in) {
        userId = in.readString();
        notaTotal = in.readString();
        urlFotoPerfil = in.readString();
        tiempoTotal = in.readString();
        nombre = in.readString();
        posicion = in.readInt();
    }

    public static final Creator<RankingDTO> CREATOR = new Creator<RankingDTO>() {
        @Override
        public RankingDTO createFromParcel(Parcel in) {
            return new RankingDTO(in);
        }

        @Override
        public RankingDTO[] newArray(int size) {
            return new RankingDTO[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotaTotal() {
        return notaTotal;
    }

    public void setNotaTotal(String notaTotal) {
        this.notaTotal = notaTotal;
    }

    public String getUrlFotoPerfil() {
        return urlFotoPerfil;
    }

    public void setUrlFotoPerfil(String urlFotoPerfil) {
        this.urlFotoPerfil = urlFotoPerfil;
    }

    public String getTiempoTotal() {
        return tiempoTotal;
    }

    public void setTiempoTotal(String tiempoTotal) {
        this.tiempoTotal = tiempoTotal;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getPosicion() {
        return posicion;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(notaTotal);
        dest.writeString(urlFotoPerfil);
        dest.writeString(tiempoTotal);
        dest.writeString(nombre);
        dest.writeInt(posicion);
    }

    /**
     * Only nombre and posicion appear in the text; the other fields are left out.
     */
    @Override
    public String toString() {
        return "RankingDTO{" +
                ", nombre='" + nombre + '\'' +
                ", posicion=" + posicion +
                '}';
    }
}
