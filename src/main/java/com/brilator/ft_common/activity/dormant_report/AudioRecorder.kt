/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a file named by a timestamp, on a pool
 * thread, then converts that file to WAV. start creates the AudioRecord and launches a loop that
 * reads buffers while `on` is set, writes them to the file, and about every 100 ms posts a
 * VOICE_VOLUME message whose level comes from the mean squared sample value. stopRecording only
 * clears `on`. The loop then closes the file, frees the recorder, sets isRecordValid, posts
 * RECORD_STOP and hands the file to pcmFilesToWavFile. That method reports the WAV path, or null,
 * through the callback.
 */
package com.brilator.ft_common.activity.dormant_report

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.brilator.ft_common.util.audio_record.FileUtils
import com.brilator.ft_common.util.audio_record.IAudioCallback
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AudioRecorder private constructor() {
    private var record: AudioRecord? = null
    /**
     * Written by stopRecording on the caller's thread and read by the pool thread's loop, so
     * volatile makes the stop visible to the loop.
     */
    @Volatile
    private var on = false
    private val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Minimum buffer size in bytes for the fixed format above; it is also the size of each read
     * chunk.
     */
    private val bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    private var fileName: String? = null
    private var iAudioCallback: IAudioCallback? = null
    /**
     * Taken from elapsedRealtime when recording begins and compared after the loop ends to judge
     * the length of the take.
     */
    private var startRecordingTime: Long = -1
    private var isRecordValid = false

    fun setAudioConvertCallback(callback: IAudioCallback) {
        iAudioCallback = callback
    }

    companion object {
        private const val TAG = "AudioRecorder"
        private const val sampleRateInHz = 16000
        private const val channelConfig = AudioFormat.CHANNEL_IN_MONO
        private const val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        const val VOICE_VOLUME = 1
        const val RECORD_STOP = 2
        /**
         * Created once, on the first get(), under a lock so concurrent first calls share one
         * instance.
         */
        private val instance: AudioRecorder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AudioRecorder() }

        fun get() = instance
    }

    fun start(handler: Handler) {
        // A second start is ignored while a session runs or until its worker has cleared record at
        // the very end.
        if (record != null || on) return
        record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSize)

        // Second-resolution timestamp used as the base name for both the PCM and the WAV path.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        fileName = timeStamp

        record?.run {
            when (state) {
                // If the hardware failed to initialise, release and clear record so a later start
                // can retry; no thread starts and no message is posted.
                AudioRecord.STATE_UNINITIALIZED -> {
                    Log.e(TAG, "start: record state uninitialized")
                    release()
                    record = null
                    return
                }
            }
            startRecording()
        }
        startRecordingTime = SystemClock.elapsedRealtime()
        isRecordValid = false
        on = true
        cachedThreadPool.execute {
            var failed = false

            var fos: FileOutputStream? = null


            try {
                val pcmFilePath = FileUtils.getPcmFileAbsolutePath(fileName!!)

                val file = File(pcmFilePath)
                if (file.exists())
                    file.delete()

                // On FileNotFoundException the loop is skipped, but cleanup still runs and
                // RECORD_STOP is still posted, with isRecordValid false.
                fos = FileOutputStream(file) //建立一个可存取字节的文件
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                throw IllegalStateException(e.message)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                failed = true
                on = false
            }

            val voiceBuffer = ByteArray(bufferSize)
            var time = System.currentTimeMillis()

            while (on) {
                // A missing recorder yields -3, and only positive lengths are written.
                val len: Int = record?.read(voiceBuffer, 0, bufferSize) ?: -3
                if (len > 0) {//如果读取音频数据没有出现错误，就将数据写入到文件
                    fos?.run {
                        try {
                            write(voiceBuffer, 0, len)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            failed = true
                            on = false
                        }
                    }
                }

                // Throttles volume updates to roughly ten per second whatever the read rate.
                if (System.currentTimeMillis() - time > 100) {
                    time = System.currentTimeMillis()
                    //计算分贝值
                    var sum: Long = 0
                    for (i in 0 until len / 2) {
                        // Rebuilds each little-endian 16-bit sample: the low byte is masked to
                        // unsigned and the high byte is shifted up.
                        val sample = (voiceBuffer[2 * i].toInt() and 0xFF) or (voiceBuffer[2 * i + 1].toInt() shl 8)
                        sum += (sample * sample).toLong()
                    }
                    // Example: sum 640000 over 640 samples gives 10 * log10(1000) = 30 dB, sent as 30
                    // * 50 + 3000 = 4500.
                    val db: Double = 10 * kotlin.math.log10(sum.toDouble() / (len / 2))

                    val msg: Message = handler.obtainMessage()
                    msg.what = VOICE_VOLUME
                    msg.arg1 = (db * 50 + 3000).toInt()
                    msg.sendToTarget()

                }

            }

            fos?.run {
                try {
                    close()//关闭文件输出流
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }


            // The microphone stays held until the loop sees `on` cleared and finishes its current
            // read; only then is it stopped and released here.
            record!!.stop()
            record!!.release()//释放资源


            // Valid only if saved without error and longer than 1000 ms; exactly 1000 ms counts as too short.
            isRecordValid = !failed && !(SystemClock.elapsedRealtime() - startRecordingTime <= 1000)
            // Posted after isRecordValid is set, so a receiver that reads it on RECORD_STOP sees
            // this take's result.
            val msg = Message()
            msg.what = RECORD_STOP
            handler.sendMessage(msg)
            //生成Wav格式
            pcmFilesToWavFile()

            // Cleared last, so start stays blocked until conversion has been handed off.
            record = null
        }
    }

    private fun pcmFilesToWavFile() {
        // Conversion runs on another pool thread; the callback gets null when it fails, and
        // fileName is cleared afterwards unless a new recording has set it.
        val name = fileName!!
        cachedThreadPool.execute {
            val pcmFilePath = FileUtils.getPcmFileAbsolutePath(name)
            val wavFilePath = FileUtils.getWavFileAbsolutePath(name)

            PcmToWavUtil.getInstance().pcmToWav(pcmFilePath, wavFilePath, true).apply {
                if (this) {
                    iAudioCallback?.showPlay(wavFilePath)
                } else {
                    iAudioCallback?.showPlay(null)
                }
            }
            if (fileName === name) fileName = null

        }

    }

    /**
     * Returns at once; the worker stops and frees the recorder asynchronously.
     */
    fun stopRecording() {
        on = false
    }

    /**
     * Only meaningful once RECORD_STOP has been posted; before the first take it is false.
     */
    fun isRecordValid(): Boolean = isRecordValid


}
