/*
 * Plain holder pairing an effect name with an int image value and an id, with no validation,
 * exposing all three package-visible fields through getters and setters.
 */
package com.symedor.voicechanger.datalayers.model;

public class VoiceModel {
    int voiceImage;
    String effectName;
    int id;
    public VoiceModel(int voiceImage, String effectName, int id) {
        this.voiceImage = voiceImage;
        this.effectName=effectName;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVoiceImage() {
        return voiceImage;
    }

    public void setVoiceImage(int voiceImage) {
        this.voiceImage = voiceImage;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
