/*
 * Runs the screen around the shared AudioRecorder. The record view's start and finish callbacks
 * begin and end a take. Volume messages set the image drawable's level, and RECORD_STOP resets it
 * and warns if the take was too short. When WAV conversion reports back, the path is stored and
 * the play and done controls appear. Play toggles pause and resume, or starts fresh playback
 * through MediaHelper. Done returns the path as the "path" extra with RESULT_OK, and back
 * navigation returns RESULT_CANCELED.
 */
package com.brilator.ft_common.activity.dormant_report

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Message
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.databinding.AudioRecorderBinding
import com.brilator.ft_common.ui.customize.RecordView
import com.brilator.ft_common.util.MediaHelper
import com.brilator.ft_common.util.audio_record.IAudioCallback
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import kotlin.math.roundToInt

class AudioRecorderActivity : BaseActivity() {
    internal lateinit var binding: AudioRecorderBinding
     private var drawable: Drawable? = null

    private var audioFilePath: String? = null

    /**
     * Dispatches on the what codes AudioRecorder defines; VOICE_VOLUME carries the scaled volume
     * in arg1, used directly as the drawable level.
     */
    override fun handleMsg(msg: Message?) {
        when(msg?.what) {
            AudioRecorder.VOICE_VOLUME -> {
                drawable?.level = msg!!.arg1
            }
            AudioRecorder.RECORD_STOP -> {
                drawable?.level = 0
               // Reads the flag the recorder set just before posting RECORD_STOP.
               if (!AudioRecorder.get().isRecordValid())
                   showSnack(Res.string(R.string.recording_time_to_short))
            }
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
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing) finishAfterTransition()
        }

        binding.audioPlayView.apply {
            setBgColor(Color.WHITE)
            setStrokeColor(ThemeHelper.getAccentColor())
            setIconColor(Color.BLACK)
        }

        binding.recordView.apply {
            setBgColor(Color.YELLOW)
            setStrokeColor(Color.CYAN)
            setOnRecordListener(object: RecordView.OnRecordListener{
                override fun onRecordVideo() {
                    startRecording()
                }

                override fun onFinish() {
                    AudioRecorder.get().stopRecording()
                }

                override fun onTakePicture() {
                }
            })
        }

        AudioRecorder.get().setAudioConvertCallback(object : IAudioCallback{
            // Runs on the recorder's pool thread, so view changes are posted to the UI thread. The
            // controls appear even when the path is null, and then play and done do nothing.
            override fun showPlay(filePath: String?) {
                audioFilePath = filePath
              handler?.runOnUi {
                  binding.audioPlayView.visibility = View.VISIBLE
                  binding.doneBtn.visibility = View.VISIBLE
              }
            }
        })

        binding.audioPlayView.setOnClickListener {
            // Checked in order: playing pauses, paused resumes, and otherwise playback starts from
            // the beginning of the stored file.
            when {
                MediaHelper.getInstance().isPlaying -> {
                    MediaHelper.getInstance().pause()
                    binding.audioPlayView.pausePlay()
                }
                MediaHelper.getInstance().isPausing -> {
                    MediaHelper.getInstance().resume()
                    binding.audioPlayView.startPlay()
                }
                else -> {
                    audioFilePath?.let {
                        MediaHelper.getInstance().playSound(it, MediaPlayer.OnCompletionListener {
                            binding.audioPlayView.resetPlay()
                        })
                        // Duration divided by 1000 and rounded, so 2500 becomes 3 for the view's
                        // display.
                        val duration = (MediaHelper.getInstance().duration / 1000f).roundToInt()
                        binding.audioPlayView.apply {
                            resetPlay()
                            setAudioDuration(duration)
                            startPlay()
                        }

                    }
                }
            }
        }

        binding.doneBtn.setOnClickListener {
           onFileSaved(audioFilePath)
        }
    }

    /**
     * Hides the previous result and ends any playback first, so the old file is not played or
     * returned while a new take is recorded.
     */
    private fun startRecording() {
        binding.audioPlayView.visibility = View.GONE
        binding.doneBtn.visibility = View.GONE
        MediaHelper.getInstance().endPlay()
        binding.audioPlayView.resetPlay()

        // If the base handler is null, no recording starts.
        handler?.run { AudioRecorder.get().start(this) }

    }

    private fun onFileSaved(filePath: String?) {
        // With no path, because there was no take or conversion failed, the screen stays open.
        filePath ?: return
      val intent = Intent().apply { putExtra("path", filePath) }
        setResult(Activity.RESULT_OK, intent)
        if (!isFinishing) finishAfterTransition()
    }

    override fun onDestroy() {
        // Swap in a callback that holds nothing from this screen, so the singleton recorder keeps no reference to it.
        AudioRecorder.get().setAudioConvertCallback(object : IAudioCallback {
            override fun showPlay(filePath: String?) {
            }
        })
        super.onDestroy()
    }


}
