/*
 * Shows a list of BannerBean headlines, and the adapter's id alone picks the layout for every row:
 * "8" gives video rows and any other value gives picture rows. getItemViewType returns one of the
 * two private type codes, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * routes on the holder's type to bindData or bindDataVideo. Both bind paths make a tap open
 * ConsultDetailActivity with the bean's article_id and video_url. Video rows also set up a GSY
 * player, with the bean's title_picture as its cover.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.BannerBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.custom.SampleCoverVideo
import com.example.riderslink.ui.consult.ConsultDetailActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class HeadlineAdapter(val context: Context,val list: List<BannerBean>,val id: String) : RecyclerView.Adapter<HeadlineAdapter.MyViewHolder>() {
    /**
     * The three methods that switch on view type compare against these two codes, so the codes
     * must stay distinct.
     */
    private val NORMAL = 1
    private val VIDEO = 2

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view){

        /**
         * Loads the title picture into the rounded image as a bitmap and fills the title, author,
         * comment count and time fields.
         */
        fun bindData(bannerBean: BannerBean,context: Context){
            Glide.with(context)
                .asBitmap()
                .load(bannerBean.title_picture)
                .into(view.findViewById<CustomRoundAngleImageView>(R.id.item_headline_iv))

            view.findViewById<TextView>(R.id.item_headline_title).text = bannerBean.name
            view.findViewById<TextView>(R.id.item_headline_author).text = bannerBean.author
            // The count is joined to a fixed label, so talk 12 shows as "12" followed by that
            // label.
            view.findViewById<TextView>(R.id.item_headline_comment).text = bannerBean.talk.toString()+"评论"
            view.findViewById<TextView>(R.id.item_headline_time).text = bannerBean.time_show

            view.setOnClickListener {
                // The context is cast to AppCompatActivity, so the adapter must be built with an
                // activity context or the tap throws ClassCastException.
                ConsultDetailActivity.startConsultDetailActivity(context as AppCompatActivity,bannerBean.article_id,bannerBean.video_url)
            }
        }

        fun bindDataVideo(bannerBean: BannerBean,context: Context){
            view.findViewById<TextView>(R.id.item_headline_video_name).text = bannerBean.name
            view.findViewById<TextView>(R.id.item_headline_video_author).text = bannerBean.author
            // Unlike the picture row, the video row shows the comment count as a bare number,
            // while the play count on the next line gets a label.
            view.findViewById<TextView>(R.id.item_headline_video_talk).text = bannerBean.talk.toString()
            view.findViewById<TextView>(R.id.item_headline_video_view).text = bannerBean.view.toString()+"次播放"
            view.setOnClickListener {
                ConsultDetailActivity.startConsultDetailActivity(context as AppCompatActivity,bannerBean.article_id,bannerBean.video_url)
            }

            val videoUrl = bannerBean.video_url

            val videoPlayer: SampleCoverVideo = view.findViewById(R.id.item_headline_video_player)


            // The cover image and the URL go to the player setup, so the player shows the cover
            // before playback starts.
            initPlayer(videoUrl,videoPlayer,bannerBean.title_picture,context)
        }
        /**
         * Builds an ImageView for the cover and loads the image into it asynchronously, then
         * applies one option set to the given player.
         */
        fun initPlayer(videoPath: String,videoplayer: SampleCoverVideo,image: String,context: Context) {
            //增加封面
            val imageView = ImageView(context)
            Glide.with(context)
                .asBitmap()
                .load(image)
                .into(imageView)
            val gsyVideoOption = GSYVideoOptionBuilder()
            // Pauses whatever the shared GSYVideoManager is playing, so binding any video row
            // stops the current playback.
            GSYVideoManager.onPause()
            // Touch gestures are off in normal mode, the video streams without caching, and
            // fullscreen rotates automatically and locks to landscape. Every row gets the same
            // empty play tag.
            gsyVideoOption.setIsTouchWiget(false)
                .setUrl(videoPath)
                .setThumbImageView(imageView)
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag("")
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setVideoAllCallBack(object : GSYSampleCallBack(){
                    override fun onPrepared(url: String, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                    }

                    override fun onPlayError(url: String, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                    }

                    override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                        super.onEnterFullscreen(url, *objects)
                    }
                }).build(videoplayer)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        if (viewType == NORMAL){
            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_headline,parent,false))
        }else if (viewType == VIDEO){
            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_headline_video,parent,false))
        }

        // Any type other than NORMAL or VIDEO falls back to the picture layout. onBindViewHolder
        // binds nothing for such a type.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_headline,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Routing uses the holder's own type, so the bind method always matches the inflated
        // layout.
        val viewType = holder.itemViewType

        if (viewType==NORMAL){
            holder.bindData(list[position],context)
        }else if (viewType==VIDEO){
            holder.bindDataVideo(list[position],context)
        }
    }

    override fun getItemViewType(position: Int): Int {


        // The match is on the exact string "8". Any other id, including "08", gives picture rows.
        return when(id){
            "8" ->{
                VIDEO
            }
            else->{
                NORMAL
            }
        }
    }


}
