/*
 * Screen that records a voice clip, plays it back and returns its WAV path to the caller. The
 * RecordView's record and finish events start and stop the shared AudioRecorder, which posts
 * volume and stop messages to this activity's handler. handleMsg turns the volume into the image
 * drawable's level and warns when the clip was too short. When conversion ends, the callback
 * stores the path and shows the play and done controls, and done returns the path as the "path"
 * extra with RESULT_OK.
 */
package com.brilator.neakasa.activity.home.dormant_report

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Message
import android.view.View
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.dormant_report.AudioRecorder.Companion.RECORD_STOP
import com.brilator.neakasa.activity.home.dormant_report.AudioRecorder.Companion.VOICE_VOLUME
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.databinding.AudioRecorderBinding
import com.brilator.neakasa.ui.customize.RecordView
import com.brilator.neakasa.util.MediaHelper
import com.brilator.neakasa.util.audio_record.delegate.IAudioCallback
import com.brilator.neakasa.util.multi_language.Res
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class AudioRecorderActivity : BaseActivity() {


    private var drawable: Drawable? = null
    private var audioFilePath: String? = null
    lateinit var binding: AudioRecorderBinding

    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            VOICE_VOLUME -> {
                // arg1 is the recorder's scaled decibel value, used directly as the drawable
                // level.
                drawable?.level = msg.arg1
            }

            RECORD_STOP -> {
                drawable?.level = 0
                // Reads the flag the worker set just before sending this message, so it reflects
                // the session that just ended.
                if (!AudioRecorder.get().isRecordValid) {
                    showSnack(Res.string(R.string.recording_time_to_short))
                }
            }

            else -> {}
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AudioRecorderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        drawable = binding.img.drawable

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            // Leaving through the toolbar returns no path.
            setResult(RESULT_CANCELED)
            finish()
        }
        binding.audioPlayView.setBgColor(Color.WHITE)
        binding.audioPlayView.setStrokeColor(VersionDiff.getColor(this, R.color.light_accent))
        binding.audioPlayView.setIconColor(Color.BLACK)

        binding.recordView.setBgColor(Color.YELLOW)
        binding.recordView.setStrokeColor(Color.CYAN)
        binding.recordView.setOnRecordListener(object : RecordView.OnRecordListener {
            override fun onTackPicture() {

            }

            override fun onRecordVideo() {
                startRecording()
            }

            override fun onFinish() {
                AudioRecorder.get().stopRecording()
            }
        })
        // The callback is held by the singleton recorder, which outlives this activity, so only a
        // weak reference is kept and a result arriving after the activity is gone is dropped.
        val activityRef = WeakReference(this)
        AudioRecorder.get().setAudioConvertCallback(object : IAudioCallback {
            override fun showPlay(filePath: String?) {
                val activity = activityRef.get() ?: return
                // A null path from a failed conversion makes play do nothing and done return
                // without finishing.
                activity.audioFilePath = filePath
                // showPlay is called on the recorder's pool thread, so the view changes are routed
                // through the handler's runOnUi rather than made there directly.
                activity.handler?.runOnUi {
                    activity.binding.audioPlayView.visibility = View.VISIBLE
                    activity.binding.doneBtn.visibility = View.VISIBLE
                }
            }

        })
        // Order matters: pause if playing, resume if paused, and only otherwise start the stored
        // file from the beginning.
        binding.audioPlayView.setOnClickListener {
            if (MediaHelper.getInstance().isPlaying()) {
                MediaHelper.getInstance().pause()
                binding.audioPlayView.pausePlay()
                return@setOnClickListener
            }
            if (MediaHelper.getInstance().isPausing()) {
                MediaHelper.getInstance().resume()
                binding.audioPlayView.startPlay()
                return@setOnClickListener
            }
            if (audioFilePath == null) {
                return@setOnClickListener
            }
            MediaHelper.getInstance()
                .playSound(audioFilePath!!, object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                        binding.audioPlayView.resetPlay()
                    }
                })
            val duration =
                (MediaHelper.getInstance().getDuration() / 1000.0f).roundToInt()
            binding.audioPlayView.resetPlay()
            binding.audioPlayView.setAudioDuration(duration)
            binding.audioPlayView.startPlay()

        }

        binding.doneBtn.setOnClickListener { onFileSaved(audioFilePath) }
    }

    /**
     * Hides the previous result and ends any playback before a new session. The recorder starts
     * only when the handler exists.
     */
    private fun startRecording() {
        binding.audioPlayView.visibility = View.GONE
        binding.doneBtn.visibility = View.GONE
        MediaHelper.getInstance().endPlay()
        binding.audioPlayView.resetPlay()
        handler?.apply {
            AudioRecorder.get().start(this)

        }
    }

    private fun onFileSaved(filePath: String?) {
        // A null path leaves the activity open with no result set.
        filePath ?: return
        val resultIntent = Intent()
        resultIntent.putExtra("path", filePath)
        setResult(RESULT_OK, resultIntent)
        finish()
    }


}
