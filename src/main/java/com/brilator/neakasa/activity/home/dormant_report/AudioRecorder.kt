/*
 * Captures microphone audio as 16 kHz mono 16-bit PCM into a file on a background thread, reports
 * loudness to a Handler while recording, and then converts the PCM file to WAV. start creates the
 * AudioRecord and submits a worker loop that runs while the volatile on flag is set. stopRecording
 * clears that flag, after which the worker closes the file, releases the recorder, sends
 * RECORD_STOP and queues the WAV conversion, whose result goes to the IAudioCallback. One shared
 * instance from get() holds all of this state, so a new start is ignored until the previous worker
 * has released its recorder.
 */
package com.brilator.neakasa.activity.home.dormant_report

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.brilator.neakasa.util.audio_record.delegate.IAudioCallback
import com.brilator.neakasa.util.audio_record.utils.FileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.log10

class AudioRecorder private constructor() {

    companion object {
        const val VOICE_VOLUME = 1
        const val RECORD_STOP = 2
        private const val sampleRateInHz = 16000
        private const val channelConfig = AudioFormat.CHANNEL_IN_MONO
        private const val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        private const val TAG = "AudioRecorder"

        /**
         * Synchronized lazy init gives every caller on any thread the same instance.
         */
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AudioRecorder() }
        fun get(): AudioRecorder {
            return instance
        }
    }

    /**
     * Written by stopRecording on the caller's thread and read by the worker loop, so it must be
     * volatile for the loop to see the change.
     */
    @Volatile
    private var on: Boolean = false
    private val cachedThreadPool = Executors.newCachedThreadPool()
    private var record: AudioRecord? = null
    /**
     * Minimum buffer for the fixed format; it sizes both the AudioRecord and each chunk the worker
     * reads.
     */
    private val bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    private var iAudioCallback: IAudioCallback? = null
    private var fileName: String? = null
    private var startRecordingTime = -1L
    /**
     * Set on the worker thread just before RECORD_STOP is sent. It is true only when the session
     * lasted over 1000 ms, so a stop after 800 ms leaves it false.
     */
    var isRecordValid = false
        private set

    fun setAudioConvertCallback(callback: IAudioCallback) {
        this.iAudioCallback = callback
    }

    fun start(handler: Handler) {
        // Both record and on must be clear, so a call while the previous worker is still
        // finishing, before it sets record to null, does nothing.
        if (null == record && !on) {
            record = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRateInHz,
                channelConfig,
                audioFormat,
                bufferSize
            )
            fileName = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.CHINA
            ).format(Date())
            if (record!!.state == AudioRecord.STATE_UNINITIALIZED) {
                Log.e(TAG, "start: record state uninitialized")
                // Free the failed recorder so a later start can try again
                record?.release()
                record = null
                return
            }
            record!!.startRecording()

            // elapsedRealtime is used so that wall-clock changes cannot distort the duration check
            // at the end.
            startRecordingTime = SystemClock.elapsedRealtime()
            isRecordValid = false
            on = true
            // Captured locally so the worker and conversion use this session's name even after the
            // conversion task sets fileName to null.
            val name = fileName!!
            cachedThreadPool.execute {
                val os: FileOutputStream? = try {
                    val filePath = FileUtils.getPcmFileAbsolutePath(name)
                    val file = File(filePath)
                    // Removes an older file with the same name so the stream starts empty.
                    if (file.exists()) file.delete()
                    FileOutputStream(file)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    throw IllegalStateException(e.message)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    // With no stream the loop still reads and reports volume but writes nothing.
                    null
                }

                val buffer = ByteArray(bufferSize)
                var mTimeStamp = System.currentTimeMillis()

                while (on) {
                    // A missing recorder yields -3, which the write below skips.
                    val result = if (record == null) {
                        -3
                    } else record!!.read(buffer, 0, bufferSize)
                    if (-3 != result && os != null) {
                        try {
                            os.write(buffer)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    // Volume is reported at most once per 100 ms.
                    if (System.currentTimeMillis() - mTimeStamp > 100) {
                        mTimeStamp = System.currentTimeMillis()
                        var v = 0L
                        for (i in buffer) {
                            v += i * i.toLong()
                        }
                        // Sums the squares of every byte in the buffer, divides by the read result
                        // and converts to decibels. An average of 100 gives 20 dB, sent below as
                        // 20*50+3000 = 4000.
                        val db = 10 * log10(
                            v
                                .toDouble() / result
                        )

                        val message = handler.obtainMessage()
                        message.what = VOICE_VOLUME
                        message.arg1 = (db * 50 + 3000).toInt()
                        message.sendToTarget()
                    }
                }
                if (os != null) {
                    try {
                        os.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                record!!.stop()
                record!!.release()
                record = null
                // Compares the elapsed time from start against one second.
                isRecordValid =
                    SystemClock.elapsedRealtime() - startRecordingTime > 1000L

                val message = Message()
                message.what = RECORD_STOP
                handler.sendMessage(message)
                pcmFilesToWavFile(name)
            }
        }
    }

    private fun pcmFilesToWavFile() {
        pcmFilesToWavFile(fileName!!)
    }

    /**
     * Runs on the pool, so showPlay is called from a pool thread, with the WAV path on success or
     * null on failure.
     */
    private fun pcmFilesToWavFile(name: String) {
        cachedThreadPool.execute {
            val pcmAbsolutePath = FileUtils.getPcmFileAbsolutePath(name)
            val wavAbsolutePath = FileUtils.getWavFileAbsolutePath(name)
            val b = PcmToWavUtil.getInstance().pcmToWav(pcmAbsolutePath, wavAbsolutePath, true)
            if (b) {
                iAudioCallback?.showPlay(wavAbsolutePath)
            } else {

                iAudioCallback?.showPlay(null)
            }
            fileName = null
        }
    }

    /**
     * Only clears the flag; cleanup, the stop message and conversion happen later on the worker
     * once its current read returns.
     */
    fun stopRecording() {
        on = false
    }
}
