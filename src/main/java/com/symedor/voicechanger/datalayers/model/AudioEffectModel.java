/*
 * Plain data holder for a saved voice effect. It keeps the file names and paths of the raw
 * recording and its saved output, the ids of the chosen background and voice effects, gender and
 * speed values, two time values, two string flags, and the list's selected and favourite state. It
 * has no logic of its own; five fields have setters but no getters.
 */
package com.symedor.voicechanger.datalayers.model;

/**
 * One saved effect row of tblEffect: the raw recording, the saved file, the effect settings and
 * their dates, plus the list's selection and favourite flags.
 */
public class AudioEffectModel {
    private int id;
    /**
     * Set only; getRawFilePath is the raw recording's readable value.
     */
    private String rawFileName;
    private String rawFilePath;
    private String savedFileName;
    private String savedFilePath;
    /**
     * bgEffectId and voiceEffectId are plain ints that are stored as given with no range check.
     */
    private int bgEffectId;
    private int voiceEffectId;
    private int genderValue;
    private int voiceSpeedValue;
    /**
     * createdDate and modifiedDate are longs stored as given, with no getters.
     */
    private long createdDate;
    private long modifiedDate;
    /**
     * isRawFileFound and isEditable are strings, not booleans, and can only be set; any text is
     * kept as is.
     */
    private String isRawFileFound;
    private String isEditable;
    /**
     * selected and favourite default to false for a new instance.
     */
    private boolean selected;
    private boolean favourite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRawFileName(String rawFileName) {
        this.rawFileName = rawFileName;
    }

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }

    public String getSavedFileName() {
        return savedFileName;
    }

    public void setSavedFileName(String savedFileName) {
        this.savedFileName = savedFileName;
    }

    public String getSavedFilePath() {
        return savedFilePath;
    }

    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }

    public int getBgEffectId() {
        return bgEffectId;
    }

    public void setBgEffectId(int bgEffectId) {
        this.bgEffectId = bgEffectId;
    }

    public int getVoiceEffectId() {
        return voiceEffectId;
    }

    public void setVoiceEffectId(int voiceEffectId) {
        this.voiceEffectId = voiceEffectId;
    }

    public int getGenderValue() {
        return genderValue;
    }

    public void setGenderValue(int genderValue) {
        this.genderValue = genderValue;
    }

    public int getVoiceSpeedValue() {
        return voiceSpeedValue;
    }

    public void setVoiceSpeedValue(int voiceSpeedValue) {
        this.voiceSpeedValue = voiceSpeedValue;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setIsRawFileFound(String isRawFileFound) {
        this.isRawFileFound = isRawFileFound;
    }

    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
