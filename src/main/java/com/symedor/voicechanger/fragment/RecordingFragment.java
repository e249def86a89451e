/*
 * Records audio from the microphone and then hands off to the voice-changing screen. A tap on play
 * checks the storage and record-audio permissions, requesting them with code 600 when any is
 * missing, and then starts the ripple, the chronometer and the Recorder together. A tap on stop
 * undoes all three. Then, by the time elapsed on the chronometer, it either opens
 * ChangeVoiceActivity in "new" mode or shows a too-short or too-long toast. The Recorder is
 * prepared in onViewCreated, before the controls can be tapped.
 */
package com.symedor.voicechanger.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.utils.AppInitializer;
import com.symedor.voicechanger.utils.PermissionHelper;
import com.symedor.voicechanger.utils.Recorder;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

public class RecordingFragment extends Fragment {
    @BindView(R.id.chronometerAudio)
    Chronometer chronometerAudio;
    @BindView(R.id.ivStop)
    ImageView ivStop;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivRecord)
    ImageView ivRecord;
    @BindView(R.id.rippleBackground)
    RippleBackground rippleBackground;
    Recorder recorder = new Recorder();
    /**
     * Every entry must be granted before recording starts; the same array is used for the first
     * request and for any retry.
     */
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};
    AppPref appPref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_recording, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appPref = AppPref.getInstance(getContext());
        recorder.prepare();
    }

    @OnClick({R.id.ivPlay, R.id.ivStop})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
                startRecordingIfPermitted();
                break;
            case R.id.ivStop:
                stopRecording();
                break;
        }
    }

    /**
     * Each visibility applies to the view passed just before it.
     */
    private void setControlsVisibility(ImageView ivRecord, int recordVisibility, ImageView ivStop, int stopVisibility, ImageView ivPlay, int playVisibility, Chronometer chronometerAudio, int chronometerVisibility) {
        ivRecord.setVisibility(recordVisibility);
        ivStop.setVisibility(stopVisibility);
        ivPlay.setVisibility(playVisibility);
        chronometerAudio.setVisibility(chronometerVisibility);
    }

    private void startTimer() {
        // The base is the current elapsed-realtime clock, so the display counts up from zero and
        // getElapsedTime measures from this moment.
        chronometerAudio.setBase(SystemClock.elapsedRealtime());
        chronometerAudio.start();
    }

    private void stopTimer() {
        if (chronometerAudio != null) {
            chronometerAudio.stop();
        }

    }

    private long getElapsedTime() {
        // Stopping the chronometer does not move its base, so each call measures from startTimer's
        // moment to now.
        return SystemClock.elapsedRealtime() - chronometerAudio.getBase();
    }

    private void openChangeVoiceScreen() {
        Intent intent = new Intent(getActivity(), ChangeVoiceActivity.class);
        // Saved recordings are opened with "update" and an id from RecordingListFragment; this
        // path sends "new" and no id.
        intent.putExtra("type", "new");
        startActivity(intent);
    }

    private void startRecordingIfPermitted() {
        if (permissions.length > 0) {
            if (PermissionHelper.hasAllPermissions(getActivity(), permissions)) {
                startRecording();
            } else {
                // Any open permission dialog is closed before the system request, so two prompts
                // are not stacked.
                PermissionHelper.dismissPermissionDialog();
                requestPermissions();
            }
        } else {
            startRecording();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 600 is the code requestPermissions passes; other codes fall through untouched.
            case 600:
                List<String> grantedList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Results are matched to names by index, and the size of this list is what
                        // the check below compares.
                        grantedList.add(permissions[i]);
                    }
                }
                // An empty grantResults array means the request was cancelled, which grants
                // nothing, so recording does not start.
                if (grantResults.length > 0 && grantedList.size() == grantResults.length) {
                    // All permissions granted
                    startRecording();
                } else {
                    showPermissionRationale(requestCode, getString(R.string.audio_permission_msg), getString(R.string.allow_recording_permission_text_2));
                }
                break;

        }
    }

    private void showPermissionRationale(int requestCode, String title, String desc) {
        PermissionHelper.dismissPermissionDialog();
        PermissionHelper.showPermissionDialog(getActivity(),
                title,
                desc,
                "microPhone",
                view -> {
                    retryPermissionRequest(requestCode, view);
                },
                RecordingFragment::ignoreClick);
    }

    /**
     * The cancel button's action; it does nothing here.
     */
    private static void ignoreClick(View view) {
    }

    private void retryPermissionRequest(int requestCode, View view) {
        // When the system will not show its prompt again, the user gets a settings dialog with the
        // same request code; otherwise the request is made again.
        if (!PermissionHelper.shouldShowRationale(getActivity(), permissions)) {
            AppInitializer.showSettingsDialog(getActivity(), requestCode);
        } else {
            PermissionHelper.requestPermissions(getActivity(), permissions, requestCode);
        }
    }

    public void requestPermissions() {
        // Passes the fragment and code 600, the code onRequestPermissionsResult handles.
        PermissionHelper.requestPermissions(RecordingFragment.this, permissions, 600);
    }

    private void startRecording() {
        rippleBackground.startRippleAnimation();
        startTimer();
        // Recording layout: record and play hidden, stop and chronometer shown.
        // resetRecordingState restores the reverse.
        setControlsVisibility(ivRecord, View.GONE, ivStop, View.VISIBLE, ivPlay, View.GONE, chronometerAudio, View.VISIBLE);
        recorder.start();
    }

    private void stopRecording() {
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }
        // The reset runs before the duration check, so the controls return and the recorder stops
        // even when the recording is rejected.
        resetRecordingState();
        // Recordings must last more than 5 seconds and at most 5 minutes
        if (getElapsedTime() <= 300000L && getElapsedTime() > 5000L) {
            openChangeVoiceScreen();
        } else {
            // The bounds differ in where they include the edge. At 5000 ms exactly the short toast
            // shows, and at 300000 ms exactly the screen opens. The long toast shows only past
            // 300000 ms, e.g. at 312000 ms. Each call rereads the clock, so the branches compare
            // slightly different values.
            if (getElapsedTime() <= 5000L) {
                Toast.makeText(getActivity(), getString(R.string.min_recording), Toast.LENGTH_SHORT).show();
            }
            if (getElapsedTime() >= 300000L) {
                Toast.makeText(getActivity(), getString(R.string.max_recording), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void resetRecordingState() {
        stopTimer();
        setControlsVisibility(ivRecord, View.VISIBLE, ivStop, View.GONE, ivPlay, View.VISIBLE, chronometerAudio, View.GONE);
        // stopTimer tolerates an unbound chronometer, but the visibility step needs all four views
        // bound.
        recorder.stop(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
