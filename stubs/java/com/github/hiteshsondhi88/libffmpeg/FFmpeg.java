// Stand-in for FFmpegAndroid's FFmpeg: the served library carries only Android builds of ffmpeg, so
// this runs the machine's own ffmpeg with the given arguments, one command at a time, off the main
// thread, and reports start, each output line, success or failure, and finish on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;

    private FFmpeg() {
    }

    /**
     * The context is ignored here; one instance serves the whole run.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks that the machine has an ffmpeg to run.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Only a missing ffmpeg reaches the handler, through onFailure before the exception; on
        // success no handler method is called here, whereas FFmpegAndroid's loadBinary reports
        // success to the handler.
        try {
            new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor();
        } catch (IOException e) {
            handler.onFailure();
            throw new FFmpegNotSupportedException("ffmpeg is not installed");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void execute(String[] command, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(Arrays.asList(command));
        mainHandler.post(handler::onStart);
        final Process started;
        try {
            started = new ProcessBuilder(arguments).redirectErrorStream(true).start();
        } catch (IOException e) {
            mainHandler.post(() -> {
                handler.onFailure(e.getMessage());
                handler.onFinish();
            });
            return;
        }
        process = started;
        try {
            started.getOutputStream().close();
        } catch (IOException ignored) {
            // ffmpeg then reads no keys from standard input
        }
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    String progress = line;
                    mainHandler.post(() -> handler.onProgress(progress));
                }
                exitCode = started.waitFor();
            } catch (IOException | InterruptedException e) {
                exitCode = -1;
            }
            int result = exitCode;
            synchronized (FFmpeg.this) {
                if (process == started) {
                    process = null;
                }
            }
            mainHandler.post(() -> {
                if (result == 0) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return process != null && process.isAlive();
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        process = null;
        return true;
    }
}
