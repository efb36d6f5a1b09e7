package com.belrotor.videoplayer.Model;

import java.util.ArrayList;

/**
 * One MediaStore video bucket; pathlist holds the path of every video in it.
 */
public class Album {
    public String bucket_id;
    public String foldername;
    public String coverThumb;
    public String folderPath;
    public String id;
    public ArrayList<String> pathlist;
}
