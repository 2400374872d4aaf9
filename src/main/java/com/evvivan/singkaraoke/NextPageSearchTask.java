/*
 * Runs one follow-up search for NextPageLoader. Before the request it shows the activity's loading
 * footer. When results arrive it passes them to appendPage for the loader's playlist and hides the
 * footer.
 */
package com.evvivan.singkaraoke;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

import java.util.List;

import unnamed.VideoSearchTask;

class NextPageSearchTask extends VideoSearchTask {
  final NextPageLoader loader;

  @Override
  public void onPostExecute(Pair<String, List<Video>> result) {
    // appendPage ignores a null result, so a failed page still ends with the footer hidden.
    loader.activity.appendPage(loader.videos, result);
    loader.activity.layoutLoadItems.setVisibility(View.GONE);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    loader.activity.layoutLoadItems.setVisibility(View.VISIBLE);
  }

  NextPageSearchTask(
      NextPageLoader loader,
      YouTube service,
      String searchOrder,
      Context context
  ) {
    super(service, searchOrder, context);
    this.loader = loader;
  }
}
