/*
 * Feeds a RecyclerView from an in-memory list of Holiday items, one row per holiday. Each row
 * shows the day above the month, the full day-month-year text, and the holiday's remark. clear and
 * addAll notify the view themselves. add does not, so callers adding items one at a time must call
 * notifyDataSetChanged afterwards, as HolidayActivity does.
 */
package com.valrerio.mmsky;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.databinding.AdapterHolidayBinding;

import java.util.ArrayList;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.MyViewHolder> {
    private final List<Holiday> holidays;

    public HolidayAdapter() {
        holidays = new ArrayList<>();
    }

    public void clear() {
        holidays.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; the caller must refresh after adding items.
     */
    public void add(Holiday holiday){
        holidays.add(holiday);
    }

    public void addAll(List<Holiday> holidays) {
        this.holidays.addAll(holidays);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterHolidayBinding binding = AdapterHolidayBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Holiday holiday = holidays.get(position);
        // The newline stacks the day above the month, so day "5" and month "Mar" show as two short
        // lines.
        holder.binding.textViewDay.setText(String.format("%s\n%s", holiday.getDay(), holiday.getMonth()));
        holder.binding.textViewMonth.setText(String.format("%s %s %s", holiday.getDay(), holiday.getMonth(), holiday.getYear()));
        holder.binding.textViewRemark.setText(holiday.getRemark());
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    /**
     * Holds the row binding so onBindViewHolder can set the texts without looking views up again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final AdapterHolidayBinding binding;

        MyViewHolder(AdapterHolidayBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
