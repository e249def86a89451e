/*
 * Shows the saved voice-effect recordings, loaded from TableSavedEffect on a background task, and
 * handles taps on their rows and buttons. A tap opens ChangeVoiceActivity in "update" mode. A long
 * press starts selection mode, in which taps toggle selection and the delete icon on MainActivity
 * removes each selected recording's table rows and file and reloads the list. The favourite toggle
 * writes to TableFavouriteRecording and the item's flag, and onResume reloads when
 * AppConstants.isRecordingListChanged is set. The handlers share the recordings list,
 * selectionMode and selectedCount, and the host must be a MainActivity for the toolbar lookups.
 */
package com.symedor.voicechanger.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.activities.FavouriteActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.adapter.RecordingListAdapter;
import com.symedor.voicechanger.datalayers.model.AudioEffectModel;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.datalayers.storage.tables.TableFavouriteRecording;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.DialogHelper;
import com.symedor.voicechanger.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class RecordingListFragment extends Fragment {
    private RecordingListAdapter adapter;
    /**
     * Replaced wholesale by loadRecordings, so the adapter only sees new data through setItems.
     */
    private ArrayList<AudioEffectModel> recordings = new ArrayList<>();
    @BindView(R.id.rvRecordingList)
    CustomRecyclerView rvRecordingList;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    private TableFavouriteRecording favouriteTable;
    private AppPref appPref;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    /**
     * selectedCount counts items marked selected in the click and long-click handlers. Selection
     * mode ends when the count returns to 0 or the selection is cleared.
     */
    private boolean selectionMode;
    private int selectedCount=0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_recording_list, container, false);
        // Fetched here, before any row can be tapped, because onItemClick writes the chosen path
        // into it.
        appPref = AppPref.getInstance(getContext());
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter is created before the load starts so showResult has one to fill, and
        // favouriteTable is set before any favourite click.
        setupRecyclerView();
        favouriteTable = new TableFavouriteRecording(getContext());
        new LoadRecordingsTask().execute();
        setupDeleteButton();
        setupFavouriteButton();
    }

    private void loadRecordings() {
        recordings.clear();
        // The table returns a new list, so the field's reference changes; this runs inside
        // doInBackground.
        recordings = (ArrayList<AudioEffectModel>) new TableSavedEffect(getContext()).getSavedAudioEffectData(getContext());
    }



    private void deleteSelected() {
        // Each selected item's table row is found by its saved path and removed. A favourite also
        // loses its favourite row, and then the file is deleted.
        for (int i = 0; i < recordings.size(); i++) {
            if (recordings.get(i).isSelected()) {
                File file = new File(recordings.get(i).getSavedFilePath());
                TableSavedEffect tableSavedEffect = new TableSavedEffect(getContext());
                int id = tableSavedEffect.getDataFromExistingSavedPath(recordings.get(i).getSavedFilePath());
                tableSavedEffect.removeDataFromTable(String.valueOf(id));
                if(recordings.get(i).isFavourite()){
                    TableFavouriteRecording tableFavouriteRecording = new TableFavouriteRecording(getContext());
                    int favId = tableFavouriteRecording.getDataFromExistingFavouritetable(recordings.get(i).getSavedFilePath());
                    tableFavouriteRecording.removeDataFromTable(String.valueOf(favId));
                }
                file.delete();
            }
        }
        // Selection ends and the delete icon hides before the reload, so the fresh list starts
        // outside selection mode.
        selectedCount=0;
        selectionMode=false;
        if (getContext() != null) {
            ((MainActivity) getContext()).findViewById(R.id.ivDelete).setVisibility(View.GONE);
        }
        recordings.clear();
        new LoadRecordingsTask().execute();
    }

    /**
     * Binds MainActivity's delete icon to a confirm dialog; nothing is bound while the fragment
     * has no context.
     */
    private void setupDeleteButton() {
        if (getContext() != null) {
            ((MainActivity) getContext()).findViewById(R.id.ivDelete).setOnClickListener(
                    v -> showDeleteConfirm(v)
            );
        }
    }

    private void showDeleteConfirm(View v) {
        DialogHelper.showDeleteFileDialog(getActivity(), getString(R.string.delete_title),
                getString(R.string.delete), getString(R.string.cancel), getString(R.string.delete_message),
                this::onDeleteConfirm,
                this::onDeleteCancel);
    }

    /**
     * Cancelling the dialog also clears the whole selection.
     */
    private void onDeleteCancel(View v) {
        clearSelection();
    }

    private void onDeleteConfirm(View v) {
        deleteSelected();
    }

    private void setupFavouriteButton() {
        if (getContext() != null) {
            ((MainActivity) getContext()).findViewById(R.id.ivFavouriteView)
                    .setOnClickListener(
                            v -> openFavourites(v)
                    );
        }
    }

    /**
     * The selection is cleared before leaving, so the delete icon is hidden when the list is shown
     * again.
     */
    private void openFavourites(View v) {
        clearSelection();
        Intent intent = new Intent(getActivity(), FavouriteActivity.class);
        startActivity(intent);
    }

    private void setupRecyclerView() {
        adapter = new RecordingListAdapter(getContext(), recordings, itemListener);
        rvRecordingList.setEmptyView(llEmptyViewMain);
        rvRecordingList.setEmptyMessage(getString(R.string.file_not_found), R.drawable.empty_recording, false);
        rvRecordingList.setAdapter(adapter);
    }

    RecordingListAdapter.RecordingActionListener itemListener = new RecordingListAdapter.RecordingActionListener() {
        @Override
        public void onShareClick(String recordingPath) {
            shareRecording(recordingPath);
        }

        @Override
        public void onFavouriteClick(int adapterPosition, String filePath, String recordingName, ImageView ivFavouriteToggle, boolean isFavourite) {
            if (!isFavourite) {
                addFavourite(adapterPosition, filePath, recordingName, ivFavouriteToggle);
            } else {
                removeFavourite(adapterPosition, filePath, ivFavouriteToggle);
            }
        }

        @Override
        public void onItemClick(int position, String path, LinearLayout rootItem) {
            if(!selectionMode){
                // The path and its file name go to preferences, e.g. /x/rec.mp3 gives
                // recordingFileName "rec.mp3"; the row id goes in the intent.
                appPref.setValue("fileName", path);
                File file = new File(path);
                appPref.setValue("recordingFileName", file.getName());
                Intent intent = new Intent(getActivity(), ChangeVoiceActivity.class);
                intent.putExtra("type","update");
               intent.putExtra("id", recordings.get(position).getId());
                startActivity(intent);
            }else{
                // Taps toggle one item. With two selected, deselecting one leaves 1 and stays in
                // selection mode. Deselecting the last reaches 0, leaves the mode and hides the
                // delete icon.
                if(!recordings.get(position).isSelected()){
                    recordings.get(position).setSelected(true);
                    rootItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));
                    selectedCount = selectedCount + 1;
                }else {
                    recordings.get(position).setSelected(false);
                    rootItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    selectedCount = selectedCount -1;
                    if(selectedCount ==0){
                        selectionMode = false;
                        ((MainActivity) getContext()).findViewById(R.id.ivDelete).setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(int position, LinearLayout root) {
            // A long press selects and counts the item, colours the row and shows the delete
            // button.
            selectionMode=true;
            // The count rises only for an item not yet selected, so a second long press on the
            // same row does not count it twice.
            if (!recordings.get(position).isSelected()) {
                recordings.get(position).setSelected(true);
                selectedCount = selectedCount + 1;
            }
            root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));
            if (getContext() != null) {
                ((MainActivity) getContext()).findViewById(R.id.ivDelete).setVisibility(View.VISIBLE);
            }
        }
    };

    private void shareRecording(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(path));
        // The read grant lets the chosen app open the content URI without its own storage
        // permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("audio/mp3");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, getString(R.string.share_recording)));
    }

    /**
     * The icon changes at once, then the row is inserted and the item's flag is set before the
     * adapter is refreshed.
     */
    private void addFavourite(int adapterPosition, String filePath, String recordingName, ImageView ivFavouriteToggle) {
        ivFavouriteToggle.setImageResource(R.drawable.ic_favourite);
        favouriteTable.insertDataToFavouriteRecording(filePath, recordingName);
        recordings.get(adapterPosition).setFavourite(true);
        adapter.setItems(recordings);
    }

    private void removeFavourite(int adapterPosition, String filePath, ImageView ivFavouriteToggle) {
        // Every recording whose path matches, ignoring case, has its favourite row removed, while
        // the flag is cleared on the tapped position.
        for (AudioEffectModel temp : recordings) {
            if (temp.getSavedFilePath().equalsIgnoreCase(filePath)) {
                recordings.get(adapterPosition).setFavourite(false);
                ivFavouriteToggle.setImageResource(R.drawable.ic_unfavourite);
                int id = favouriteTable.getDataFromExistingFavouritetable(temp.getSavedFilePath());
                favouriteTable.removeDataFromTable(String.valueOf(id));
            }
        }
        adapter.setItems(recordings);
    }

    /**
     * Used by cancel and by opening favourites. It unselects every item, resets both fields and
     * refreshes the adapter.
     */
    public void clearSelection() {
        for(AudioEffectModel temp : recordings){
            if(temp.isSelected()){
                temp.setSelected(false);
            }
        }
        selectionMode = false;
        selectedCount = 0;
        if (getContext() != null) {
            ((MainActivity) getContext()).findViewById(R.id.ivDelete).setVisibility(View.GONE);
        }
        adapter.setItems(recordings);
    }

    @Override
    public void onResume() {
        // A save or a favourite change elsewhere sets this flag. It is reset here so later resumes
        // do not reload again.
        if (AppConstants.isRecordingListChanged) {
            // The list is cleared before the task replaces it, and MainActivity switches to the
            // recording list tab.
            recordings.clear();
            new LoadRecordingsTask().execute();
            if(getContext()!=null) {
                ((MainActivity) getContext()).showRecordingListTab();
            }
            AppConstants.isRecordingListChanged = false;
        }

        super.onResume();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadRecordingsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            loadRecordings();
            // The result is always null; showResult ignores it and reads the recordings field.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        protected void showResult(String result) {
            // The check skips the update when the list view is not bound.
            if (rvRecordingList != null) {
                pbProgress.setVisibility(View.GONE);
                adapter.setItems(recordings);
            }
        }
    }
}
