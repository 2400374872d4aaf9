/*
 * Adds the row's video to the favorite store when a popup menu item is picked, saving the
 * displayed thumbnail as bytes, and reports the outcome in a toast. It reaches the activity
 * through the adapter for its favorite store, resources and application context.
 */
package com.evvivan.singkaraoke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import unnamed.FavoriteDatabase;

class VideoMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final VideoMenuClickListener clickListener;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      String toastMsg;
        SearchActivity activity = clickListener.adapter.searchActivity();
        FavoriteDatabase store = activity.favoriteStore;

        // The item is not inspected, so any entry in the overflow menu runs this check; a video
        // already stored only gets the "already added" toast.
        if (!store.isFavorite(clickListener.video.getId())) {
          Bitmap bitmap;
          // A BitmapDrawable's bitmap is used as it is; any other drawable is drawn onto a new
          // ARGB_8888 bitmap of its intrinsic size.
          if (clickListener.holder.thumbnailView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)clickListener.holder.thumbnailView.getDrawable()).getBitmap();
          } else {
            Drawable drawable = clickListener.holder.thumbnailView.getDrawable();
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
          }

          // The third argument is the medium thumbnail's height as a string.
          store.addFavorite(clickListener.video,
              store.toBytes(bitmap),
              String.valueOf(clickListener.snippet.getThumbnails().getMedium().getHeight()));


          toastMsg = String.format(activity.resources.getString(R.string.toast_add_to_favorite),
              clickListener.snippet.getTitle());
        } else {
          toastMsg = String.format(activity.resources.getString(R.string.toast_is_added_to_favorite),
              clickListener.snippet.getTitle());
        }

      Toast.makeText(activity.appContext, toastMsg, Toast.LENGTH_LONG).show();

        // Returning false reports the click as not handled here.
        return false;
    }

    VideoMenuItemClickListener(VideoMenuClickListener clickListener) {
    this.clickListener = clickListener;
    }

}
