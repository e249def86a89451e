package com.symedor.voicechanger.datalayers.model;

/**
 * One favourite recording: its row id, file path and file name, and whether it is selected in
 * the list.
 */
public class RecorderModel {
    private int id;
    private String filePath;
    private String fileName;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
