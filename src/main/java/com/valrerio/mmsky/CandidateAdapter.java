/*
 * Lists candidates in a RecyclerView. Each row shows the name, the mobile with its mmsky tag and
 * the two times, plus a mark button that opens OAMarkActivity with that Candidate. Rows with a
 * stored face also show a reset button. Reset runs in steps: a dialog with the face and a reason
 * field, then a yes/no confirmation, then a post to "reset-face-ojt". A reply with status closes
 * the dialog and calls onSuccess.onRefresh so the owner reloads the list. The list object is the
 * caller's own, held by reference, so changes on either side are shared.
 */
package com.valrerio.mmsky;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.AdapterCandidateBinding;
import com.valrerio.mmsky.databinding.DialogResetFaceBinding;

import java.util.List;

import org.json.JSONObject;

public class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final AdapterCandidateBinding binding;

        MyViewHolder(AdapterCandidateBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // The position is read when the click happens rather than at bind time, so it follows
            // list changes. A tap while the list is being reloaded has no position and is ignored.
            binding.buttonMark.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(activity, OAMarkActivity.class);
                // Candidate is Serializable, which lets it travel whole under the "extra-1" key.
                intent.putExtra("extra-1", candidates.get(getAdapterPosition()));

                activity.startActivity(intent);
            });

            binding.buttonResetFace.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Candidate candidate = candidates.get(getAdapterPosition());

                resetFace(candidate);
            });
        }
    }

    private final OnSuccess onSuccess;
    private final List<Candidate> candidates;
    private final BaseActivity activity;
    /**
     * Holds the one open reset dialog; opening a new one first dismisses any that is still
     * showing.
     */
    private AlertDialog alertDialog;

    public CandidateAdapter(BaseActivity activity, CandidateAdapter.OnSuccess onSuccess, List<Candidate> candidates) {
        this.candidates = candidates;
        this.activity = activity;
        this.onSuccess = onSuccess;
    }

    /**
     * Empties the caller's list too, since it is the same object, and refreshes the rows.
     */
    public void clear() {
        candidates.clear();
        notifyDataSetChanged();
    }

    /**
     * This does not notify, so after adding, the caller must trigger a refresh for new rows to
     * appear.
     */
    public void add(Candidate candidate) {
        candidates.add(candidate);
    }

    private void resetFace(Candidate candidate) {
        // The throwaway FrameLayout only supplies layout parameters to the inflated root; with
        // attach false it never holds the view.
        DialogResetFaceBinding binding = DialogResetFaceBinding.inflate(LayoutInflater.from(activity), new FrameLayout(activity), false);

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).setCancelable(false).create();

        // Reset is only offered on rows with a non-empty face, so there is a stored face to decode
        // here.
        binding.imageView.setImageBitmap(Utility.convert(candidate.getFace()));

        binding.buttonClose.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog = null;
        });

        binding.buttonReset.setOnClickListener(v -> {
            // An empty reason shows a prompt and keeps the dialog open. The check is isEmpty
            // without trimming, so a reason of only spaces is accepted.
            String reason = binding.editTextReason.getText().toString();
            if (reason.isEmpty()) {
                Utility.show(activity, Utility.pleaseCheck(activity, R.string.reason));
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage("Are you sure to reset trainee's face ?");
            builder.setPositiveButton("YES", (dialogInterface, i) -> {
                dialogInterface.dismiss();

                // The request carries the candidate and vacancy ids, a device identifier from
                // Utility.getUA and the typed reason.
                Data data = new Data();
                data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
                data.put("candidate_id", candidate.getId());
                data.put("vacancyID", candidate.getVid());
                data.put("device_id", Utility.getUA(activity));
                data.put("resetreason", reason);

                ApiCaller apiCaller = new ApiCaller(activity, (response, code) -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // The server's "msg" is shown whatever the outcome; only a reply with
                        // status closes the dialog and asks the owner to reload.
                        Utility.showDialog(activity, jsonObject.getString("msg"));
                        if (Utility.hasStatus(jsonObject)) {
                            alertDialog.dismiss();
                            alertDialog = null;

                            onSuccess.onRefresh();
                        }
                    } catch (Exception e) {
                        Utility.showDialog(activity, e);
                    }
                }, 1, data.toString(), activity.getString(R.string.please_wait));

                apiCaller.start("reset-face-ojt");
            });
            builder.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        });

        alertDialog.show();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(AdapterCandidateBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Candidate candidate = candidates.get(position);
        holder.binding.textViewName.setText(candidate.getName());
        holder.binding.textViewMobile.setText(candidate.getMobileWithMMSky());
        holder.binding.checkIn.setText(candidate.getInNE());
        holder.binding.checkOut.setText(candidate.getOutNE());

        // Without a face, the button registers one and is always enabled. With a face, it marks
        // attendance and is enabled only while a time is missing. For example, in "09.00" with out
        // "" is enabled, and both set is disabled.
        if (candidate.getFace().isEmpty()) {
            holder.binding.buttonMark.setEnabled(true);
            holder.binding.buttonMark.setText(R.string.register_n_face);
            holder.binding.buttonMark.setBackgroundResource(R.drawable.button_primary);
            holder.binding.buttonResetFace.setVisibility(View.GONE);
        } else {
            holder.binding.buttonMark.setEnabled(candidate.getIn().isEmpty() || candidate.getOut().isEmpty());
            holder.binding.buttonMark.setText(R.string.mark_n_attendance);
            holder.binding.buttonMark.setBackgroundResource(R.drawable.button_navigate);
            holder.binding.buttonResetFace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return candidates.size();
    }

    /**
     * Callback the owner implements to reload the list after a successful face reset.
     */
    public interface OnSuccess {
        void onRefresh();
    }
}
