/*
 * Holds an in-memory list of OjtLocation rows and binds each row into a card. The card shows city
 * and district, address, state, a status badge and an action button, all styled by whether the
 * location is submitted. Callers fill the list through clear, add or addAll. Only clear and addAll
 * notify the RecyclerView, so rows from plain add calls appear only after a later notification.
 * Tapping a row's button asks the owning BaseActivity to open DetailActivity with that row's ID.
 */
package com.valrerio.mmsky;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.databinding.AdapterLocationBinding;

import java.util.ArrayList;
import java.util.List;

public class OjtLocationAdapter extends RecyclerView.Adapter<OjtLocationAdapter.MyViewHolder> {
    /**
     * Owned by the adapter: addAll copies the elements of the given list into this one, so later
     * changes to the caller's list do not change the rows shown.
     */
    private final List<OjtLocation> locations = new ArrayList<>();
    /**
     * Supplies the context for color lookups and launches the detail screen when a button is
     * tapped.
     */
    private final BaseActivity activity;

    public OjtLocationAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void clear() {
        locations.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds without notifying, so the new row is not drawn until clear, addAll or another notify
     * call refreshes the view.
     */
    public void add(OjtLocation location) {
        locations.add(location);
    }

    public void addAll(List<OjtLocation> locations) {
        this.locations.addAll(locations);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(AdapterLocationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OjtLocation location = locations.get(position);
        // Example: city "Pune" and district "Haveli" display as "Pune, Haveli"; a null part is
        // printed as the text "null".
        holder.binding.textViewCityDistrict.setText(String.format("%s, %s", location.getCity(), location.getDistrict()));
        holder.binding.textViewAddress.setText(location.getAddress());
        holder.binding.textViewState.setText(location.getState());
        // Both branches set the button's text, background and text color and the badge's text,
        // background and color, so a recycled holder never keeps styling from the row it showed
        // before. A submitted row's button reads edit_detail once it is edited and edit_trainer
        // otherwise.
        if (location.isSubmitted()) {
            holder.binding.buttonVerify.setText(location.isEdited() ? R.string.edit_detail : R.string.edit_trainer);
            holder.binding.buttonVerify.setBackgroundResource(R.drawable.button_secondry);
            holder.binding.buttonVerify.setTextColor(ContextCompat.getColor(activity, R.color.primary));
            holder.binding.textViewStatus.setText(R.string.submitted);
            holder.binding.textViewStatus.setBackgroundResource(R.drawable.success);
            holder.binding.textViewStatus.setTextColor(ContextCompat.getColor(activity, com.google.android.libraries.places.R.color.quantum_lightgreen700));
        } else {
            holder.binding.buttonVerify.setText(R.string.add_detail);
            holder.binding.buttonVerify.setBackgroundResource(R.drawable.button_primary);
            holder.binding.buttonVerify.setTextColor(Color.WHITE);
            holder.binding.textViewStatus.setText(R.string.pending);
            holder.binding.textViewStatus.setBackgroundResource(R.drawable.pending);
            holder.binding.textViewStatus.setTextColor(ContextCompat.getColor(activity, com.google.android.libraries.places.R.color.quantum_yellow700));
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final AdapterLocationBinding binding;

        MyViewHolder(AdapterLocationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Set once per holder; the position is read at click time so a recycled holder opens
            // the row it currently shows. A tap while the list is being reloaded has no position
            // and is ignored.
            binding.buttonVerify.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) activity.open(DetailActivity.class, false, locations.get(getAdapterPosition()).getID());
            });
        }
    }

}
