/*
 * Shows a list of location records as RecyclerView rows with id, address and city/district/state.
 * Each row has a button that opens VDetailActivity for its record and another that sends the
 * record's coordinates to Google Maps for directions. Rows are looked up by adapter position at
 * click time, so clicks always use the current list contents.
 */
package com.valrerio.mmsky;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.databinding.AdapterVLocationBinding;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")

public class VLocationAdapter extends RecyclerView.Adapter<VLocationAdapter.MyViewHolder> {

    private final BaseActivity activity;
    /**
     * The caller's list is kept as it is, not copied, so clear and add also change the caller's
     * list.
     */
    private final List<VLocation> vLocations;


    public VLocationAdapter(final BaseActivity activity, final List<VLocation> vLocations) {
        this.vLocations = vLocations;
        this.activity = activity;
    }

    public void clear() {
        vLocations.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike clear, add sends no change notice; the caller must notify the adapter after adding
     * rows or they will not appear.
     */
    public void add(final VLocation vLocation) {
        vLocations.add(vLocation);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(AdapterVLocationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final VLocation vLocation = vLocations.get(position);

        holder.binding.textViewID.setText(String.format("MMSKY ID : %s", vLocation.getEstablishmentId()));

        holder.binding.textViewAddress.setText(vLocation.getAddress());
        // The order is city, then district, then state, joined with commas.
        holder.binding.textViewStateDistrictCity.setText(String.format("%s, %s, %s", vLocation.getCity(), vLocation.getDistrict(), vLocation.getState()));


    }

    @Override
    public int getItemCount() {
        return vLocations.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final AdapterVLocationBinding binding;

        MyViewHolder(AdapterVLocationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Passes the clicked record's id to activity.open along with VDetailActivity, which
            // needs that id to load the record.
            binding.buttonVerify.setOnClickListener(view -> activity.open(VDetailActivity.class, false, vLocations.get(getAdapterPosition()).getID()));

            binding.buttonNavigate.setOnClickListener(view -> {
                VLocation v = vLocations.get(getAdapterPosition());

                // "+" stands for a space in the query, so the origin is sent as the text "current
                // location".
                String origin = "current+location";

                // For example, lat 12.5 and lng 77.25 give "...&destination=12.5,77.25".
                String uriString = "https://www.google.com/maps/dir/?api=1&origin=" + origin + "&destination=" + v.getLat() + "," + v.getLng();

                // Create a Uri from an intent string. Use the result to create an Intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));

                // Make the Intent explicit by setting the Google Maps package
                intent.setPackage("com.google.android.apps.maps");

                // Because the package is set, the intent resolves only to the Google Maps app.
                activity.startActivity(intent);

            });


        }

    }


}
