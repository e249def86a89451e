package com.symedor.voicechanger.soundtouch;

/**
 * JNI wrapper around the SoundTouch library (src/main/jni). Settings are kept here and handed to
 * the native side with each process call; 1.0 leaves tempo, pitch and rate unchanged.
 */
public class SoundTouch {
    static {
        System.loadLibrary("soundtouch");
    }

    private float tempo = 1.0f;
    private float pitch = 1.0f;
    private float rate = 1.0f;

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Reads the 16-bit PCM WAV file at in and writes the changed sound to out. Returns 0 when
     * done; otherwise getErrorString says why.
     */
    public int process(String in, String out) {
        return processFile(in, out, tempo, pitch, rate);
    }

    public static native String getErrorString();

    private static native int processFile(String in, String out, float tempo, float pitch, float rate);
}
