package com.evvivan.singkaraoke.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the video screen lists it; travels between screens in the "listvideo" extra.
 */
public class VideoModel implements Parcelable {
    private String videoId;
    private String title;
    private String thumbUrl;
    private String duration;
    private String viewCount;
    private String likeCount;
    private byte[] thumb;
    private String thumbHeigh;
    private boolean markToPlay;

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public VideoModel() {
    }

    private VideoModel(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        thumbUrl = in.readString();
        duration = in.readString();
        viewCount = in.readString();
        likeCount = in.readString();
        thumb = in.createByteArray();
        thumbHeigh = in.readString();
        markToPlay = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(duration);
        dest.writeString(viewCount);
        dest.writeString(likeCount);
        dest.writeByteArray(thumb);
        dest.writeString(thumbHeigh);
        dest.writeByte((byte) (markToPlay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public byte[] getThumb() {
        return thumb;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public String getThumbHeigh() {
        return thumbHeigh;
    }

    public void setThumbHeigh(String thumbHeigh) {
        this.thumbHeigh = thumbHeigh;
    }

    public void setMarkToPlay(boolean markToPlay) {
        this.markToPlay = markToPlay;
    }
}
