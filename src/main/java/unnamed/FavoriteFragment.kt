/*
 * Lists the favorite videos stored in a local database: onCreate opens the database, onCreateView
 * sets up the list view, and onActivityCreated attaches the adapter and starts a background read.
 * The read task clears the shared videos list on the UI thread, collects rows from the database
 * cursor off it, then adds them back and toggles the empty view. The adapter binds each row from
 * that same list, opens VideoActivity on a tap and deletes a favorite through its star. The
 * database is closed either in onDestroy or, for a read that is still pending, when that read is
 * cancelled.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.evvivan.singkaraoke.R
import com.evvivan.singkaraoke.VideoActivity
import com.evvivan.singkaraoke.control.AutofitRecyclerView
import com.evvivan.singkaraoke.model.VideoModel
import java.text.DecimalFormat

class FavoriteFragment : Fragment() {
    lateinit var videoAdapter: VideoAdapter
    lateinit var database: FavoriteDatabase

    /**
     * The most recent read; reloadData starts a new one only once this has finished, and onDestroy
     * cancels it.
     */
    private lateinit var readDataTask: AsyncTask<Void, Void, Void>
    var isLandscape = false
    private lateinit var favoriteList:AutofitRecyclerView
    /**
     * Handed to the adapter as the same list instance, so the read task's clear and addAll change
     * what the adapter shows once it is notified.
     */
    val videos = mutableListOf<VideoModel>()
    val formatter = DurationFormatter()

    /**
     * Runs after onCreateView, so favoriteList is already set; the adapter must exist before the
     * task starts, because onPreExecute notifies it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        videoAdapter = VideoAdapter(videos)
        favoriteList.setAdapter(videoAdapter)
        readDataTask = ReadDataTask()
        readDataTask.execute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = FavoriteDatabase(activity)
        database.open()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_favorite, container, false)
        favoriteList = view.findViewById(R.id.rvFavorite)
        favoriteList.setHasFixedSize(true)
        favoriteList.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.video_item_margin)))
        // Read once per view creation; onCreateViewHolder uses it to pick the landscape or
        // portrait item layout, and only portrait sets a layout manager here.
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (!isLandscape)
            favoriteList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A read still queued or running closes the database when it ends, in onCancelled.
        if (!readDataTask.cancel(false)) database.close()
    }

    /**
     * Starts a fresh read only when the last one has finished, so a call while a read is queued or
     * running does nothing. Before onActivityCreated the task property is unset, the access
     * throws, and the catch turns the call into a no-op.
     */
    fun reloadData() {
        try {
            if (readDataTask.status == AsyncTask.Status.FINISHED) {
                readDataTask = ReadDataTask()
                readDataTask.execute()
            }
        } catch (ignored: Exception) {

        }
    }



    private inner class ReadDataTask : AsyncTask<Void, Void, Void>() {
        // Filled in the background; the adapter's list takes it over in onPostExecute.
        val loaded = mutableListOf<VideoModel>()

        protected override fun onPreExecute() {
            super.onPreExecute()
            // Clears on the UI thread before the background fill, and tells the adapter at once.
            videos.clear()
            videoAdapter.notifyDataSetChanged()
        }

        /**
         * An empty result makes moveToFirst return false, so the loop is skipped, loaded stays
         * empty and onPostExecute shows the empty view. Column indexes are looked up by name for
         * every row.
         */
        protected override fun doInBackground(vararg params: Void): Void? {
            val cursor = database.favorites
            if (cursor.moveToFirst()) {
                do {
                    val model = VideoModel()
                    model.videoId = cursor.getString(cursor.getColumnIndex("videoid"))
                    model.title = cursor.getString(cursor.getColumnIndex("title"))
                    model.duration = cursor.getString(cursor.getColumnIndex("duration"))
                    model.thumb = cursor.getBlob(cursor.getColumnIndex("thumb"))
                    model.thumbHeigh = cursor.getString(cursor.getColumnIndex("thumbheigh"))
                    model.thumbUrl = cursor.getString(cursor.getColumnIndex("thumburl"))
                    model.setViewCount(cursor.getString(cursor.getColumnIndex("view")))
                    model.setLikeCount(cursor.getString(cursor.getColumnIndex("like")))
                    model.setMarkToPlay(false)
                    loaded.add(model)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return null
        }

        override fun onCancelled(result: Void?) {
            database.close()
        }

        /**
         * Runs on the UI thread, which is the only place the shared list gets filled.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // The fragment is no longer attached, nothing to update
            if (activity == null) {
                return
            }
            // requireView throws once the fragment's view is gone; the catch then drops the rest
            // of the update.
            try {
                videos.addAll(loaded)
                videoAdapter.notifyDataSetChanged()
                val emptyView = requireView().findViewById<LinearLayout>(R.id.emptyView)
                if (videos.size > 0) {
                    emptyView.visibility = View.GONE
                } else {
                    emptyView.visibility = View.VISIBLE
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Binds each favorite with its stored thumbnail, duration and counts; every item gets the
     * full-star icon, and tapping that star removes the row from the favorites.
     */
    inner class VideoAdapter(private val videos: MutableList<VideoModel>) :
        RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {
        override fun getItemCount(): Int {
            return videos.size
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            if (videos.size == 0) return
            val video = videos[position]
            holder.titleView.text = video.title
            holder.thumbnailView.setImageBitmap(database.toBitmap(video.thumb))
            holder.itemView.setOnClickListener {
                val intent = Intent(activity, VideoActivity::class.java)
                // The player gets the whole current list plus the tapped video's id and title.
                intent.putParcelableArrayListExtra("listvideo", videos as ArrayList<out Parcelable>)
                intent.putExtra("videoid", video.videoId)
                intent.putExtra("videotitle", video.title)
                holder.context.startActivity(intent)
            }
            holder.starView.setImageResource(R.drawable.ic_item_star_full)
            // The video is captured per bind; removal deletes the database row first, then the
            // list entry matched by equals, and notifies the whole data set so every position is
            // rebound. Emptying the list shows the empty view straight away, without a new read.
            holder.starView.setOnClickListener { v ->
                if (video.videoId == null) return@setOnClickListener
                database.removeFavorite(video.videoId)
                videos.remove(video)
                videoAdapter.notifyDataSetChanged()
                if (videos.size == 0) {
                    val emptyView = requireView().findViewById<LinearLayout>(R.id.emptyView)
                    emptyView.visibility = View.VISIBLE
                }
                val snackbar =
                    Snackbar.make(v, getString(R.string.toast_remove_from_favorite, video.title), Snackbar.LENGTH_SHORT)
                snackbar.setAction("Action", null)
                snackbar.show()
            }
            // Formatted by the fragment's DurationFormatter from the stored duration string.
            holder.durationView.text = formatter.format(video.duration)
            // Counts are stored as strings. A non-numeric value throws, and the catch empties both
            // count views, so a recycled holder shows no earlier video's counts.
            try {
                holder.viewCountView.text =
                    getString(R.string.video_view, decimalFormat.format(video.getViewCount().toLong()))
                holder.likeCountView.text =
                    getString(R.string.video_liked, decimalFormat.format(video.getLikeCount().toLong()))
            } catch (ignored: Exception) {
                holder.viewCountView.text = ""
                holder.likeCountView.text = ""
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            return if (isLandscape) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_video_star_land, parent, false)
                VideoViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_video_star, parent, false)
                VideoViewHolder(view)
            }
        }

        inner class VideoViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Taken from the item view so the click handler can start the activity from it.
             */
            val context: Context = itemView.context
            val titleView: TextView
            val durationView: TextView
            val thumbnailView: ImageView
            val viewCountView: TextView
            val likeCountView: TextView
            val starView: ImageView

            init {
                titleView = itemView.findViewById(R.id.video_title)
                durationView = itemView.findViewById(R.id.video_dutation_text)
                thumbnailView = itemView.findViewById(R.id.video_thumbnail)
                viewCountView = itemView.findViewById(R.id.video_view_count)
                likeCountView = itemView.findViewById(R.id.video_like_count)
                starView = itemView.findViewById(R.id.iv_star)
            }
        }
    }

    companion object {
        /**
         * Groups digits in threes with the default locale's separator, e.g. 1234567 becomes
         * 1,234,567 in an English locale.
         */
        private val decimalFormat = DecimalFormat("#,###,###")

        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): FavoriteFragment {
            return FavoriteFragment()
        }
    }
}
