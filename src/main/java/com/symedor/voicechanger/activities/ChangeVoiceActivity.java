/*
 * Lets the user reshape a recording's voice, optionally mix in a background effect, and play, save
 * or share the result. Each voice change reruns SoundTouch from the original recording into
 * editedFileName. During setup and background picks this runs on the main thread; otherwise it
 * runs in ProcessAudioTask, whose completion calls togglePlayback. A background pick then runs two
 * chained FFmpeg commands, and only the second success plays. The flags useEffectFile and
 * isUpdateMode pick the file preparePlayer opens, and stopPlayback nulls the player so the next
 * togglePlayback reloads the file from disk.
 */
package com.symedor.voicechanger.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.adapter.BackgroundPagerAdapter;
import com.symedor.voicechanger.adapter.VoicePagerAdapter;
import com.symedor.voicechanger.datalayers.model.AudioEffectModel;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;
import com.symedor.voicechanger.fragment.BackgroundVoiceFragment;
import com.symedor.voicechanger.fragment.VoiceFragment;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.soundtouch.SoundTouch;
import com.symedor.voicechanger.utils.AdDataUtils;
import com.symedor.voicechanger.utils.AdUtils;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.AppInitializer;
import com.symedor.voicechanger.utils.AppLogger.EventLogger;
import com.symedor.voicechanger.utils.DateUtils;
import com.symedor.voicechanger.utils.EffectSettings;
import com.symedor.voicechanger.utils.view.CustomViewPager;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChangeVoiceActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, DoneListener {
    private VoicePagerAdapter voicePagerAdapter;
    private BackgroundPagerAdapter backgroundPagerAdapter;
    private VoiceFragment currentVoiceFragment;
    private BackgroundVoiceFragment currentBackgroundFragment;
    /**
     * Created by showProgressDialog before a background FFmpeg run and dismissed from the
     * runFFmpegCommand callbacks.
     */
    private Dialog progressDialog;
    private AppPref appPrefs;
    /**
     * Source file for every SoundTouch run. resolveInputFilePath refills it from the saved
     * effect's raw path in update mode, or from the "fileName" preference otherwise.
     */
    private String inputFilePath;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivResetAll)
    ImageView ivResetAll;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.ivStop)
    ImageView ivStop;
    /**
     * Read from the "edited_fileName" preference. Every SoundTouch run writes here, and the FFmpeg
     * commands take it as their input.
     */
    private String editedFileName;
    /**
     * Refreshed by each preparePlayer call from "effectAudio", falling back to editedFileName. It
     * is the file played while useEffectFile is set.
     */
    private String effectedFilePath;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.sbProgress)
    SeekBar sbProgress;
    /**
     * tempoValue, pitchValue and rateValue are the settings the play button reprocesses with.
     * Presets and the vertical sliders overwrite them.
     */
    private float tempoValue;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private float pitchValue;
    private float rateValue;
    @BindView(R.id.myviewpager1)
    public CustomViewPager vpBackgroundVoiceChange;
    @BindView(R.id.myviewpager)
    public CustomViewPager vpVoiceChange;
    @BindView(R.id.vsbMaleFemale)
    VerticalSeekBar vsbMaleFemale;
    @BindView(R.id.vsbSlowFast)
    VerticalSeekBar vsbSlowFast;
    /**
     * Set only by a background pick other than page 0. It makes preparePlayer open
     * effectedFilePath instead of editedFileName.
     */
    private boolean useEffectFile;
    private FFmpeg ffmpeg;
    /**
     * Starts true only for an "update" launch. Any slider move, effect pick or reset-all clears
     * it, so preparePlayer stops opening the "fileName" file.
     */
    private boolean isUpdateMode;
    private MediaPlayer mediaPlayer = null;
    /**
     * Both values are milliseconds as reported by MediaPlayer. trackDuration is also the seek bar
     * maximum.
     */
    private double playbackPosition = 0.0;
    private double trackDuration = 0.0;
    /**
     * Bound to the looper of the thread that creates the activity; progressUpdater is posted here
     * every 100 ms.
     */
    private Handler handler = new Handler();
    private EffectSettings effectSettings = new EffectSettings();
    /**
     * voiceEffectIndex and bgEffectIndex are what ivSave stores. The select methods and both
     * pagers' onPageSelected write them.
     */
    private int voiceEffectIndex = 0;
    private int bgEffectIndex = 0;
    /**
     * genderValue and speedValue are the last positions of the two vertical sliders. Each slider's
     * handler needs the other's stored value to rebuild the settings.
     */
    private int genderValue = 1;
    private int speedValue = 1;
    /**
     * Filled by getIntentType from the "id" extra, defaulting to 0. It selects the saved effect
     * row in update mode.
     */
    private int recordId = 0;

    /**
     * In update mode loadSavedEffect adds exactly one entry, and every update path reads index 0.
     * Otherwise it stays empty.
     */
    private ArrayList<AudioEffectModel> savedEffects = new ArrayList<>();

    /**
     * Current and previous page of each pager, used by the refresh methods to move the highlight.
     */
    private int voicePageIndex = 0;
    private int prevVoicePageIndex = 0;
    private int bgPageIndex = 0;
    private int prevBgPageIndex = 0;

    /**
     * While true, the next FFmpeg success belongs to the background command and must start the
     * follow-up command instead of playing.
     */
    private boolean isFirstRun = true;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_change_voice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and appPrefs must be set before setupViews, which uses both throughout.
        this.context = this;
        this.appPrefs = AppPref.getInstance(this.context);
        setupViews();
    }

    private void setupViews() {
        AdUtils.loadBannerAd(rlAds,context);
        AdUtils.loadInterstitialAd(context);

        ffmpeg = FFmpeg.getInstance(context);
        initFFmpeg(ffmpeg);
        // getIntentType runs first for its side effect of storing recordId, which loadSavedEffect
        // needs. The saved effect must be loaded before the slider and pager restores read
        // savedEffects.get(0).
        getIntentType();
        loadSavedEffectIfUpdate();
        restoreSliderProgress();
        setupVoicePager();
        setupBackgroundPager();
        tvTitle.setText(getRecordingName());
        effectSettings.init(context);
        editedFileName = appPrefs.getValue("edited_fileName", "");
        readUpdateFlag();
        // The input path is resolved right before this synchronous SoundTouch run, so the edited
        // file exists with default settings before preparePlayer opens a file.
        resolveInputFilePath();
        processWithSoundTouch(effectSettings.defaultTempo(), effectSettings.defaultPitch(), effectSettings.defaultRate());
        preparePlayer();
        loadDefaultEffectValues();

        // Every progress change reinstalls a completion listener on the current player. When
        // playback ends, the player is released and the play icon returns.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(mp -> stopPlayback());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The slider listeners are attached only after restoreSliderProgress has set the saved
        // positions, so restoring them does not run onProgressChanged.
        vsbSlowFast.setOnSeekBarChangeListener(this);
        vsbMaleFemale.setOnSeekBarChangeListener(this);
    }

    /**
     * Returns the "type" extra and, as a side effect, stores the "id" extra in recordId. With no
     * intent it returns an empty string and recordId stays 0.
     */
    private String getIntentType() {
        String type = "";
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            this.recordId = getIntent().getIntExtra("id", 0);
        }
        return type;
    }

    private void readUpdateFlag() {
        isUpdateMode = getIntentType().equalsIgnoreCase("update");
    }

    private void loadSavedEffectIfUpdate() {
        if (getIntentType().equalsIgnoreCase("update")) {
            loadSavedEffect();
        }
    }

    /**
     * Reads the saved row for recordId and appends it. It is called once per launch, so
     * savedEffects ends up with a single entry.
     */
    private void loadSavedEffect() {
        TableSavedEffect tableSavedEffect = new TableSavedEffect(this.context);
        this.savedEffects.add(tableSavedEffect.getDataFromSavedAudioEffect(this.recordId));
    }

    private void restoreSliderProgress() {
        if (getIntentType().equalsIgnoreCase("update")) {
            // Reading the progress back after setProgress stores the value the SeekBar kept, which
            // is clamped to its range, not the raw saved number.
            vsbMaleFemale.setProgress(this.savedEffects.get(0).getGenderValue());
            vsbSlowFast.setProgress(this.savedEffects.get(0).getVoiceSpeedValue());
            this.genderValue = vsbMaleFemale.getProgress();
            this.speedValue = vsbSlowFast.getProgress();
        }
    }

    private void resolveInputFilePath() {
        if (getIntentType().equalsIgnoreCase("update")) {
            inputFilePath = savedEffects.get(0).getRawFilePath();
        } else {
          inputFilePath = appPrefs.getValue("fileName", "");
        }
    }

    /**
     * Position 0 means no background: it reprocesses the voice with the current settings and plays
     * the plain edited file. Any other position rebuilds the edited file synchronously and then
     * mixes the background through FFmpeg.
     */
    public void selectBackgroundEffect(int position, int effectId) {
        useEffectFile = true;
        isUpdateMode = false;
        bgEffectIndex = effectId;
        stopPlayback();
        vpBackgroundVoiceChange.setCurrentItem(position);
        if (position == 0) {
            useEffectFile = false;
            processAudioAsync(tempoValue, pitchValue, rateValue);
        } else {
            // The edited file is regenerated from the original with the current settings, because
            // the FFmpeg commands read editedFileName.
            resolveInputFilePath();
            processWithSoundTouch(tempoValue, pitchValue, rateValue);
            // With isFirstRun set, the first FFmpeg success launches the second command instead of
            // playing.
            isFirstRun = true;
            // Any command still running from an earlier pick is killed before this one starts.
            if (ffmpeg.isFFmpegCommandRunning()) {
                ffmpeg.killRunningProcesses();
            }
            showProgressDialog(ChangeVoiceActivity.this);
            runFFmpegCommand(effectSettings.buildBackgroundCommand(editedFileName, context, position, effectSettings.getOutputPath(context), ffmpeg));
        }
    }

    /**
     * The preset is chosen by pager position, not by effectId. Moving the background pager to page
     * 0 drops any background mix, and onPageSelected resets bgEffectIndex if the page changes.
     */
    public void selectVoiceEffect(int position, int effectId) {
        useEffectFile = false;
        stopPlayback();
        voiceEffectIndex = effectId;
        isUpdateMode = false;
        resolveInputFilePath();
        vpVoiceChange.setCurrentItem(position);
        vpBackgroundVoiceChange.setCurrentItem(0);
        applyPresetEffect(position);
    }

    private void setupVoicePager() {
        voicePagerAdapter = new VoicePagerAdapter(this, getSupportFragmentManager(), AppConstants.voiceEffectCount);
        vpVoiceChange.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateVoicePageScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                prevVoicePageIndex = voicePageIndex;
                voicePageIndex = position;
                voiceEffectIndex = voicePageIndex;
                currentVoiceFragment = (VoiceFragment) voicePagerAdapter.getItem(voicePageIndex);
                refreshVoiceFragments();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vpVoiceChange.setPagingEnabled(false);
        vpVoiceChange.setClipToPadding(false);
        vpVoiceChange.setPadding(effectSettings.pagePadding(), 0, effectSettings.pagePadding(), 0);
        vpVoiceChange.setAdapter(voicePagerAdapter);
        // An offscreen limit equal to the page count keeps every page alive, so the scale and
        // highlight code can reach any neighbour.
        vpVoiceChange.setOffscreenPageLimit(AppConstants.voiceEffectCount);
        if (getIntentType().equalsIgnoreCase("update")) {
            // The saved voice effect id is used directly as the page index, so ids must match page
            // positions.
            voicePageIndex = savedEffects.get(0).getVoiceEffectId();
        }
        // The saved or default page is applied one second later. At that point setCurrentItem also
        // fires onPageSelected, which copies the page into voiceEffectIndex.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreVoicePage();
            }
        }, 1000);
    }

    private void restoreVoicePage() {
        vpVoiceChange.setCurrentItem(voicePageIndex);
        currentVoiceFragment = (VoiceFragment) voicePagerAdapter.getItem(voicePageIndex);
        refreshVoiceFragments();
    }

    /**
     * This highlights the current page and clears the previous page and both neighbours. The
     * guards keep index - 1 and index + 1 inside 0 to AppConstants.voiceEffectCount - 1.
     */
    private void refreshVoiceFragments() {
        if (currentVoiceFragment != null) {
            currentVoiceFragment.highlightSelected();
            if (voicePageIndex != prevVoicePageIndex) {
                ((VoiceFragment) voicePagerAdapter.getItem(prevVoicePageIndex)).clearHighlight();
            }
            if (voicePageIndex > 0) {
                ((VoiceFragment) voicePagerAdapter.getItem(voicePageIndex - 1)).clearHighlight();
            }
            if (voicePageIndex != AppConstants.voiceEffectCount - 1) {
                ((VoiceFragment) voicePagerAdapter.getItem(voicePageIndex + 1)).clearHighlight();
            }
            voicePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shrinks the current page and grows the next one as the offset runs from 0 to 1. For example,
     * at offset 0.25 the current page is 0.36 - 0.035 = 0.325, the next is 0.255, the one after is
     * 0.1675, and the previous is 0.185. The previous page is only rescaled while its value stays
     * above 0.15, which holds until about half way.
     */
    private void updateVoicePageScroll(int position, float positionOffset) {
        VoiceFragment item = (VoiceFragment) voicePagerAdapter.getItem(position);
        float FIRST_SCALE = 0.36f;
        item.setScale(FIRST_SCALE - (positionOffset * 0.14000002f));
        int next1 = position + 1;
        if (next1 < AppConstants.voiceEffectCount) {
            ((VoiceFragment) voicePagerAdapter.getItem(next1)).setScale(0.22f + (positionOffset * 0.14000002f));
        }
        int next2 = position + 2;
        if (next2 < AppConstants.voiceEffectCount) {
            ((VoiceFragment) voicePagerAdapter.getItem(next2)).setScale(0.15f + (positionOffset * 0.06999999f));
        }
        if (position >= 1) {
            float prevScale = 0.22f - (positionOffset * 0.14000002f);
            if (prevScale > 0.15f) {
                ((VoiceFragment) voicePagerAdapter.getItem(position - 1)).setScale(prevScale);
            }
        }
    }

    private void setupBackgroundPager() {
        // This pager's page count is AppConstants.backgroundEffectCount, and the scroll and
        // highlight bounds below use the same constant.
        backgroundPagerAdapter = new BackgroundPagerAdapter(this, getSupportFragmentManager(), AppConstants.backgroundEffectCount);
        vpBackgroundVoiceChange.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateBackgroundPageScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                prevBgPageIndex = bgPageIndex;
                bgPageIndex = position;
                bgEffectIndex = bgPageIndex;
                currentBackgroundFragment = (BackgroundVoiceFragment) backgroundPagerAdapter.getItem(bgPageIndex);
                refreshBackgroundFragments();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vpBackgroundVoiceChange.setPagingEnabled(false);
        vpBackgroundVoiceChange.setClipToPadding(false);
        vpBackgroundVoiceChange.setPadding(effectSettings.pagePadding(), 0, effectSettings.pagePadding(), 0);
        vpBackgroundVoiceChange.setAdapter(backgroundPagerAdapter);
        backgroundPagerAdapter.notifyDataSetChanged();
        vpBackgroundVoiceChange.setOffscreenPageLimit(AppConstants.backgroundEffectCount);
        if (getIntentType().equalsIgnoreCase("update")) {
            // The saved background effect id is likewise used as the page index.
            bgPageIndex = savedEffects.get(0).getBgEffectId();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreBackgroundPage();
            }
        }, 1000);
    }

    private void restoreBackgroundPage() {
        vpBackgroundVoiceChange.setCurrentItem(bgPageIndex);
        currentBackgroundFragment = (BackgroundVoiceFragment) backgroundPagerAdapter.getItem(bgPageIndex);
        refreshBackgroundFragments();
    }

    /**
     * Uses the same scale curve as updateVoicePageScroll, bounded by the background page count.
     */
    private void updateBackgroundPageScroll(int position, float positionOffset) {
        BackgroundVoiceFragment item = (BackgroundVoiceFragment) backgroundPagerAdapter.getItem(position);
        float FIRST_SCALE = 0.36f;
        item.setScale(FIRST_SCALE - (positionOffset * 0.14000002f));
        int next1 = position + 1;
        if (next1 < AppConstants.backgroundEffectCount) {
            ((BackgroundVoiceFragment) backgroundPagerAdapter.getItem(next1)).setScale(0.22f + (positionOffset * 0.14000002f));
        }
        int next2 = position + 2;
        if (next2 < AppConstants.backgroundEffectCount) {
            ((BackgroundVoiceFragment) backgroundPagerAdapter.getItem(next2)).setScale(0.15f + (positionOffset * 0.06999999f));
        }
        if (position >= 1) {
            float prevScale = 0.22f - (positionOffset * 0.14000002f);
            if (prevScale > 0.15f) {
                ((BackgroundVoiceFragment) backgroundPagerAdapter.getItem(position - 1)).setScale(prevScale);
            }
        }
    }

    /**
     * Follows the same highlight rules as refreshVoiceFragments, with the background page count as
     * the upper bound.
     */
    private void refreshBackgroundFragments() {
        if (currentBackgroundFragment != null) {
            currentBackgroundFragment.highlight();
            if (bgPageIndex != prevBgPageIndex) {
                ((BackgroundVoiceFragment) backgroundPagerAdapter.getItem(prevBgPageIndex)).unhighlight();
            }
            if (bgPageIndex > 0) {
                ((BackgroundVoiceFragment) backgroundPagerAdapter.getItem(bgPageIndex - 1)).unhighlight();
            }
            if (bgPageIndex != AppConstants.backgroundEffectCount - 1) {
                ((BackgroundVoiceFragment) backgroundPagerAdapter.getItem(bgPageIndex + 1)).unhighlight();
            }
            backgroundPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if a player already exists. Update mode plays the "fileName" preference,
     * useEffectFile plays "effectAudio" (defaulting to editedFileName), and otherwise
     * editedFileName plays. The seek bar max is set to the duration in milliseconds. A file that
     * cannot be opened leaves no player.
     */
    private void preparePlayer() {
        effectedFilePath = appPrefs.getValue("effectAudio", editedFileName);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                if (isUpdateMode) {
                    if (getIntentType().equalsIgnoreCase("update")) {
                        String filePath = appPrefs.getValue("fileName", "");
                        mediaPlayer.setDataSource(filePath);
                        mediaPlayer.prepare();
                        trackDuration = mediaPlayer.getDuration();
                        EventLogger.log("isEdite", String.valueOf(trackDuration));
                    }
                } else if (useEffectFile) {
                    EventLogger.log("effectedPath", effectedFilePath);
                    mediaPlayer.setDataSource(effectedFilePath);
                    mediaPlayer.prepare();
                    trackDuration = mediaPlayer.getDuration();
                    EventLogger.log("changeEffect", String.valueOf(trackDuration));
                } else {
                    mediaPlayer.setDataSource(editedFileName);
                    mediaPlayer.prepare();
                    trackDuration = mediaPlayer.getDuration();
                    EventLogger.log("changeVoice", String.valueOf(trackDuration));
                }
                tvCurrentTime.setText(DateUtils.formatDuration((long) trackDuration));
                sbProgress.setClickable(true);
                // The seek bar range equals the duration in ms, so progressUpdater can pass the
                // player position straight to it.
                sbProgress.setMax((int) trackDuration);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Reprocesses from the original recording in the background; togglePlayback runs when the task
     * ends.
     */
    public void applyEffect(float tempo, float pitch, float rate) {
        processAudioAsync(tempo, pitch, rate);
    }

    /**
     * Does nothing until views are bound and a player exists. Because the player is nulled here,
     * the next togglePlayback rebuilds it and reloads the current file, and progressUpdater stops
     * rescheduling itself.
     */
    public void stopPlayback() {
        if (ivPlay != null && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            tvCurrentTime.setText(DateUtils.formatDuration((long) trackDuration));
            ivPlay.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ivBack, R.id.ivResetAll, R.id.ivStop, R.id.ivPlay, R.id.ivSave, R.id.ivShare})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivPlay:
                // Play always reprocesses with the current settings before playback is toggled, so
                // slider moves take effect only here.
                applyEffect(tempoValue, pitchValue, rateValue);
                return;
            case R.id.ivResetAll:
                if (isUpdateMode) {
                    isUpdateMode = false;
                }
                resetAllEffects();
                return;
            case R.id.ivStop:
                stopPlayback();
                return;
            case R.id.ivSave:
                // Raises the shared AppConstants flag that the recording list has changed.
                AppConstants.isRecordingListChanged = true;
                String effectAudioPath;
                // An update overwrites the effect against the saved raw path. A new recording
                // first copies the edited file into the raw audio directory and saves that copy's
                // path. Both branches stamp the current time twice.
                if (getIntentType().equalsIgnoreCase("update")) {
                    effectAudioPath = savedEffects.get(0).getRawFilePath();
                    effectSettings.saveEffect(this.context, effectAudioPath, bgEffectIndex, voiceEffectIndex, genderValue, speedValue, String.valueOf(DateUtils.getCurrentTimeMillis()),
                            String.valueOf(DateUtils.getCurrentTimeMillis()), "true", "true");
                } else {
                    effectAudioPath = appPrefs.getValue("edited_fileName", "");
                    effectAudioPath = copyToExportDir(effectAudioPath);
                    effectSettings.saveEffect(this.context, effectAudioPath, bgEffectIndex, voiceEffectIndex, genderValue, speedValue, String.valueOf(DateUtils.getCurrentTimeMillis()),
                            String.valueOf(DateUtils.getCurrentTimeMillis()), "true", "true");
                }
                AdUtils.showInterstitialAd(context);
                finish();
                return;
            case R.id.ivShare:
                // An update shares the saved output file; otherwise the current edited file is
                // shared.
                if (getIntentType().equalsIgnoreCase("update")) {
                    shareAudioFile(savedEffects.get(0).getSavedFilePath());
                    return;
                } else {
                    shareAudioFile(editedFileName);
                    return;
                }
            default:
        }
    }

    /**
     * Builds the task parameters on the main thread, which re-resolves the input path, and then
     * runs SoundTouch off the main thread.
     */
    private void processAudioAsync(float tempo, float pitch, float rate) {
        new ProcessAudioTask().execute(fillTaskParams(new SoundTouchParams(), tempo, pitch, rate));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        useEffectFile = false;
        isUpdateMode = false;
        vpBackgroundVoiceChange.setCurrentItem(0);
        switch (seekBar.getId()) {
            case R.id.vsbSlowFast:
                this.tempoValue = effectSettings.tempoFromSpeed(progress);
                this.pitchValue = effectSettings.defaultPitch();
                this.rateValue = effectSettings.rateFromGender(this.genderValue);
                this.speedValue = progress;
                return;
            case R.id.vsbMaleFemale:
                this.tempoValue = effectSettings.tempoFromSpeed(speedValue);
                this.pitchValue = effectSettings.defaultPitch();
                this.rateValue = effectSettings.rateFromGender(progress);
                this.genderValue = progress;
                return;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Swaps the "/storage/emulated/0" prefix for "sdcard", so "/storage/emulated/0/Rec/a.wav"
     * becomes "sdcard/Rec/a.wav". Paths without that prefix pass through unchanged.
     */
    private String getSdcardInputPath() {
        return inputFilePath.replace("/storage/emulated/0", "sdcard");
    }

    private String getSdcardEditedPath() {
        return editedFileName.replace("/storage/emulated/0", "sdcard");
    }

    /**
     * The input path is re-resolved on each call, so every run starts from the original recording
     * and effects never stack. The output is always editedFileName.
     */
    private SoundTouchParams fillTaskParams(SoundTouchParams params, float tempo, float pitch, float rate) {
        resolveInputFilePath();
        params.inputPath = getSdcardInputPath();
        params.outputPath = getSdcardEditedPath();
        params.tempo = tempo;
        params.pitch = pitch;
        params.rate = rate;
        return params;
    }

    /**
     * Runs last in setupViews, so the fields start at the defaults the first SoundTouch run used.
     */
    private void loadDefaultEffectValues() {
        tempoValue = effectSettings.defaultTempo();
        pitchValue = effectSettings.defaultPitch();
        rateValue = effectSettings.defaultRate();
    }

    /**
     * Reloads the banner and interstitial ads.
     */
    @Override
    public void onDone() {
        AdUtils.loadBannerAd(rlAds,context);
        AdUtils.loadInterstitialAd(context);
    }

    /**
     * Carries one SoundTouch job from the main thread to ProcessAudioTask.
     */
    private final class SoundTouchParams {
        String inputPath;
        String outputPath;
        float pitch;
        float rate;
        float tempo;
    }

    /**
     * Runs the SoundTouch job in doInBackground and returns to the main thread in onPostExecute.
     * Only the first parameter object is used.
     */
    protected class ProcessAudioTask extends AsyncTask<SoundTouchParams, Integer, Long> {
        protected ProcessAudioTask() {
        }

        @Override
        protected void onPostExecute(Long result) {
            onResult(result);
        }

        @Override
        protected Long doInBackground(SoundTouchParams... soundTouchParams) {
            return runTask(soundTouchParams);
        }

        /**
         * Returns 0 when SoundTouch reports success and -1 for any nonzero status.
         */
        final long runSoundTouch(SoundTouchParams params) {
            SoundTouch soundTouch = new SoundTouch();
            soundTouch.setTempo(params.tempo);
            soundTouch.setPitch(params.pitch);
            soundTouch.setRate(params.rate);
            if (soundTouch.process(params.inputPath, params.outputPath) != 0) {
                SoundTouch.getErrorString();
                return -1;
            }
            return 0;
        }

        protected Long runTask(SoundTouchParams... params) {
            return runSoundTouch(params[0]);
        }

        /**
         * The result is not checked: playback toggles whether processing succeeded or not.
         */
        protected void onResult(Long result) {
            togglePlayback();
        }
    }

    /**
     * Runs on the calling thread, which is the main thread in both callers. It uses inputFilePath
     * as it stands, so callers resolve it first.
     */
    private void processWithSoundTouch(float tempo, float pitch, float rate) {
        SoundTouch soundTouch = new SoundTouch();
        soundTouch.setTempo(tempo);
        soundTouch.setPitch(pitch);
        soundTouch.setRate(rate);
        soundTouch.process(getSdcardInputPath(), getSdcardEditedPath());
    }

    /**
     * If the player is playing it pauses, and otherwise it starts. Every call that has a player
     * also schedules progressUpdater 100 ms later.
     */
    private void togglePlayback() {
        // A player released by stopPlayback or never built is recreated here. If that fails,
        // preparePlayer leaves null and nothing plays.
        if (mediaPlayer == null) {
            preparePlayer();
        }
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivPlay.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.GONE);
        } else {
            tvCurrentTime.setText(DateUtils.formatDuration((long) trackDuration));
            sbProgress.setMax((int) trackDuration);
            mediaPlayer.start();
            ivPlay.setVisibility(View.GONE);
            ivStop.setVisibility(View.VISIBLE);
        }
        // The seek bar is synced immediately so it is right before progressUpdater's first tick.
        playbackPosition = mediaPlayer.getCurrentPosition();
        sbProgress.setProgress((int) playbackPosition);
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Every 100 ms it moves the seek bar and shows the remaining time. For example, a duration of
     * 10000 and position 2500 show 7500 ms. It stops rescheduling once the player is null.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        @SuppressLint({"DefaultLocale"})
          public void run() {
          if (mediaPlayer != null) {
              playbackPosition = mediaPlayer.getCurrentPosition();
              if (sbProgress != null) {
                  sbProgress.setProgress((int) playbackPosition);
              }
              double diffTime = trackDuration - playbackPosition;
              if (tvCurrentTime != null && diffTime >= 0.0d) {
                  tvCurrentTime.setText(DateUtils.formatDuration((long) diffTime));
              }
              handler.postDelayed(this, 100);
          }
        }
    };

    /**
     * Runs one FFmpeg command with callbacks on the handler's thread. If another command is still
     * running, the exception is only printed.
     */
    private void runFFmpegCommand(final String[] command) {
        try {
           ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    // This is the second command's success: it closes the dialog, re-enables play
                    // and starts playback. Since useEffectFile is set, preparePlayer opens the
                    // "effectAudio" path if the player was released.
                    if (!isFirstRun) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ivPlay.setClickable(true);
                        togglePlayback();
                    }
                    // This check comes after the one above, so the first success only flips the
                    // flag and starts the follow-up command without also playing.
                    if (isFirstRun) {
                        isFirstRun = false;
                        runFFmpegCommand(effectSettings.buildCommand(editedFileName, effectSettings.getOutputPath(context), ffmpeg));
                    }
                    Log.e("onSuccess: ", "success");
                }
                @Override
                public void onProgress(String reason) {
                    super.onProgress(reason);
                    Log.e("progerss: ", "progress");
                }
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    // A failure of either command closes the dialog; after a failed first command
                    // the second one is not started.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e("fail: ", message);
                }
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("start: ", "start");
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.e("finish: ", "finish");

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a pager position to preset settings and then reprocesses in the background. For
     * example, position 4 gives tempo 0.8, pitch 0.5 and rate 0.7. Positions 2, 5 and 8 produce
     * the same values, and anything outside 0 to 9 falls back to the defaults.
     */
    private void applyPresetEffect(int effectIndex) {
        switch (effectIndex) {
            case 0:
                tempoValue = effectSettings.defaultTempo();
                pitchValue = effectSettings.defaultPitch();
                rateValue = effectSettings.defaultRate();
                break;

            case 1:
                tempoValue = effectSettings.defaultTempo();
                pitchValue = effectSettings.defaultPitch();
                rateValue = 1.3f;
                break;

            case 2:
                tempoValue = effectSettings.defaultTempo();
                pitchValue = effectSettings.defaultPitch();
                rateValue = 0.7f;
                break;

            case 3:
                tempoValue = 1.5f;
                pitchValue = effectSettings.defaultPitch();
                rateValue = effectSettings.defaultRate();
                break;

            case 4:
                tempoValue = 0.8f;
                pitchValue = 0.5f;
                rateValue = 0.7f;
                break;

            case 5:
                tempoValue = effectSettings.defaultTempo();
                pitchValue = effectSettings.defaultPitch();
                rateValue = 0.7f;
                break;

            case 6:
                tempoValue = 0.7f;
                pitchValue = effectSettings.defaultPitch();
                rateValue = 0.7f;
                break;

            case 7:
                tempoValue = 0.9f;
                pitchValue = effectSettings.defaultPitch();
                rateValue = 1.2f;
                break;

            case 8:
                tempoValue = effectSettings.defaultTempo();
                pitchValue = effectSettings.defaultPitch();
                rateValue = 0.7f;
                break;

            case 9:
                tempoValue = 0.7f;
                pitchValue = effectSettings.defaultPitch();
                rateValue = 0.6f;
                break;

            default:
                tempoValue = effectSettings.defaultTempo();
                pitchValue = effectSettings.defaultPitch();
                rateValue = effectSettings.defaultRate();
                break;

        }
        processAudioAsync(tempoValue, pitchValue, rateValue);
    }

    /**
     * Reprocesses with the defaults and returns both pagers to page 0, which resets the effect
     * indices through onPageSelected when the pages change.
     */
    private void resetAllEffects() {
        useEffectFile = false;
        stopPlayback();
        vpVoiceChange.setCurrentItem(0);
        vpBackgroundVoiceChange.setCurrentItem(0);
        processAudioAsync(effectSettings.defaultTempo(), effectSettings.defaultPitch(), effectSettings.defaultRate());
    }

    /**
     * Shows only the last path segment of "recordingFileName", or "Unknown.wav" if it is unset.
     */
    private String getRecordingName() {
        String filePath = appPrefs.getValue("recordingFileName", "Unknown.wav");
        File file = new File(filePath);
        return file.getName();
    }

    /**
     * Copies the file under its own name into the raw audio directory and returns the copy's
     * absolute path.
     */
    private String copyToExportDir(String sourcePath) {
        File sourceFile = new File(sourcePath);
       File exportFile = new File(AdDataUtils.getDirectoryFor(AppConstants.rawAudioPath), sourceFile.getName());
        AppInitializer.copyFile(sourcePath, exportFile.getAbsolutePath());
        return exportFile.getAbsolutePath();
    }

    /**
     * Wraps the file in a FileProvider URI under the package name plus ".fileprovider" and grants
     * the receiving app read access for the share chooser.
     */
    private void shareAudioFile(String filePath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("audio/mp3");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, getString(R.string.share_recording)));
    }

    /**
     * The dialog cannot be cancelled, so it stays until runFFmpegCommand dismisses it on the
     * second success or on a failure. Each call replaces the stored reference.
     */
    public void showProgressDialog(Activity activity) {
        progressDialog = new Dialog(activity);
        progressDialog.setContentView(R.layout.dialog_progress_marge_audio);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }

    @Override
    protected void onPause() {
        // Only a playing player is released here; a paused one survives until onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A paused or never started player is released here, which also ends progressUpdater.
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the activity is popped.
        AdUtils.showInterstitialAd(this.context);
        super.onBackPressed();
    }

    /**
     * Starts loading the FFmpeg binary; a load failure or an unsupported device is ignored.
     */
    private void initFFmpeg(FFmpeg ffmpeg) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {

        }
    }

    @Override
    protected DoneListener getPresenter() {
        // Hands the activity itself to the base class as its DoneListener, so onDone here gets the
        // callback.
        return ChangeVoiceActivity.this;
    }

}
