/*
 * Lists favourite recordings in a RecyclerView, showing each file's name and its size on disk, and
 * passes every tap to a FavouriteActionListener. onCreateViewHolder inflates a row whose views
 * ButterKnife binds into ViewHolder, and onBindViewHolder fills it through bindItem. The adapter
 * only reports clicks; selecting, unfavouriting and sharing are left to the listener, which
 * receives positions, paths and the row layout. setItems replaces the backing list and redraws
 * everything.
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
import com.symedor.voicechanger.datalayers.model.RecorderModel;
import com.symedor.voicechanger.utils.AppInitializer;

import java.io.File;
import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    /**
     * Held by reference; the position passed to every callback indexes this list.
     */
    private ArrayList<RecorderModel> items;

    private Context context;
    private FavouriteActionListener listener;

    public FavouriteAdapter(Context context, ArrayList<RecorderModel> items, FavouriteActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public FavouriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FavouriteAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favourite_view, parent, false);
        return new ViewHolder(view);
    }


    public void bindItem(final ViewHolder holder, final int position) {

        // Only unselected rows are reset to transparent; a selected row's background is left as
        // the view already has it, and the listener gets that layout in onItemClick and
        // onItemLongClick.
        if (!items.get(position).isSelected()) {
            holder.llRecordedItemMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        holder.tvRecordingTitle.setText(items.get(position).getFileName());

        // File.length() returns 0 for a missing file, so a deleted recording shows a zero size
        // instead of failing; a 2048-byte file passes 2048 to getReadableSize.
        File file = new File(items.get(position).getFilePath());
        holder.tvRecordingSize.setText(AppInitializer.getReadableSize(file.length()));

        holder.ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound; setItems rebinds every row, so it
                // stays current after a list swap.
                listener.onFavouriteClick(position);
            }
        });

        holder.llRecordedItemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Path and name are read from the current list when the tap happens, at the
                // position captured when the row was bound.
                listener.onItemClick(position, items.get(position).getFilePath(), items.get(position).getFileName(), holder.llRecordedItemMain);
            }
        });

        holder.llRecordedItemMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed, so lifting the finger does not also fire the click
                // listener.
                listener.onItemLongClick(position, holder.llRecordedItemMain);
                return true;
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(items.get(position).getFilePath());
            }
        });

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setItems(ArrayList<RecorderModel> filesList) {
        this.items = filesList;
        notifyDataSetChanged();
    }


    public interface FavouriteActionListener {
        void onItemClick(int position, String path, String name, LinearLayout layout);

        void onItemLongClick(int position, LinearLayout layout);

        void onFavouriteClick(int position);

        void onShareClick(String filePath);
    }

}
