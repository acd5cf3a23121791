/*
 * Shows a PDF and plays audio, both taken from URLs in the launching intent's "pdf" and "audio"
 * extras. onCreate binds views and reads the extras through setId, then downloads the PDF into
 * app-private storage and renders it once the download completes. The player exists only between
 * onStart and onStop. onStart builds and prepares it when audio is non-empty, and onStop saves the
 * position and releases it, so the next start resumes where playback left off. The play button
 * switches playWhenReady and the icon to match.
 */
package com.belsanix.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders
import com.belsanix.R

import java.io.File

class AudioPlayActivity : AppCompatActivity() {

    var pdfView: PDFView? = null
    var TAG = AudioPlayActivity::class.java.simpleName
    var context: Activity = this
    var toolBar: Toolbar? = null
    var progressView: CircularFillableLoaders? = null
    var play: ImageView? = null
    var simpleExoPlayer: SimpleExoPlayer? = null
    var playerControlView: PlayerControlView? = null
    /**
     * Held only in memory, carried from releaseExoplayer into the next initializeExoplayer; it
     * starts at 0.
     */
    private var playbackPosition: Long = 0
    /**
     * The "" default is replaced in setId by getStringExtra, which yields null when the extra is
     * missing.
     */
    var audio : String? = ""
    var pdf: String? = ""
    var webView : WebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_player)
        // Must run before setSupportActionBar, because it assigns toolBar. The initialize call
        // must come before the download below.
        setId()
        setSupportActionBar(toolBar)
        PRDownloader.initialize(getApplicationContext())
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        pdfView = findViewById(R.id.idPDFView)
        // An empty URL still starts a download. Every launch writes to the same file.pdf,
        // replacing the previous one.
        if (pdf!=null) {
            val dirPath = filesDir.absolutePath
            downloadPdfFromInternet(pdf!!, dirPath, "file.pdf")
        }
        // Makes the toolbar's up arrow act like the back button.
        toolBar!!.setNavigationOnClickListener(object : View.OnClickListener {
           override fun onClick(view: View) {
                onBackPressed()
           }
       })
        play!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Reads the player's real state rather than the icon, so the icon follows the
                // state just requested. With no audio there is no player, and the tap does nothing.
                if (simpleExoPlayer == null) return
                if (simpleExoPlayer!!.isPlaying) {
                    simpleExoPlayer!!.playWhenReady = false
                    play!!.setImageResource(R.drawable.ic_play)
                } else {
                    simpleExoPlayer!!.playWhenReady = true
                    play!!.setImageResource(R.drawable.ic_pause)

                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The same non-empty check guards onStop, so a player is released only when one was
        // created.
        if(audio != null) {
            if (audio!!.isNotEmpty())
                initializeExoplayer()
        }

    }
        override fun onStop() {
        if(audio != null) {
            if (audio!!.isNotEmpty())
                releaseExoplayer()
        }
        super.onStop()
    }


    fun setId() {
        toolBar = findViewById(R.id.toolBar)
        progressView = findViewById(R.id.progressView)
        play = findViewById(R.id.buttonplay)
        playerControlView = findViewById(R.id.playerControlView)
        if (intent != null){
            audio = intent.getStringExtra("audio")
            pdf = intent.getStringExtra("pdf")
            // The "" + prefix lets a null extra log as "null" instead of failing.
            Log.e("url",""+audio)
            Log.e("url",""+(pdf))
        }
    }
    private fun initializeExoplayer() {
        // A new player is built on every start because onStop releases the old one.
        simpleExoPlayer= SimpleExoPlayer.Builder(this).build()
        // Streams the audio progressively over HTTP with a user agent built from the package name.
        val mediaSource =
            ProgressiveMediaSource.Factory(DefaultHttpDataSourceFactory(Util.getUserAgent(this, packageName))).createMediaSource(
                Uri.parse(audio)
            )
        simpleExoPlayer!!.prepare(mediaSource)
        playerControlView!!.setPlayer(simpleExoPlayer)
        // Resumes from the position saved at the last stop, which is 0 on the first start.
        simpleExoPlayer!!.seekTo(playbackPosition)
        // Playback waits for the play button instead of starting automatically, and the button shows play.
        simpleExoPlayer!!.playWhenReady = false
        play!!.setImageResource(R.drawable.ic_play)
    }
    private fun releaseExoplayer() {
        // The position must be read before release, since a released player can no longer be used.
        playbackPosition = simpleExoPlayer!!.currentPosition
        simpleExoPlayer!!.release()
    }
    private fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {

        PRDownloader.download(url, dirPath, fileName).build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // Rebuilds the path from the same directory and name the download was written
                    // to.
                    val downloadedFile = File(dirPath, fileName)
                    showPdfFromFile(downloadedFile)
                }

                override fun onError(error: com.downloader.Error?) {
                    Toast.makeText(
                        applicationContext,
                        "Error in Loading file : " + error,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
    }

    private fun showPdfFromFile(file: File) {
        // Nothing loads if pdfView is null. The document opens on the first page, scrolls
        // vertically and zooms on double tap, and a failing page shows its index in a toast.
        pdfView?.fromFile(file)?.password(null)?.defaultPage(0)?.enableSwipe(true)
            ?.swipeHorizontal(false)?.enableDoubletap(true)
            ?.onPageError(object : OnPageErrorListener {
                override fun onPageError(page: Int, err: Throwable?) {
                    Toast.makeText(
                        applicationContext,
                        "Error at page: " + page,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
            ?.load()
    }
}
