/*
 * Opens the overflow popup for one search result row and passes itself to
 * VideoMenuItemClickListener. When a menu item is chosen, that listener reads the adapter, video,
 * holder and snippet captured here.
 */
package com.evvivan.singkaraoke;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;

class VideoMenuClickListener implements View.OnClickListener {
  final SearchActivity.VideoAdapter.VideoViewHolder holder;
  final Video video;
  final VideoSnippet snippet;
  final SearchActivity.VideoAdapter adapter;

  @Override
  public void onClick(View view) {
    PopupMenu menu = new PopupMenu(view.getContext(), view);
    menu.inflate(R.menu.menu_video_overflow);
    // The item listener gets this object rather than copies, so it sees the holder's current
    // thumbnail at pick time.
    menu.setOnMenuItemClickListener(new VideoMenuItemClickListener(this));
    menu.show();
  }

  VideoMenuClickListener(SearchActivity.VideoAdapter adapter, Video video,
                         SearchActivity.VideoAdapter.VideoViewHolder holder, VideoSnippet snippet) {
    this.adapter = adapter;
    this.video = video;
    this.holder = holder;
    this.snippet = snippet;
  }
}
