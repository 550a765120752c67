/*
 * Wraps a single SoundPool as a lazily created singleton that plays short effects keyed by
 * SoundName. The constructor builds the pool, registers this object as its load listener, and
 * loads the spin sound, storing its sound id in map under the enum ordinal. play does nothing
 * until onLoadComplete sets isLoaded. Each play records its stream id in streamMap, which stop,
 * pause, pauseAll and resume then act on. After releaseSoundPool the pool is null and every call
 * becomes a no-op, because the pool is only ever created in init.
 */
package com.brilator.neakasa.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.brilator.neakasa.R
import com.brilator.neakasa.app.MainApplication
import java.util.concurrent.atomic.AtomicBoolean

class SoundPoolUtil private constructor(): SoundPool.OnLoadCompleteListener {
    private var mSoundPool: SoundPool? = null
    private val mAudioManager:AudioManager
    private var mVolumeBarMax: Int = 0
    private val mCruLeftVolume:Float
    private val mCurRightVolume:Float
    /**
     * map links a SoundName ordinal to its loaded sound id. streamMap links an ordinal to the
     * stream id of its most recent play, and each play overwrites it.
     */
    private val map:HashMap<Int,Int>
    private val streamMap:HashMap<Int,Int>
    /**
     * Set by the first load-complete callback for any sample, without checking the callback's
     * status.
     */
    private var isLoaded = AtomicBoolean(false)
    private var isPaused = false
    init {
        map = HashMap()
        streamMap = HashMap()
        // The pool must exist before the listener is set and load is called below.
        createSoundPoolIfNeeded()

        mSoundPool?.setOnLoadCompleteListener(this)
        val mContext = MainApplication.getInstance()

        var soundID = mSoundPool!!.load(mContext, R.raw.wheel_spining, 1)
        map[SoundName.Spin.ordinal] = soundID

        // mAudioManager must be assigned before getVolumeRate runs on the next line, since that
        // method reads it.
        mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager//音频管理器
        mCruLeftVolume = getVolumeRate()//左声道
        mCurRightVolume = mCruLeftVolume
    }

    private fun getVolumeRate(): Float {
        // Current music volume as a fraction of its maximum; for example, 5 of 15 gives about
        // 0.333.
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    private fun createSoundPoolIfNeeded(){
        if(mSoundPool==null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val audioAttrib: AudioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()

                //Maximální počet současně přehrávaných streamů
                mSoundPool = SoundPool.Builder().setMaxStreams(3)
                    .setAudioAttributes(audioAttrib).build()
            } else {
                mSoundPool = SoundPool(3, AudioManager.STREAM_MUSIC, 0)
            }
            //Posluchač načítání souborů
            mSoundPool!!.setOnLoadCompleteListener(this)
        }
    }

    fun play(soundId:SoundName){
        if (mSoundPool!=null && map[soundId.ordinal]!=null && isLoaded.get()) {
            // Plays at full left and right volume with priority 16, no looping (0) and a playback
            // rate of 2f, which is double speed.
            val streamID = mSoundPool!!.play(map[soundId.ordinal]!!,1f,1f,16,0,2f)
            streamMap[soundId.ordinal] = streamID
            isPaused = false
        }

    }

    /**
     * Stops every recorded stream; streamMap is not cleared, so its ids stay in place.
     */
    fun stop(){
        if (mSoundPool!=null){
            for(entry in streamMap.entries){
                mSoundPool!!.stop(entry.value)
            }
        }

    }

    fun releaseSoundPool(){
        if (mSoundPool!=null){
            mSoundPool!!.autoPause()//Automatické pozastavení všech streamů
            mSoundPool!!.unload(1)
            mSoundPool!!.unload(2)
            mSoundPool!!.unload(3)
            // Once the pool is null, every public method skips its work, since the pool is never
            // rebuilt.
            mSoundPool!!.release()
            mSoundPool = null
        }

    }

    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        isLoaded.set(true)
    }

    /**
     * Only the most recent stream recorded for this sound is paused; earlier overlapping plays of
     * the same sound are not tracked.
     */
    fun pause(soundId:SoundName){
        if (mSoundPool!=null && streamMap[soundId.ordinal]!=null){
            isPaused = true
            mSoundPool!!.pause(streamMap[soundId.ordinal]!!)
        }

    }

    fun pauseAll(){
        if (mSoundPool!=null){
            isPaused = true
            for(entry in streamMap.entries){

                mSoundPool!!.pause(entry.value)
            }
        }

    }

    fun resume(soundId:SoundName){
        if (mSoundPool!=null && streamMap[soundId.ordinal]!=null){
            isPaused = false
            mSoundPool!!.resume(streamMap[soundId.ordinal]!!)
        }
    }

    enum class SoundName{
        Spin
    }

    fun isLoaded(): Boolean {
        return isLoaded.get()
    }

    fun isPaused():Boolean{
        return isPaused
    }

    companion object{
        //Neplatné id
        private val DEFAULT_INVALID_SOUND_ID = Int.MIN_VALUE + 1
        private val DEFAULT_INVALID_STREAM_ID = Int.MIN_VALUE + 1


        /**Jednořádková mechanická objekt inicializace*/
        private val instance:SoundPoolUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            SoundPoolUtil()
        }

        /**
         * Returns the single SoundPoolUtil; the first call runs init and starts loading the sound.
         */
        fun get() = instance
    }

}
