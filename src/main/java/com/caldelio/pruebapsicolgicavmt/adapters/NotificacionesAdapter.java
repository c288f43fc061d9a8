/*
 * Binds a list of MensajeDto records to RecyclerView rows inflated from item_notificacion. Each
 * row shows a header, title, HTML body, date, button text, an optional remote image and a
 * new-message marker, and opens DetalleMensajeActivity for that row's id when its card is tapped.
 * RecyclerView calls onCreateViewHolder to inflate a row and look up its child views once per
 * holder. It then calls onBindViewHolder for each position to fill them. Holders are reused, so
 * every bind sets each view's text and visibility again.
 */
package com.caldelio.pruebapsicolgicavmt.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.activities.DetalleMensajeActivity;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.NotificacionViewHolder> {

    /**
     * Caller-supplied list that every bind and getItemCount read by position; it must not be null,
     * because getItemCount calls size() on it.
     */
    private List<MensajeDto> items;

    /**
     * Caches the row's child views so the id lookups happen once per inflated row. It also keeps
     * the Context that Picasso's placeholder and the detail-screen launch need.
     */
    public static class NotificacionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind and read by the click listener only when the card is tapped, so a
         * recycled holder opens the message it currently shows.
         */
        public int idNotificacion;
        private TextView fecha;
        private TextView nombreLugar;
        private TextView titulo;
        private TextView cuerpo;
        public ImageView imagen;
        private TextView botonVer;
        private TextView tvMensajeNuevo;
        private LinearLayout cardMensaje;
        private Context contexto;

        public NotificacionViewHolder(View v, Context contexto) {
            super(v);
            fecha = v.findViewById(R.id.txtFecha);
            nombreLugar = v.findViewById(R.id.tvNombreLugar);
            titulo = v.findViewById(R.id.txtTituloNotificacion);
            cuerpo = v.findViewById(R.id.txtCuerpoNotificacion);
            imagen = v.findViewById(R.id.imgNotificacion);
            botonVer = v.findViewById(R.id.txtBotonVer);
            tvMensajeNuevo = v.findViewById(R.id.tvMensajeNuevo);
            cardMensaje = v.findViewById(R.id.cardMensaje);
            this.contexto = contexto;
        }
    }

    public NotificacionesAdapter(List<MensajeDto> items) {
        this.items = items;
    }

    @Override
    public NotificacionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // parent's context is passed on to the holder.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_notificacion, viewGroup, false);
        return new NotificacionViewHolder(v, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(final NotificacionViewHolder holder, int i) {
        holder.idNotificacion = items.get(i).getIdNotificacion();
        holder.nombreLugar.setText(items.get(i).getCabecera().toUpperCase());
        holder.titulo.setText(items.get(i).getTitulo());

        // Both branches render the body the same way, so the 65-character test has no visible
        // effect; a null body is shown empty.
        if(items.get(i).getCuerpo() != null && items.get(i).getCuerpo().length() >= 65) {
            // The Html.fromHtml overload that takes flags exists only from API 24 (N); older
            // devices fall back to the one-argument form.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                holder.cuerpo.setText(Html.fromHtml(items.get(i).getCuerpo(), Html.FROM_HTML_OPTION_USE_CSS_COLORS));
            }
            else {
                holder.cuerpo.setText(Html.fromHtml(items.get(i).getCuerpo()));
            }
        } else if(items.get(i).getCuerpo() == null) {
            holder.cuerpo.setText("");
        } else  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            holder.cuerpo.setText(Html.fromHtml(items.get(i).getCuerpo(), Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        }
        else {
            holder.cuerpo.setText(Html.fromHtml(items.get(i).getCuerpo()));
        }

        // An image URL that is null, empty or only whitespace hides the image view; any other
        // value is loaded asynchronously.
        if (items.get(i).getImagen() != null && !"".equals(items.get(i).getImagen().trim())) {

            // Spinner drawable shown while the image downloads; it only animates after start() is
            // called.
            final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(holder.contexto);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();

            Picasso.get()
                    .load(items.get(i).getImagen())
                    .placeholder(circularProgressDrawable)
                    .priority(Picasso.Priority.HIGH)
                    .into(holder.imagen, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Visibility is restored on success and on error alike, because a
                            // recycled holder may still be GONE from an earlier row that had no
                            // image.
                            holder.imagen.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.imagen.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            holder.imagen.setVisibility(View.GONE);
        }

        // NotificacionDao stores activa as 1 on insert and sets it to 0 in marcarComoVista, so the
        // label shows only for messages not yet viewed.
        holder.tvMensajeNuevo.setVisibility(items.get(i).getActiva() == 1 ? View.VISIBLE : View.GONE);
        holder.botonVer.setText(items.get(i).getBotonVer());
        holder.fecha.setText(items.get(i).getFecha());

        // Each bind replaces the previous listener. The listener sends holder.idNotificacion as
        // the "idNotificacion" extra, reading it at tap time.
        holder.cardMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(holder.contexto, DetalleMensajeActivity.class);
                intent.putExtra("idNotificacion", holder.idNotificacion);
                holder.contexto.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
