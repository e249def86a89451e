/*
 * Lists the favourite recordings stored in TableFavouriteRecording and lets the user open one in
 * ChangeVoiceActivity, share it, or remove favourites one at a time or in bulk. The adapter
 * reports taps through adapterListener, and in selection mode a tap toggles a row's selected flag
 * and background instead of opening it. Removals happen only after a confirmation dialog: they
 * write to the table, then loadRecordings rereads it and hands the new list to the adapter. Banner
 * and interstitial ads load when the screen starts and again in onDone.
 */
package com.symedor.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.adapter.FavouriteAdapter;
import com.symedor.voicechanger.datalayers.model.RecorderModel;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.datalayers.storage.tables.TableFavouriteRecording;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.utils.AdUtils;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.DialogHelper;
import com.symedor.voicechanger.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * <b>Project :</b> Voice Changer<br>
 * <b>Class :</b> FavouriteActivity is used to display list of recordings<br>
 */

public class FavouriteActivity extends BaseActivity implements DoneListener {

    @BindView(R.id.rvFavourite)
    CustomRecyclerView rvFavourite;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivUnFavoriteAll)
    ImageView ivUnFavoriteAll;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * loadRecordings replaces this with a new list on each call, so the adapter must be given the
     * new reference every time.
     */
    private ArrayList<RecorderModel> recordings = new ArrayList<>();
    private FavouriteAdapter adapter;
    /**
     * Count of rows currently marked selected; when a deselect brings it back to zero, selection
     * mode ends.
     */
    private int selectedCount = 0;
    private TableFavouriteRecording favouriteTable;
    private AppPref appPref;
    private boolean selectionMode;
    /**
     * Set when the editor is opened from this list, so that a later back press skips the
     * interstitial.
     */
    private boolean skipAdOnBack;
    FavouriteAdapter.FavouriteActionListener adapterListener = new FavouriteAdapter.FavouriteActionListener() {

        @Override
        public void onItemLongClick(int pos, LinearLayout layoutRecording) {

        }

        @Override
        public void onItemClick(int pos, String path, String originalFileName, LinearLayout layoutRecording) {

            if (!selectionMode) {
                skipAdOnBack = true; // prevent interstitial ad on back from change voice activity
                openEditor(path, originalFileName);
            } else {

                // Example: with two rows selected, tapping one of them clears its flag, makes its
                // background transparent and drops the count to 1. Tapping the other drops the
                // count to 0 and turns selection mode off.
                if (!recordings.get(pos).isSelected()) {

                    recordings.get(pos).setSelected(true);
                    layoutRecording.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                    selectedCount++;

                } else {

                    recordings.get(pos).setSelected(false);
                    layoutRecording.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    selectedCount--;

                    if (selectedCount == 0) {
                        selectionMode = false;
                    }
                }
            }
        }

        @Override
        public void onShareClick(String path) {
            shareRecording(path);
        }

        @Override
        public void onFavouriteClick(int pos) {
            // The flag is raised before the dialog is shown, so it stays set even if the user
            // cancels.
            AppConstants.isRecordingListChanged = true;
            promptUnfavorite(pos);
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_favourite;
    }

    @Override
    protected DoneListener getPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context has to be set before initViews, because the ad loads, the adapter and the table
        // helper all use it.
        context = this;
        appPref = AppPref.getInstance(context);
        initViews();
    }

    private void initViews() {
        AdUtils.loadBannerAd(rlAds, context);
        AdUtils.loadInterstitialAd(context);
        setUpToolbar();
        setUpRecycler();
        loadRecordings();
    }

    private void setUpRecycler() {
        adapter = new FavouriteAdapter(context, recordings, adapterListener);
        rvFavourite.setEmptyView(llEmptyViewMain);
        rvFavourite.setEmptyMessage(getString(R.string.favourite_not_found), R.drawable.empty_recording, false);
        rvFavourite.setAdapter(adapter);
    }

    /**
     * Rereads the favourites from the table on every call. The unfavourite-all button is hidden
     * once the list is empty and is not shown again here.
     */
    private void loadRecordings() {

        recordings.clear();
        // A new table helper is created on each load and kept for the removal methods, so those
        // methods depend on loadRecordings having run first.
        favouriteTable = new TableFavouriteRecording(context);
        recordings = (ArrayList<RecorderModel>) favouriteTable.getFavouriteRecordings();

        if (recordings.size() == 0) {
            ivUnFavoriteAll.setVisibility(View.GONE);
        }

        adapter.setItems(recordings);
    }

    private void openEditor(String filePath, String filename) {

        Intent intent;
        TableSavedEffect table = new TableSavedEffect(context);
        intent = new Intent(this, ChangeVoiceActivity.class);
        // The path and the file name are passed through preferences under "fileName" and
        // "recordingFileName", not as intent extras.
        appPref.setValue("fileName", filePath);
        appPref.setValue("recordingFileName", filename);
        intent.putExtra("type", "update");
        // The id comes from the saved-effect table's record for the same file path and goes along
        // with type "update".
        intent.putExtra("id", table.getDataFromExistingSavedPath(filePath));
        openScreen(intent, false);
    }

    @OnClick({R.id.ivUnFavoriteAll, R.id.ivBack})
    public void itemClick(View view) {

        switch (view.getId()) {

            // Confirming the bulk dialog removes every favourite, or only the selected rows when
            // in selection mode; cancelling does nothing.
            case R.id.ivUnFavoriteAll:
                DialogHelper.showDeleteFileDialog(this, getString(R.string.unFavorite_item),
                        getString(R.string.unFavorite), getString(R.string.cancel), getString(R.string.single_unFavourite), this::confirmUnfavorite, FavouriteActivity::onCancelAll);
                break;

            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void confirmUnfavorite(View view) {
        AppConstants.isRecordingListChanged = true;

        // Either branch is followed by a reload, so the list and the empty state match the table
        // after the change.
        if (!selectionMode) {
            removeAll();
        } else {
            removeSelected();
        }

        loadRecordings();
    }

    private void removeAll() {
        favouriteTable.removeAllDataFromTable();
    }

    private void removeSelected() {
        // Walks the currently loaded list and deletes each selected model's row by its id in
        // string form.
        for (RecorderModel model : recordings) {

            if (model.isSelected()) {
                favouriteTable.removeDataFromTable(String.valueOf(model.getId()));
            }
        }
    }

    private void promptUnfavorite(int pos) {
        // The lambda captures pos when the dialog opens, so confirming removes the row that was at
        // that index at that moment.
        DialogHelper.showDeleteFileDialog(this, getString(R.string.unFavorite_item),
                getString(R.string.unFavorite), getString(R.string.cancel),
                getString(R.string.single_unFavourite), view -> unfavoriteItem(pos, view), FavouriteActivity::onCancelSingle);
    }

    private static void onCancelSingle(View v) {

    }

    private static void onCancelAll(View v) {

    }

    private void unfavoriteItem(int pos, View v) {
        // Deletes by the id of the row at pos, then reloads so the adapter's items match the
        // table.
        favouriteTable.removeDataFromTable(String.valueOf(recordings.get(pos).getId()));
        loadRecordings();
    }

    private void setUpToolbar() {
        tvTitle.setText(getString(R.string.favourite));
        ivSave.setVisibility(View.GONE);
        ivUnFavoriteAll.setVisibility(View.VISIBLE);
    }

    private void shareRecording(String path) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The stored path goes out as a content URI of the app's file provider, readable by the
        // receiving app, as EXTRA_STREAM with an mp3 type.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("audio/mp3");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_recording)));
    }

    @Override
    public void onBackPressed() {

        // show ad only if activity changer wasn't called
        if (!skipAdOnBack) {
            // The interstitial appears only if the editor has not been opened from this list.
            AdUtils.showInterstitialAd(context);
            skipAdOnBack = false;
        }
        super.onBackPressed();
    }

    // Ad listener
    @Override
    public void onDone() {
        // Repeats the banner and interstitial loads done in initViews.
        AdUtils.loadBannerAd(rlAds, context);
        AdUtils.loadInterstitialAd(context);
    }

}
