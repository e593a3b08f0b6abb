/*
 * Adapts floors for a dropdown that allows several picks. Each dropdown row has a checkbox and the
 * floor name, and tapping the checkbox toggles that floor. The closed view shows the checked names
 * joined by " , ", or "-- SELECT FLOOR --" when none are checked. The constructor appends the same
 * 21 floors (B3, B2, B1, G, 1 to 17) to the list it is given. That list is also the one handed to
 * ArrayAdapter, so the base class and this class read the same entries.
 */
package com.valrerio.mmsky;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrerio.mmsky.databinding.AdapterFloorBinding;

import java.util.List;
import java.util.Locale;

public class FloorAdapter extends ArrayAdapter<Floor> {

    private final List<Floor> floors;

    /**
     * Floors are appended after anything already in the caller's list, so a list that is not empty
     * gains the 21 floors after its existing entries.
     */
    public FloorAdapter(Activity activity, List<Floor> floors) {
        super(activity, R.layout.adapter_floor, floors);
        this.floors = floors;

        floors.add(new Floor("B3", "Basement 3"));
        floors.add(new Floor("B2", "Basement 2"));
        floors.add(new Floor("B1", "Basement 1"));
        floors.add(new Floor("G", "Ground"));

        for (int i = 1; i <= 17; i++) {
            String id = String.valueOf(i);
            String name = String.format(Locale.UK, "Floor No. %d", i);
            this.floors.add(new Floor(id, name));
        }
    }

    /**
     * Clears the shared list, which is also the backing list ArrayAdapter holds, then redraws.
     */
    @Override
    public void clear() {
        floors.clear();
        notifyDataSetChanged();
    }

    /**
     * This does not notify; the new floor shows after the next refresh.
     */
    @Override
    public void add(Floor floor) {
        floors.add(floor);
    }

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
     * Builds the closed summary, e.g. B1 and G checked gives "Basement 1 , Ground". No selection
     * gives the select placeholder.
     */
    public String getSelectedName() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Floor floor : floors) {
            if (floor.isCheck()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" , ");
                }
                stringBuilder.append(floor.getName());
            }
        }

        if (stringBuilder.length() == 0) {
            return "-- SELECT FLOOR --";
        } else {
            return stringBuilder.toString();
        }
    }

    /**
     * Ticks each floor whose whole id is in the saved list. It always notifies, even for null, so
     * the closed summary redraws.
     */
    public void show(String floorIds) {
        if (floorIds != null) {
            floorIds = "," + floorIds + ",";

            for (int i = 0; i < floors.size(); i++) {
                Floor floor = floors.get(i);
                String id = floor.getId();

                if (floorIds.contains("," + id + ",")) {
                    floor.setCheck(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each inflated row keeps its binding as the view's tag, so a reused convertView is
        // rebound without inflating again.
        AdapterFloorBinding binding;
        if (convertView == null) {
            binding = AdapterFloorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            convertView = binding.getRoot();

            // The row position is read from the checkbox tag set on every bind
            binding.checkbox.setOnClickListener(v -> {
                int index = (int) v.getTag();

                // Redrawing after the toggle refreshes both the dropdown checkboxes and the closed
                // summary, which is built from the checks.
                floors.get(index).toggleCheck();

                notifyDataSetChanged();
            });

            convertView.setTag(binding);
        } else {
            binding = (AdapterFloorBinding) convertView.getTag();
        }

        Floor floor = floors.get(position);
        binding.textView.setText(floor.getName());
        binding.checkbox.setChecked(floor.isCheck());
        // Set on every bind, so a reused row's click listener acts on the floor it now shows, not
        // the one it first showed.
        binding.checkbox.setTag(position);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed view ignores position and shows only the summary. Its checkbox is hidden and
        // its padding removed once, when it is inflated.
        AdapterFloorBinding binding;
        if (convertView == null) {
            binding = AdapterFloorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            convertView = binding.getRoot();

            convertView.setPadding(0, 0, 0, 0);
            convertView.setTag(binding);

            binding.checkbox.setVisibility(View.GONE);
        } else {
            binding = (AdapterFloorBinding) convertView.getTag();
        }

        binding.textView.setText(getSelectedName());

        return convertView;
    }

    @Override
    public int getCount() {
        return floors.size();
    }
}
