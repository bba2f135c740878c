/*
 * Shows one report row per transmission in a RecyclerView. The list is swapped in whole by addAll,
 * which stores the given list and triggers a full rebind. Each bound row then fills time, location
 * and speed text and picks an ok or not-ok icon for ignition, GPRS and GPS.
 */
package br.com.quarovel.evotrack.transmission.report;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.transmission.Transmission;
import br.com.quarovel.evotrack.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TransmissionAdapter extends RecyclerView.Adapter<TransmissionAdapter.TransmissionViewHolder> {
    /**
     * Starts empty so the list can be shown before any data arrives.
     */
    private List<Transmission> transmissions = new ArrayList<>();

    TransmissionAdapter() {
    }

    @NonNull
    @Override
    public TransmissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transmission, parent, false);
        return new TransmissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransmissionViewHolder holder, int position) {
        Transmission transmission = transmissions.get(position);

        // A null entry is skipped, so a recycled holder keeps the content of whatever row it
        // showed before.
        if (transmission != null) {
            holder.setData(transmission);
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to addAll is shown as zero rows instead of failing.
        return transmissions != null ? transmissions.size() : 0;
    }

    void addAll(List<Transmission> transmissions) {
        // The caller's list is kept by reference, not copied.
        this.transmissions = transmissions;
        // notifyDataSetChanged rebinds every visible row, since no per-item change information is
        // tracked.
        notifyDataSetChanged();
    }

    class TransmissionViewHolder extends RecyclerView.ViewHolder {
        private TextView time, reference, speed;
        private ImageView ignition, gprs, gps;

        TransmissionViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.item_transmission_time);
            reference = itemView.findViewById(R.id.item_transmission_reference);
            speed = itemView.findViewById(R.id.item_transmission_speed);
            ignition = itemView.findViewById(R.id.item_transmission_ignition);
            gprs = itemView.findViewById(R.id.item_transmission_gprs);
            gps = itemView.findViewById(R.id.item_transmission_gps);
        }

        @SuppressLint("SetTextI18n")
        void setData(Transmission transmission) {
            this.time.setText(DateUtils.stringDateTimeToTime(transmission.getDate()));
            this.reference.setText(transmission.getLocation());
            this.speed.setText(transmission.getSpeed() + " Km/h");

            // A null ignition counts as off and gets the not-ok icon.
            if (transmission.getIgnition() != null && transmission.getIgnition()) {
                this.ignition.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check_ok));
            } else {
                this.ignition.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check_nok));
            }

            // Only a value of exactly 1 counts as ok for GPRS and GPS; 0, 2 or any other value
            // shows the not-ok icon.
            if (transmission.getGprs() == 1) {
                this.gprs.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check_ok));
            } else {
                this.gprs.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check_nok));
            }

            if (transmission.getGps() == 1) {
                this.gps.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check_ok));
            } else {
                this.gps.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check_nok));
            }
        }
    }
}
