/*
 * Holds one local video-watching record as a greenDAO entity with an auto-increment key and eleven
 * text columns. Values such as watchTime and isComplate are strings, so the entity itself does no
 * conversion or checking.
 */
package com.hx.hxcloud.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity of the local video records; its DAO in
 * com.hx.hxcloud.greendao.gen maps it, as the greenDAO generator writes it.
 */
@Entity
public class VideoPlayRecord {
    /**
     * Long rather than long so it can be null: a record left with a null id gets its key from the
     * database on insert, as autoincrement asks.
     */
    @Id(autoincrement = true)
    private Long id;
    private String schoolHourId;
    private String moduleId;
    private String recordId;
    /**
     * As text, watchTime orders textually: "90" sorts after "100", so sorting or comparing by it
     * needs conversion to a number first.
     */
    private String watchTime;
    private String isComplate;
    private String username;
    /**
     * ext1 sits between username and module, and the all-field constructor takes it in that place,
     * so positional callers pass it before module.
     */
    private String ext1;
    private String module;
    private String ext2;
    private String ext3;
    private String ext4;

    public VideoPlayRecord(Long id, String schoolHourId, String moduleId, String recordId, String watchTime, String isComplate, String username, String ext1, String module, String ext2, String ext3, String ext4) {
        this.id = id;
        this.schoolHourId = schoolHourId;
        this.moduleId = moduleId;
        this.recordId = recordId;
        this.watchTime = watchTime;
        this.isComplate = isComplate;
        this.username = username;
        this.ext1 = ext1;
        this.module = module;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
    }

    /**
     * Builds an empty record with every field null, to be filled through the setters.
     */
    public VideoPlayRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public String getIsComplate() {
        return isComplate;
    }

    public void setIsComplate(String isComplate) {
        this.isComplate = isComplate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }
}
