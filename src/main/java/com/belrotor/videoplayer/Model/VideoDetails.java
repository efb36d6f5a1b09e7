package com.belrotor.videoplayer.Model;

/**
 * One video of the MediaStore. duration is in milliseconds, kept as the string the provider gives;
 * dateTaken is milliseconds since the epoch.
 */
public class VideoDetails {
    public String path;
    public String displayname;
    public long imageId;
    public String duration;
    public long dateTaken;
}
