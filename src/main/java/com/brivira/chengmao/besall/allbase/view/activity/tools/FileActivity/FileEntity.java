package com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity;

/**
 * One entry of a listed folder: a sub-folder or a file, with its name, absolute path, size in bytes
 * (as text) and, in the audio list, whether it is playing.
 */
public class FileEntity {

    public enum Type {
        FLODER, FILE
    }

    private Type fileType;
    private String fileName;
    private String filePath;
    private String fileSize;
    private boolean playstatus;

    public Type getFileType() {
        return fileType;
    }

    public void setFileType(Type fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(boolean playstatus) {
        this.playstatus = playstatus;
    }
}
