/*
 * Holds one local video progress record as a greenDAO entity: an auto-increment key, five text
 * columns, a numeric progress and a completion flag.
 */
package com.hx.hxcloud.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity of the local video records; its DAO in
 * com.hx.hxcloud.greendao.gen maps it, as the greenDAO generator writes it.
 */
@Entity
public class VideoRecord {
    /**
     * A null id lets the database assign the key on insert; the constructors leave it to the
     * caller.
     */
    @Id(autoincrement = true)
    private Long id;
    private String username;
    private String videoUrl;
    private String schoolHourId;
    private String moduleId;
    /**
     * progress and isComplete are primitives, so they can't be null: the no-arg constructor leaves
     * progress at 0 and isComplete false.
     */
    private long progress;
    private boolean isComplete;
    private String ext;

    /**
     * Parameters follow the field order; swapping any of the four String arguments after id still
     * compiles, since they share the type.
     */
    public VideoRecord(Long id, String username, String videoUrl, String schoolHourId, String moduleId, long progress, boolean isComplete, String ext) {
        this.id = id;
        this.username = username;
        this.videoUrl = videoUrl;
        this.schoolHourId = schoolHourId;
        this.moduleId = moduleId;
        this.progress = progress;
        this.isComplete = isComplete;
        this.ext = ext;
    }

    public VideoRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSchoolHourId() {
        return schoolHourId;
    }

    public void setSchoolHourId(String schoolHourId) {
        this.schoolHourId = schoolHourId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * The getter keeps the getIs prefix of the field name rather than the usual is form for
     * booleans.
     */
    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
