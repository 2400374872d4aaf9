package com.evvivan.singkaraoke.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos loaded so far for one search, and the token of the page after them.
 */
public class PlaylistVideos {
    private final List<Video> videos = new ArrayList<>();
    private String nextPageToken;

    public int size() {
        return videos.size();
    }

    public Video get(int index) {
        return videos.get(index);
    }

    public void addAll(List<Video> page) {
        videos.addAll(page);
    }

    public void clear() {
        videos.clear();
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
