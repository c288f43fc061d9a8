/*
 * Round-trips LugarDTO and RankingDTO through an Android Parcel and checks that each field
 * arrives. viajar writes the object, rewinds the parcel and rebuilds it with the type's CREATOR,
 * so a difference in field order between writing and reading shows up as wrong values in the copy.
 * The place's departamento is expected to come back null even though one was set.
 */
package com.caldelio.pruebapsicolgicavmt.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static <T> T viajar(Parcelable objeto, Parcelable.Creator<T> creador) {
        Parcel parcel = Parcel.obtain();
        objeto.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so without rewinding the creator would read
        // nothing.
        parcel.setDataPosition(0);
        T copia = creador.createFromParcel(parcel);
        // The copy is already built, so the parcel can go back to the pool.
        parcel.recycle();
        return copia;
    }

    @Test
    public void unLugarLlegaEntero() {
        LugarDTO lugar = new LugarDTO();
        lugar.setIdLugar(12);
        lugar.setTitulo("Centro de evaluación");
        lugar.setDireccion("Calle 1");
        lugar.setTextoAlterno("Alterno");
        lugar.setTelefono("22223333");
        lugar.setCorreo("centro@example.com");
        lugar.setWeb("http://localhost/centro");
        lugar.setWebVisible("centro");
        lugar.setLongitud("-89.2");
        lugar.setLatitud("13.7");
        lugar.setLogo("logo.png");
        lugar.setColorMarcador("#FF0000");
        lugar.setColorContenedor("#00FF00");
        // An empty DepartamentoDTO is set, yet the assertion below expects null after the trip.
        lugar.setDepartamento(new DepartamentoDTO());

        LugarDTO copia = viajar(lugar, LugarDTO.CREATOR);
        assertEquals(12, copia.getIdLugar());
        assertEquals("Centro de evaluación", copia.getTitulo());
        assertEquals("Calle 1", copia.getDireccion());
        assertEquals("Alterno", copia.getTextoAlterno());
        assertEquals("22223333", copia.getTelefono());
        assertEquals("centro@example.com", copia.getCorreo());
        assertEquals("http://localhost/centro", copia.getWeb());
        assertEquals("centro", copia.getWebVisible());
        assertEquals("-89.2", copia.getLongitud());
        assertEquals("13.7", copia.getLatitud());
        assertEquals("logo.png", copia.getLogo());
        assertEquals("#FF0000", copia.getColorMarcador());
        assertEquals("#00FF00", copia.getColorContenedor());
        assertNull(copia.getDepartamento());
    }

    @Test
    public void unPuestoDelRankingLlegaEntero() {
        // The instance comes from the creator reading an empty parcel; the setters below then fill
        // every field.
        RankingDTO puesto = RankingDTO.CREATOR.createFromParcel(Parcel.obtain());
        puesto.setUserId("u-1");
        puesto.setNotaTotal("9.5");
        puesto.setUrlFotoPerfil("http://localhost/foto.png");
        puesto.setTiempoTotal("12:30");
        puesto.setNombre("Ana");
        puesto.setPosicion(3);

        RankingDTO copia = viajar(puesto, RankingDTO.CREATOR);
        assertEquals("u-1", copia.getUserId());
        assertEquals("9.5", copia.getNotaTotal());
        assertEquals("http://localhost/foto.png", copia.getUrlFotoPerfil());
        assertEquals("12:30", copia.getTiempoTotal());
        assertEquals("Ana", copia.getNombre());
        assertEquals(3, copia.getPosicion());
    }
}
