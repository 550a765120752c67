/*
 * Plays short sound effects through one process-wide SoundPool. The single instance builds the
 * pool on first access, starts loading the spin sample, and records two things keyed by enum
 * ordinal: the sample ID for each sound and the latest stream ID for each sound. play only starts
 * a sound once a load-complete callback has set the loaded flag; pause, resume and stop then act
 * on the recorded stream IDs. After releaseSoundPool drops the pool, every method's null check
 * makes it do nothing, and only init builds a pool.
 */
package com.brilator.ft_common.util.kt_util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.brilator.ft_common.R
import com.brilator.ft_common.app.MainApplication
import java.util.concurrent.atomic.AtomicBoolean

class SoundPoolUtil private constructor():SoundPool.OnLoadCompleteListener {

    private var mSoundPool: SoundPool? = null
    /**
     * Maps a SoundName ordinal to the sample ID returned by SoundPool.load.
     */
    private val map:MutableMap<Int,Int> = HashMap()
    /**
     * Keeps only the newest stream ID per sound, so a second play of the same sound overwrites the
     * first and stop and pause reach just the latest stream.
     */
    private val streamMap:MutableMap<Int, Int> = HashMap()
    private var isPaused = false
    private var mVolumeBarMax = 0
    private val mAudioManager: AudioManager
    private var isLoaded = AtomicBoolean(false)
    private val mCurLeftVolume: Float
    private val mCurRightVolume: Float

    companion object {
        fun get() = instance

        /**
         * SYNCHRONIZED lazy initialisation builds the pool and starts the load once, even when
         * several threads call get() for the first time at once.
         */
        private val instance: SoundPoolUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SoundPoolUtil()
        }

        private const val DEFAULT_INVALID_SOUND_ID = -Int.MAX_VALUE
        private const val DEFAULT_INVALID_STREAM_ID = -Int.MAX_VALUE
    }

    init {
        createSoundPoolIfNeeded()
        mSoundPool?.setOnLoadCompleteListener(this)
        val application = MainApplication.getInstance()
        val id: Int = mSoundPool!!.load(application, R.raw.wheel_spining, 1)
        map[SoundPoolUtil.SoundName.Spin.ordinal] = id
        // The audio manager must be set before volumeRate is read on the next line, because that
        // getter divides this manager's music volume by its maximum.
        mAudioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mCurLeftVolume = volumeRate
        mCurRightVolume = mCurLeftVolume
    }

    private val volumeRate: Float
        /**
         * Gives the current music volume as a fraction of its maximum; for example, volume 5 of 15
         * gives about 0.33.
         */
        private get() = if (mAudioManager != null) {
            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        } else {
            0f
        }

    private fun createSoundPoolIfNeeded() {
        if (mSoundPool == null) {
            val attributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            mSoundPool = SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(attributes).build()
            mSoundPool?.setOnLoadCompleteListener(this)
        }
    }

    fun play(soundId: SoundName) {
        if (mSoundPool != null && map[soundId.ordinal] != null && isLoaded.get()) {
            // Plays at full volume on both channels with priority 16 and loop 0, so the sound
            // plays once, at rate 2.0, which is double speed.
            val streamID = mSoundPool!!.play(map[soundId.ordinal]!!, 1.0f, 1.0f, 16, 0, 2.0f)
            streamMap[soundId.ordinal] = streamID
            isPaused = false
        }
    }

    fun stop() {
        if (mSoundPool != null) {
            for (entry in streamMap.entries) {
                mSoundPool!!.stop(entry.value)
            }
        }
    }

    fun releaseSoundPool() {
        if (mSoundPool != null) {
            mSoundPool!!.autoPause()
            mSoundPool!!.unload(1)
            mSoundPool!!.unload(2)
            mSoundPool!!.unload(3)
            mSoundPool!!.release()
            mSoundPool = null
        }
    }

    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        // Any completion callback sets the flag, whatever its status.
        isLoaded.set(true)
    }

    enum class SoundName {
        Spin
    }

    fun pause(soundId: SoundName) {
        if (mSoundPool != null && streamMap[soundId.ordinal] != null) {
            isPaused = true
            mSoundPool!!.pause(streamMap[soundId.ordinal]!!)
        }
    }

    fun pauseAll() {
        if (mSoundPool != null) {
            isPaused = true
            for (entry in streamMap.entries) {
                mSoundPool!!.pause(entry.value)
            }
        }
    }

    fun resume(soundId: SoundName) {
        if (mSoundPool != null && streamMap[soundId.ordinal] != null) {
            isPaused = false
            mSoundPool!!.resume(streamMap[soundId.ordinal]!!)
        }
    }

    fun isLoaded(): Boolean {
        return isLoaded.get()
    }

    fun isPaused(): Boolean {
        return isPaused
    }
}
