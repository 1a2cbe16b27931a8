/*
 * Shared constants for message kinds: integer codes for message, sound, image, attachment and
 * other, and string tags for those kinds plus video, patient and divider.
 */
package com.hx.hxcloud.smack.utils;

public interface Subject {

    public int VALUE_ATTACHMENT = 4;
    public int VALUE_OTHER = 5;
    public int VALUE_IMAGE = 3;
    public int VALUE_MESSAGE = 1;
    public int VALUE_SOUND = 2;

    public String SOUND = "sound";
    public String VIDEO = "svideo";
    public String IMAGE = "image";
    public String MESSAGE = "message";
    public String PATIONT = "patient";
    public String DIVIDER = "divider";
    public String OTHER = "other";
    public String ATTACHMENT = "attachment";
}
