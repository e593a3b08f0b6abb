/*
 * Backs a spinner with remarks that SqLite loads once, at construction. getCount and getItem read
 * only spinnerItems, while the superclass list starts empty and only mirrors later add, addAll and
 * clear calls. Closed rows are fresh single-line TextViews in the given color, and dropdown rows
 * inflate spinner_list_item and reuse recycled views.
 */
package com.valrerio.mmsky;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrerio.mmsky.core.SqLite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class RemarkAdapter extends ArrayAdapter<Remark> {
    private final Context context;
    private final int color;
    private final List<Remark> spinnerItems;

    public RemarkAdapter(Context context, int color) {
        super(context, R.layout.spinner_list_item, new ArrayList<>());
        this.color = color;
        // After this the superclass still holds an empty list, so its own count is zero until
        // items are added.
        spinnerItems = SqLite.instance(context).getRemarks();
        this.context = context;
    }

    /**
     * add, addAll and clear change both lists so the superclass stays in step with what getCount
     * and getItem report. spinnerItems changes first, since the superclass's call notifies the
     * spinner, which then reads getCount.
     */
    @Override
    public void add(@Nullable Remark object) {
        spinnerItems.add(object);
        super.add(object);
    }

    @Override
    public void addAll(@NonNull Collection<? extends Remark> collection) {
        spinnerItems.addAll(collection);
        super.addAll(collection);
    }

    @Override
    public int getCount() {
        return spinnerItems.size();
    }

    @Nullable
    @Override
    public Remark getItem(int position) {
        // A position outside 0 to size minus one throws IndexOutOfBoundsException from the list.
        return spinnerItems.get(position);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        TextView textView;
        if (convertView == null) {
            //noinspection ConstantConditions
            view = Objects.requireNonNull((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_list_item, new FrameLayout(context));
            textView = view.findViewById(R.id.textView);
            // The TextView is kept in the tag so a recycled convertView skips findViewById; this
            // needs every convertView to be one built here.
            view.setTag(textView);
        } else {
            view = convertView;
            textView = (TextView) view.getTag();
        }

        // A null remark, which add accepts, makes requireNonNull throw NullPointerException here.
        textView.setText(Objects.requireNonNull(getItem(position)).getName());

        return view;
    }

    @Override
    public void clear() {
        spinnerItems.clear();
        super.clear();
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored, so each call builds a new TextView.
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setMaxLines(1);
        view.setTextColor(color);
        view.setText(Objects.requireNonNull(getItem(position)).getName());
        return view;
    }
}
