/*
 * Shows a fixed list of 21 floors (B3, B2, B1, G, then 1 to 17) as radio buttons labelled by id,
 * where each tap flips that floor's check. getSelected joins the checked ids with commas in list
 * order, and show reads that same form back to pre-check floors, so the two round-trip. setLock
 * disables every radio and makes taps do nothing until it is unlocked.
 */
package com.valrerio.mmsky;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.databinding.AdapterFloor1Binding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Floor1Adapter extends RecyclerView.Adapter<Floor1Adapter.MyViewHolder> {

    private final List<Floor> floors = new ArrayList<>();
    private boolean lock;

    public Floor1Adapter() {
        floors.add(new Floor("B3", "Basement 3"));
        floors.add(new Floor("B2", "Basement 2"));
        floors.add(new Floor("B1", "Basement 1"));
        floors.add(new Floor("G", "Ground"));

        // Numbered floors use their number alone as the id, e.g. i = 3 gives id "3" and name
        // "Floor No. 3".
        for (int i = 1; i <= 17; i++) {
            String id = String.valueOf(i);
            String name = String.format(Locale.UK, "Floor No. %d", i);
            floors.add(new Floor(id, name));
        }

        lock = false;
    }

    /**
     * This removes the built-in floors as well; only floors added afterwards remain.
     */
    public void clear() {
        floors.clear();
        notifyDataSetChanged();
    }

    /**
     * This does not notify; a refresh is needed before the new floor is drawn.
     */
    public void add(Floor floor) {
        floors.add(floor);
    }

    /**
     * Joins checked ids with commas in list order, e.g. B1 and 3 checked gives "B1,3". With
     * nothing checked the result is "".
     */
    public String getSelected() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Floor floor : floors) {
            if (floor.isCheck()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(floor.getId());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Pre-checks floors whose whole id appears in the comma-separated list, so "11" or "B1" does
     * not check floor "1". This only sets checks and never clears them; null changes nothing.
     */
    public void show(String floorIds) {
        if (floorIds != null) {
            // The ids must be comma-separated with no spaces. For "B1, 3" the padded text is ",B1,
            // 3,", which contains ", 3," but not ",3,", so floor 3 stays unchecked.
            floorIds = "," + floorIds + ",";

            for (int i = 0; i < floors.size(); i++) {
                Floor floor = floors.get(i);
                String id = floor.getId();

                if (floorIds.contains("," + id + ",")) {
                    floor.setCheck(true);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(AdapterFloor1Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Rebinds every row so each radio's enabled state follows the lock at once.
     */
    public void setLock(boolean activated) {
        this.lock = activated;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Floor floor = floors.get(position);
        holder.binding.radio.setText(floor.getId());
        holder.binding.radio.setChecked(floor.isCheck());
        // Disabling the radio is the visible side of the lock; the click handler also checks lock
        // in case a click is still delivered.
        holder.binding.radio.setEnabled(!lock);
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final AdapterFloor1Binding binding;

        MyViewHolder(AdapterFloor1Binding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.radio.setOnClickListener(v -> {
                if (!lock) {
                    int position = getAdapterPosition();
                    // Right after setLock or clear there is no position until the next layout.
                    if (position == RecyclerView.NO_POSITION) return;
                    // A RadioButton does not uncheck itself when tapped again. Rebinding after the
                    // toggle makes it show the model, so a second tap clears it.
                    floors.get(position).toggleCheck();
                    notifyItemChanged(position);
                }
            });

        }
    }
}
