/*
 * Captures 44.1 kHz 16-bit mono microphone audio into a WAV file named after the start time. start
 * passes bufferSize to AudioRecord, so prepare should run first. start opens the recorder and runs
 * writeAudio on its own thread. That thread reserves a blank header, appends samples while
 * recording is true, then writes the real header. stop clears the flag, waits for the thread,
 * releases the recorder and stores the path. The volatile recording flag is the only signal
 * between the two threads.
 */
package com.symedor.voicechanger.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.symedor.voicechanger.datalayers.storage.AppPref;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records 16-bit mono PCM from the microphone on a background thread into a WAV file in the app's
 * folder. stop stores the file's path under "fileName" and its name under "recordingFileName".
 */
public class Recorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int WAV_HEADER_SIZE = 44;

    private int bufferSize;
    private AudioRecord audioRecord;
    private Thread writerThread;
    private volatile boolean recording;
    private File file;

    public void prepare() {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for unsupported settings, and 4096 bytes
        // is used then.
        if (bufferSize <= 0) {
            bufferSize = 4096;
        }
    }

    public void start() {
        // A second start while recording is ignored, so only one file and one writer thread are
        // active at a time.
        if (recording) {
            return;
        }
        // Formatted with Locale.US so the digits stay ASCII whatever the device language.
        String name = "Voice_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
        file = new File(AdDataUtils.getDirectoryFor(AppConstants.rootDirectory), name);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Set before the thread starts; otherwise writeAudio's loop would exit at once.
        recording = true;
        writerThread = new Thread(this::writeAudio, "recorder");
        writerThread.start();
    }

    /**
     * Does nothing when nothing records. Otherwise it returns once the WAV file is complete.
     */
    public void stop(Context context) {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waiting here means the header is complete before the recorder is released and the
            // path is stored.
            writerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Stopped only after the writer has left its read loop, so no read overlaps the release.
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        AppPref appPref = AppPref.getInstance(context);
        appPref.setValue("fileName", file.getAbsolutePath());
        appPref.setValue("recordingFileName", file.getName());
    }

    private void writeAudio() {
        // bufferSize counts bytes; at two bytes per 16-bit sample, 4096 bytes gives 2048 samples.
        short[] samples = new short[bufferSize / 2];
        byte[] bytes = new byte[samples.length * 2];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncates anything already at this path.
            out.setLength(0);
            // Placeholder header, because the data size is only known once recording ends.
            out.write(new byte[WAV_HEADER_SIZE]);
            while (recording) {
                int read = audioRecord.read(samples, 0, samples.length);
                // A negative result is an AudioRecord error code and ends the recording.
                if (read < 0) {
                    break;
                }
                for (int i = 0; i < read; i++) {
                    // WAV data is little-endian: the low byte first, then the high byte.
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
            }
            // Everything after the header is sample data; one second comes to 88,200 bytes.
            int dataSize = (int) (out.length() - WAV_HEADER_SIZE);
            out.seek(0);
            out.write(wavHeader(dataSize));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(int dataSize) {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: the 36 header bytes after this field plus the
        // data.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // PCM format 1, one channel, 44100 Hz, byte rate 88200 (44100 × 2), block align 2, 16 bits
        // per sample.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
