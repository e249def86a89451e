// Stand-in for FFmpegAndroid's handler (see FFmpeg.java).
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
