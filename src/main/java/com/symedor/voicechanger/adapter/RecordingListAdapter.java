/*
 * Lists saved voice recordings in a RecyclerView, each row with the saved file name, its size on
 * disk, a favourite toggle and a share button. bindItem fills a recycled row and routes taps to
 * small helpers that forward them, with the item's path, name or favourite state, to a
 * RecordingActionListener. The adapter changes no data itself; when the list changes, setItems
 * takes the new one and redraws every row.
 */
package com.symedor.voicechanger.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.model.AudioEffectModel;
import com.symedor.voicechanger.utils.AppInitializer;

import java.io.File;
import java.util.ArrayList;

public class RecordingListAdapter extends RecyclerView.Adapter<RecordingListAdapter.ViewHolder> {

    /**
     * Kept by reference; positions reported to the listener index into this list.
     */
    private ArrayList<AudioEffectModel> items;

    private Context context;
    private RecordingActionListener listener;

    public RecordingListAdapter(Context context, ArrayList<AudioEffectModel> items, RecordingActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecordingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecordingListAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recording_view, parent, false);
        return new ViewHolder(view);
    }


    public void bindItem(final ViewHolder holder, final int position) {

        // Both branches set an image, so a recycled holder never keeps the icon of the item it
        // showed before.
        updateFavouriteIcon(position, holder);
        // Selected rows keep their current background and only unselected ones are cleared; the
        // listener receives the row layout with each tap.
        if (!items.get(position).isSelected()) {
            holder.llRecordedItemMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        holder.tvRecordingTitle.setText(items.get(position).getSavedFileName());
        holder.tvRecordingSize.setText(formatFileSize(items.get(position).getSavedFilePath()));

        // Each lambda captures this bind's position; the item's data is looked up from items when
        // the tap happens.
        holder.ivShare.setOnClickListener(v -> shareRecording(position, v));
        holder.ivFavourite.setOnClickListener(v -> onFavouriteClick(position, holder, v));
        holder.llRecordedItemMain.setOnClickListener(v -> onRecordingClick(position, holder, v));

        holder.llRecordedItemMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(position, holder.llRecordedItemMain);
                // The long press is consumed, so no click follows on release.
                return true;
            }
        });

    }

    private void shareRecording(int position, View v) {
        listener.onShareClick(items.get(position).getSavedFilePath());
    }

    private void onFavouriteClick(int position, ViewHolder holder, View v) {
        // The listener gets the icon view and the state before the tap, false for an item not yet
        // favourited; this adapter redraws the icon only on the next bind.
        listener.onFavouriteClick(position, items.get(position).getSavedFilePath(), items.get(position).getSavedFileName(), holder.ivFavourite, items.get(position).isFavourite());

    }

    private void onRecordingClick(int position, ViewHolder holder, View v) {
        listener.onItemClick(position, items.get(position).getSavedFilePath(), holder.llRecordedItemMain);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvRecordingTitle)
        TextView tvRecordingTitle;

        @BindView(R.id.tvRecordingSize)
        TextView tvRecordingSize;

        @BindView(R.id.ivShare)
        ImageView ivShare;

        @BindView(R.id.ivFavourite)
        ImageView ivFavourite;

        @BindView(R.id.llRecordedItemMain)
        LinearLayout llRecordedItemMain;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The icon depends only on the item's favourite flag: ic_favourite when true, ic_unfavourite
     * when false.
     */
    private void updateFavouriteIcon(int position, ViewHolder holder) {
        if (items.get(position).isFavourite()) {
            holder.ivFavourite.setImageResource(R.drawable.ic_favourite);
        } else {
            holder.ivFavourite.setImageResource(R.drawable.ic_unfavourite);
        }
    }

    public void setItems(ArrayList<AudioEffectModel> filesList) {
        this.items = filesList;
        notifyDataSetChanged();
    }


    public interface RecordingActionListener {
        void onItemClick(int position, String path, LinearLayout layout);

        void onItemLongClick(int position, LinearLayout layout);

        void onFavouriteClick(int position, String path, String fileName, ImageView icon, boolean isFavourite);

        void onShareClick(String filePath);
    }

    /**
     * File.length() is 0 when the file does not exist, so a removed recording shows as zero
     * instead of throwing.
     */
    private String formatFileSize(String filePath) {
        File file = new File(filePath);
        return AppInitializer.getReadableSize(file.length());
    }
}
