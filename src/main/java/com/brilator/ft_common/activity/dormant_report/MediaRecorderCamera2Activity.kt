package com.brilator.ft_common.activity.dormant_report

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.Image
import android.media.ImageReader
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.github.chrisbanes.photoview.PhotoView
import com.brilator.ft_resources.R
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.ui.customize.RecordView
import com.brilator.ft_common.ui.video_player.VideoView
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.multi_language.Res
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Take video using MediaRecorder & Camera2 API
 */
class MediaRecorderCamera2Activity : BaseActivity() {
    /* UI */
    private var recordView: RecordView? = null
    /**
     * Its SurfaceTexture is wrapped as mCameraSurface, which every session uses as the on-screen
     * preview output.
     */
    private var mTextureView: TextureView? = null
    /**
     * Result page holding the photo and video viewers plus the cancel and confirm buttons; it is
     * visible only after a file has been saved.
     */
    private var previewPage: ConstraintLayout? = null
    private var photoView: PhotoView? = null
    private var videoView: VideoView? = null
    private var cancelBtn: ImageView? = null
    private var confirmBtn: ImageView? = null
    /**
     * Toggles isFlashOn; it is hidden while the result page is shown.
     */
    private var flashBtn: ImageView? = null
    /* UI */
    /*Camera*/ //主相机设备
    private var mCameraDevice: CameraDevice? = null
    /**
     * Guards creation of mCameraManager and the openCamera call, which both read the manager.
     */
    private val cameraLock = Any()

    /*相机设备管理器*/
    private var mCameraManager: CameraManager? = null

    /*当前使用的相机id*/
    private var mCurrentSelectCamera: String? = null

    /*相机预览Surface*/
    private var mCameraSurface: Surface? = null

    /*判断是否支持闪光灯*/
    private var isFlashSupport = false

    /*判断闪光灯是否开启*/
    private var isFlashOn = false

    /*主相机事件回调*/
    private var mCameraDeviceStateCallback: CameraDevice.StateCallback? = null

    /*Camera会话管理*/
    private var mCameraCaptureSession: CameraCaptureSession? = null

    /*预览与拍摄会话状态的回调*/
    private var mSessionStateCallback: CameraCaptureSession.StateCallback? = null

    /*预览与拍摄请求*/
    private var mPreviewCaptureRequest: CaptureRequest.Builder? = null

    /*会话拍摄回调*/
    private var mSessionCaptureCallback: CameraCaptureSession.CaptureCallback? = null
    /*Camera*/ /* Background */
    // MediaRecorder
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * JPEG target of the latest still capture; it is set in takePic and read by the image listener
     * and the bus observer.
     */
    private var mFile: File? = null

    // 后台线程
    private var mBackgroundThread: HandlerThread? = null
    /**
     * Passed to SessionConfiguration on API 28 and above, so session state callbacks run on this
     * executor there; older APIs use mBackgroundHandler instead.
     */
    private var backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Handler on mBackgroundThread; device callbacks, capture callbacks, ImageReader callbacks and
     * ImageSaver jobs run on it.
     */
    private var mBackgroundHandler: Handler? = null

    /* Background */
    /* Data */
    private var screenW = 0
    /**
     * Screen pixel size read in onCreate; chooseOptimalSize uses it as the target when picking a
     * preview size.
     */
    private var screenH = 0
    private var mSensorOrientation = 0
    /**
     * Maps display rotation values 0 to 3 to the degrees getOrientation combines with the sensor
     * orientation.
     */
    private val Orientations = SparseIntArray()

    /**
     * Runs during construction, so the mapping is filled before any capture can read it.
     */
    init {
        // 屏幕旋转方向到角度的映射
        Orientations.append(0, 90)
        Orientations.append(1, 0)
        Orientations.append(2, 270)
        Orientations.append(3, 180)
    }

    /**
     * Raw camera output size picked in getPreviewSize; it becomes the texture buffer size, the
     * recorder's video size and the base of its bit rate.
     */
    private var videoPreviewWidth = 0
    private var videoPreviewHeight = 0
    /**
     * Set from elapsedRealtime when recording starts; onFinish compares against it to reject clips
     * under 2000 ms.
     */
    private var recordStartTime = -1L

    /*拍照标志*/
    private val isCapturePic = AtomicBoolean(false)

    /*拍照保存路径*/
    private var photoOrVideoPath: String? = null

    /*拍照回调*/
    private val mOnImageAvailableListener =
        ImageReader.OnImageAvailableListener { reader ->
            if (isCapturePic.get()) {
                //拍照只回调一次
                isCapturePic.set(false)
                // Local copies keep the null checks valid for the job posted below, even if the
                // fields change afterwards.
                val file = mFile
                if (file != null) {
                    val backgroundHandler = mBackgroundHandler
                    if (backgroundHandler != null) {
                        // The reader holds only one image, so ImageSaver must close this image
                        // before another capture can be acquired; it does so in its finally block.
                        backgroundHandler.post(ImageSaver(reader.acquireLatestImage(), file))
                    }
                }
            }
        }
    /* Data */

    /* Video */
    // 最终保存的录像文件
    private var saveFilePath: String? = null

    // 拍摄方向，由显示旋转角度计算
    private var mDisplayRotate = 0

    // 录制准备标志位
    private var isRecordingStart = false

    // 相机对焦距离
    private var focusDistance: Float? = null

    // 拍摄的实际预览尺寸
    private var matchingPreviewSize: Size? = null

    /** Data  */ // 拍照图片读取器
    private var imageReader: ImageReader? = null

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = MediaRecorderCamera2Activity::class.java.getSimpleName()
    }

    /**
     * Inflates the layout, wires buttons and callbacks and reads the screen size; the camera
     * itself is opened later from the surface listener.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera2_recorder)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        })
        // Without both camera and microphone permission the activity ends with RESULT_CANCELED;
        // finish() does not return from onCreate, so the setup below still runs.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            setResult(RESULT_CANCELED)
            finish()
        }
        mTextureView = findViewById(R.id.view_finder)
        recordView = findViewById<RecordView>(R.id.record_view)
        previewPage = findViewById(R.id.preview_page)
        photoView = findViewById(R.id.img_holder)
        videoView = findViewById(R.id.video_view)
        cancelBtn = findViewById(R.id.cancel_btn)
        confirmBtn = findViewById(R.id.confirm_btn)
        flashBtn = findViewById(R.id.flash_light)
        // The callbacks are created here, before any surface can be available, because openCamera
        // and startPreview pass them with a non-null assertion.
        initClickListener()
        initTextureViewStateListener()
        initCameraDeviceStateCallback()
        initSessionStateCallback()
        initSessionCaptureCallback()
        //获取屏幕大小
        val displayMetrics = DisplayMetrics()
        // Screen size is read before the texture becomes available, since selectCamera uses it for
        // the size choice.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenW = displayMetrics.widthPixels
        screenH = displayMetrics.heightPixels
    }

    /**
     * Registers the bus observer for saved photos and the listeners of the record view and the
     * three buttons.
     */
    private fun initClickListener() {
        ElegantBus.getDefault("CaptureImageSaved")
            .observe(this, object : ObserverWrapper<Any?>() {
                // Runs after ImageSaver finishes; isCapturePic was already cleared in the image
                // listener, so the restarted session uses the plain preview template and a
                // repeating request.
                override fun onChanged(value: Any?) {
                    runOnUiThread {
                        // 拍照会话结束后重新开启预览
                        stopPreview()
                        startPreview(false, false)
                        onFileSaved(if (mFile == null) null else mFile!!.absolutePath)
                    }
                }
            })
        recordView?.setVideoDuration(60)
        recordView?.setOnRecordListener(object : RecordView.OnRecordListener {
            override fun onTakePicture() {
                takePic()
            }

            // startRecorder rebuilds the session with the recorder surface before start(); the
            // start time is taken after that returns.
            override fun onRecordVideo() {
                this@MediaRecorderCamera2Activity.startRecorder()
                recordStartTime = SystemClock.elapsedRealtime()
            }

            override fun onFinish() {
                this@MediaRecorderCamera2Activity.stopRecorder()
                // A clip shorter than 2000 ms only shows a toast and the recorder view stays;
                // stopRecorder has already restored the plain preview in either branch.
                if (SystemClock.elapsedRealtime() - recordStartTime < 2000) {
                    GlobalToast.get()
                        .showToast(Res.string(R.string.recording_time_to_short), Toast.LENGTH_SHORT)
                } else {
                    onFileSaved(saveFilePath)
                }
            }
        })
        // Returns to the recorder view; the preview session was restarted after the capture or
        // recording, so the camera keeps running behind it.
        cancelBtn?.setOnClickListener { view ->
            if (isDoubleClick(view)) return@setOnClickListener
            hideChoiceAndShowRecorder()
        }
        confirmBtn?.setOnClickListener { view ->
            if (isDoubleClick(view)) return@setOnClickListener
            // A null path becomes an empty string, so the result still carries a FileInfo.
            val filePath = photoOrVideoPath ?: ""
            val intent = Intent()
            val fileInfo = FileInfo()
            fileInfo.setFileUri(Uri.fromFile(File(filePath)).toString())
            fileInfo.setFilePath(filePath)
            // The caller reads the result under the key "FileInfo" as a Serializable holding both
            // the file URI and the plain path.
            intent.putExtra("FileInfo", fileInfo as Serializable?)
            setResult(RESULT_OK, intent)
            finish()
        }
        flashBtn?.setOnClickListener { view ->
            if (isDoubleClick(view)) return@setOnClickListener
            // The toggle works only on API 23 and above with a selected camera; the session is
            // rebuilt so setPreviewParameter writes the new torch or off flash mode into a fresh
            // request.
            if (isFlashSupport) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCurrentSelectCamera != null) {
                    isFlashOn = !isFlashOn
                    stopPreview()
                    startPreview(false, false)
                }
            }
        }
    }

    /**
     * Switches to the result page only for a non-empty path naming an existing file; otherwise the
     * recorder view stays visible.
     */
    private fun onFileSaved(filePath: String?) {
        if (!TextUtils.isEmpty(filePath)) {
            if (File(filePath!!).exists()) {
                photoOrVideoPath = filePath
                hideRecorderAndShowChoice()
            }
        }
    }

    /**
     * Picks the viewer by the ".mp4" suffix: videos are played in the VideoView, anything else is
     * loaded into the PhotoView with Glide when the file exists.
     */
    private fun hideRecorderAndShowChoice() {
        handler?.runOnUi {
            recordView?.setVisibility(View.GONE)
            flashBtn?.setVisibility(View.GONE)
            previewPage?.setVisibility(View.VISIBLE)
            if (photoOrVideoPath != null && photoOrVideoPath!!.endsWith(".mp4")) {
                photoView?.setVisibility(View.GONE)
                videoView?.setVisibility(View.VISIBLE)
                // The plain file path is parsed as a URI and handed to the player.
                videoView?.setVideoURI(Uri.parse(photoOrVideoPath))
                videoView?.start()
            } else {
                photoView?.setVisibility(View.VISIBLE)
                videoView?.setVisibility(View.GONE)
                if (photoOrVideoPath != null && File(photoOrVideoPath!!).exists()) {
                    val requestBuilder: RequestBuilder<Drawable> =
                        Glide.with(this@MediaRecorderCamera2Activity).load(photoOrVideoPath)
                    requestBuilder.into(photoView!!)
                }
            }
        }
    }

    /**
     * Undoes hideRecorderAndShowChoice; the cameras session is not touched here.
     */
    private fun hideChoiceAndShowRecorder() {
        handler?.runOnUi {
            recordView?.setVisibility(View.VISIBLE)
            flashBtn?.setVisibility(View.VISIBLE)
            previewPage?.setVisibility(View.GONE)
        }
    }

    /**
     * Camera setup is tied to surface availability because onOpened reads the TextureView's
     * SurfaceTexture with a non-null assertion.
     */
    private fun initTextureViewStateListener() {
        mTextureView?.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, w: Int, h: Int) {
                // Order matters: selectCamera needs the manager, and the background thread must
                // exist before openCamera so device callbacks get a handler.
                initCameraManager()
                selectCamera()
                startBackgroundThread()
                openCamera()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, w: Int, h: Int) {}
            // Returning false tells the TextureView that this code, not the view, releases the
            // SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        })
    }

    /**
     * Set up the media recorder
     */
    private fun configMediaRecorder() {
        // Each recording gets a new cache file named by the current millisecond time; saveFilePath
        // keeps it for onFinish.
        val file = File(externalCacheDir,
            "${System.currentTimeMillis()}.mp4")
        // An existing file with the same name is removed, otherwise an empty file is created
        // before the recorder writes to the path.
        if (file.exists()) {
            file.delete()
        } else {
            file.createNewFile()
        }
        try {
            saveFilePath = file.absolutePath
            // MediaRecorder's setters run in its required order: sources, output format, encoders
            // and parameters, output file, then prepare. The bit rate is five times the pixel
            // count, for example 1920 x 1080 gives 10,368,000 bits per second.
            mMediaRecorder = MediaRecorder()
            // 声音来源为麦克风
            mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            // 视频来源为Surface
            mMediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            // 默认输出格式
            mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            // 音频编码格式为AAC
            mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // 视频编码为H.264
            mMediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // 码率越高，清晰度越高，生成的视频文件也就越大 根据分辨率设定码率
            mMediaRecorder!!.setVideoEncodingBitRate(5 * videoPreviewWidth * videoPreviewHeight)
            // 视频帧率
            mMediaRecorder!!.setVideoFrameRate(20)
            // 视频尺寸设置
            mMediaRecorder!!.setVideoSize(videoPreviewWidth, videoPreviewHeight)
            // 输出方向(即拍摄方向)
            mMediaRecorder!!.setOrientationHint(mDisplayRotate)
            // 预览视频界面
            if (mCameraSurface != null) {
                // Set only when the preview surface already exists, which onOpened ensures before
                // any recording.
                mMediaRecorder!!.setPreviewDisplay(mCameraSurface)
            }
            mMediaRecorder!!.setOutputFile(file.absolutePath)
            // After a successful prepare, mMediaRecorder.surface is valid and startPreview(true,
            // false) can add it as a session output.
            mMediaRecorder!!.prepare()
        } catch (e: IOException) {
            // On failure the recorder is released and nulled, so startPreview adds no recorder
            // output and the safe call to start() does nothing.
            e.printStackTrace()
            mMediaRecorder?.release()
            mMediaRecorder = null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            mMediaRecorder?.release()
            mMediaRecorder = null
        }
    }

    /**
     * Creates the JPEG target, then rebuilds the session in capture mode; the flag is set before
     * startPreview so setPreviewParameter picks TEMPLATE_STILL_CAPTURE with a JPEG orientation and
     * onConfigured issues a single capture instead of a repeating request.
     */
    private fun takePic() {
        mFile = File(
            externalCacheDir,
            "IMG_" + System.currentTimeMillis() + ".jpg"
        )
        if (!mFile!!.exists()) {
            mFile!!.createNewFile()
        }
        stopPreview()
        isCapturePic.set(true)
        startPreview(false, true)
    }

    /**
     * Retrieves the JPEG orientation from the specified screen rotation.
     *
     * @param rotation The screen rotation.
     * @return The JPEG orientation (one of 0, 90, 270, and 360) 旋转角度
     */
    private fun getOrientation(rotation: Int): Int {
        // Sensor orientation is 90 for most devices, or 270 for some devices (eg. Nexus 5X)
        // We have to take that into account and rotate JPEG properly.
        // For devices with orientation of 90, we simply return our mapping from ORIENTATIONS.
        // For devices with orientation of 270, we need to rotate the JPEG 180 degrees.
        return (Orientations[rotation] + mSensorOrientation + 270) % 360
    }

    /**
     * After onStop has closed the device, the camera is reopened and onOpened restarts the
     * preview; if the device is still open, only the preview is restarted. On the first resume the
     * device is null, so the surface listener does the setup.
     */
    protected override fun onResume() {
        super.onResume()
        if (isCameraDisconnect) {
            openCamera()
        } else if (mCameraDevice != null) {
            if (mTextureView?.isAvailable() == true) {
                startPreview(false, false)
            }
        }
    }

    /**
     * Ends any recording, closes the session and the device, and sets isCameraDisconnect so
     * onResume reopens it; flash is reset to off.
     */
    protected override fun onStop() {
        super.onStop()
        stopRecorder()
        stopPreview()
        // The device is closed while stopped and reopened in onResume through isCameraDisconnect.
        if (mCameraDevice != null) {
            mCameraDevice?.close()
            mCameraDevice = null
            isCameraDisconnect = true
        }
        isFlashOn = false
    }

    /**
     * Builds a new request and a new session; it expects stopPreview to have closed the previous
     * session and returns silently when the device or texture is not ready. Streaming begins only
     * in onConfigured.
     */
    private fun startPreview(isRecording: Boolean, isCapture: Boolean) {
        if (mCameraDevice == null) {
            return
        }
        if (mTextureView?.isAvailable() != true) {
            return
        }

        setPreviewParameter()
        if (mCameraSurface != null) {
            // The preview surface is a target in every mode, so the screen keeps updating during
            // still capture and recording.
            mPreviewCaptureRequest?.addTarget(mCameraSurface!!)
        }
        // API 28 and above create the session from a SessionConfiguration with the executor; older
        // versions pass the surface list and the background handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val outputConfigurationList = ArrayList<OutputConfiguration>()
            if (mCameraSurface != null) {
                outputConfigurationList.add(OutputConfiguration(mCameraSurface!!))
            }
            // The ImageReader joins only for still capture, so ordinary preview frames never fill
            // the single-image reader.
            if (isCapture) {
                val surface = imageReader?.surface
                if (surface != null) {
                    mPreviewCaptureRequest?.addTarget(surface)
                    outputConfigurationList.add(OutputConfiguration(surface))
                }
            }

            // The recorder surface exists only after configMediaRecorder prepared successfully;
            // without it the session records nothing.
            if (isRecording) {
                // 使用CaptureRequest添加录制目标
                val recorderSurface = mMediaRecorder?.surface
                if (recorderSurface != null) {
                    mPreviewCaptureRequest?.addTarget(recorderSurface)
                    outputConfigurationList.add(OutputConfiguration(recorderSurface))
                }
            }
            val mSessionConfiguration = SessionConfiguration(
                SessionConfiguration.SESSION_REGULAR, outputConfigurationList, backgroundExecutor,
                mSessionStateCallback!!
            ) //android 9.0 及以上创建会话的API
            mCameraDevice?.createCaptureSession(mSessionConfiguration)
        } else {
            val mColorOutputSurface: ArrayList<Surface> =
                ArrayList<Surface>()
            if (mCameraSurface != null) {
                mColorOutputSurface.add(mCameraSurface!!)
            }
            if (isCapture) {
                val surface = imageReader?.surface
                if (surface != null) {
                    mPreviewCaptureRequest?.addTarget(surface)
                    mColorOutputSurface.add(surface)
                }
            }
            if (isRecording) {
                // 使用CaptureRequest添加录制目标
                val recorderSurface = mMediaRecorder?.surface
                if (recorderSurface != null) {
                    mPreviewCaptureRequest?.addTarget(recorderSurface)
                    mColorOutputSurface.add(recorderSurface)
                }
            }
            mCameraDevice?.createCaptureSession(
                mColorOutputSurface,
                mSessionStateCallback!!,
                mBackgroundHandler
            )
        }
    }

    /**
     * A new builder is created on every call, so no target or setting leaks from the previous
     * session.
     */
    private fun setPreviewParameter() {
        val isCapture = isCapturePic.get()
        mPreviewCaptureRequest =
            if (isCapture) mCameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE) else mCameraDevice?.createCaptureRequest(
                CameraDevice.TEMPLATE_PREVIEW
            )
        // 连续自动对焦
        mPreviewCaptureRequest?.set(
            CaptureRequest.CONTROL_AF_MODE,
            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        )
        if (isFlashOn) {
            mPreviewCaptureRequest?.set(
                CaptureRequest.FLASH_MODE,
                CaptureRequest.FLASH_MODE_TORCH
            )
        } else {
            mPreviewCaptureRequest?.set(
                CaptureRequest.FLASH_MODE,
                CaptureRequest.FLASH_MODE_OFF
            )
        }
        if (focusDistance != null) {
            // 此键控制对焦距离设置。单位为dpt，即 1 / 距离（米），具体解释参考谷歌文档。
            mPreviewCaptureRequest?.set(CaptureRequest.LENS_FOCUS_DISTANCE, focusDistance!!)
        }
        if (isCapturePic.get()) {
            // 计算获取拍摄方向
            val rotation: Int
            rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getDisplay()?.rotation ?: 0
            } else {
                windowManager.defaultDisplay.rotation
            }
            // Example: display rotation 0 maps to 90; with sensor orientation 90 getOrientation
            // gives (90 + 90 + 270) % 360 = 90, with sensor 270 it gives 270.
            mPreviewCaptureRequest?.set(CaptureRequest.JPEG_ORIENTATION, getOrientation(rotation))
        }
    }

    /**
     * Closes the current session and clears the field so the next onConfigured stores a fresh one;
     * stopRepeating is called only when the session reports itself reprocessable, while close()
     * runs in every case.
     */
    private fun stopPreview() {
        try {
            if (mCameraCaptureSession != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mCameraCaptureSession?.isReprocessable == true) {
                        mCameraCaptureSession?.stopRepeating()
                    }
                }
                mCameraCaptureSession?.close()
                mCameraCaptureSession = null
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * The flag is set before config so stopRecorder runs its cleanup even when preparing the
     * recorder failed.
     */
    private fun startRecorder() {
        isRecordingStart = true
        config()
        // 开启录制
        mMediaRecorder?.start()
    }

    private fun stopRecorder() {
        // This does nothing unless startRecorder ran. The flag is cleared and the recorder
        // released whether or not stop() succeeds.
        if (!isRecordingStart) {
            return
        }
        try {
            mMediaRecorder?.setOnErrorListener(null)
            mMediaRecorder?.setOnInfoListener(null)
            mMediaRecorder?.setPreviewDisplay(null)
            // MediaRecorder.stop() throws a RuntimeException when no valid data was recorded, for
            // example right after start(); the catches and the finally block still release the
            // recorder.
            mMediaRecorder?.stop()
            mMediaRecorder?.release()
            mMediaRecorder = null
            isRecordingStart = false
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mMediaRecorder?.release()
            mMediaRecorder = null
            isRecordingStart = false
        }
        // Runs after every stop attempt so the session loses the recorder surface and plain
        // preview resumes.
        postConfig()
    }

    /**
     * Closes the session, prepares the recorder, then opens a session that includes the recorder's
     * surface.
     */
    private fun config() {
        stopPreview()
        configMediaRecorder()
        startPreview(true, false)
    }

    private fun postConfig() {
        stopPreview()
        startPreview(false, false)
    }

    /**
     * Only fetches the system camera service; selectCamera and openCamera read the result.
     */
    private fun initCameraManager() {
        synchronized(cameraLock) {
            mCameraManager =
                getSystemService(CAMERA_SERVICE) as CameraManager
        }
    }

    /**
     * Picks the first back-facing camera and returns at once, storing its id, flash support,
     * preview sizes, image reader, sensor orientation and minimum focus distance. Without a back
     * camera every field stays unset and openCamera does nothing.
     */
    private fun selectCamera() {
        val cameraManager = mCameraManager
        if (cameraManager == null) {
            Log.e(
                TAG,
                "selectCamera: CameraManager is null"
            )
            return
        }
        try {
            val cameraArray = cameraManager.cameraIdList
            if (cameraArray.size == 0) {
                Log.e(TAG, "selectCamera: cameraIdList length is 0")
                return
            }
            for (device in cameraArray) {
                try {
                    // Generate CameraCharacteristics
                    val characteristics: CameraCharacteristics =
                        mCameraManager?.getCameraCharacteristics(device) ?: continue
                    val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                    if (facing != CameraCharacteristics.LENS_FACING_BACK) {
                        continue
                    }
                    // 获取相机device
                    mCurrentSelectCamera = device
                    // 获取是否支持闪光灯
                    isFlashSupport = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                    // 获取预览尺寸
                    matchingPreviewSize = getPreviewSize(characteristics)
                    if (imageReader == null) {
                        // Created once, sized to the largest supported JPEG size, with room for
                        // one outstanding JPEG image.
                        val jpegSize = Collections.max(
                            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                                .getOutputSizes(ImageFormat.JPEG).toList(),
                            CompareSizesByArea()
                        )
                        imageReader = ImageReader.newInstance(jpegSize.width, jpegSize.height, ImageFormat.JPEG, 1)
                    }
                    // The listener is attached on every selection; its callbacks are delivered on
                    // mBackgroundHandler.
                    imageReader?.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler)
                    // 获取传感器方向
                    mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                    CameraCharacteristics.LENS_INFO_AVAILABLE_FILTER_DENSITIES
                    // 对焦距离，dpt为单位
                    focusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
                    // 获取最大数码变焦倍数
                    val maxZoom = characteristics[CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM] ?: 1f
                    return
                } catch (ignored: IllegalArgumentException) {
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Reference ratios of the long side to the short side.
     */
    private val RATIO_4_3_VALUE = 4.0 / 3
    private val RATIO_16_9_VALUE = 16.0 / 9
    /**
     * Returns 0 when the size is closer to 4:3 and 1 when closer to 16:9, independent of
     * orientation. Example: 1440 x 1080 gives 1.333 and returns 0; 1920 x 1080 gives 1.778 and
     * returns 1; a tie returns 0.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            return 0
        }
        return 1
    }

    /**
     * Chooses a camera output size matching the ratio of the largest JPEG size and stores it as
     * the video size, then returns a portrait-shaped size for laying out the views.
     */
    private fun getPreviewSize(characteristics: CameraCharacteristics): Size {
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val pictureSizes = map!!.getOutputSizes(ImageFormat.JPEG)
        val largest = Collections.max(pictureSizes.toList(), CompareSizesByArea())
        val choices = map.getOutputSizes(SurfaceTexture::class.java)
        val previewSize = chooseOptimalSize(characteristics, choices, screenW, screenH, largest)
        videoPreviewWidth = previewSize.width
        videoPreviewHeight = previewSize.height
        // Halving both sides keeps the ratio apart from integer rounding.
        val ratioType = aspectRatio(previewSize.width / 2, previewSize.height / 2)
        val width = previewSize.height
        val previewRatio = if (ratioType == 1) RATIO_16_9_VALUE else RATIO_4_3_VALUE
        // The returned size is portrait, short side by short side times ratio. Example: 1920x1080
        // is 16:9, so this gives 1080 x 1920. The video size keeps the raw camera size set above.
        return Size(width, (width * previewRatio).toInt())
    }

    /**
     * When the display rotation is 90 or 270, the screen sides are swapped so the target width is
     * compared with the landscape widths the camera lists. Example: a 1080 x 2340 portrait screen
     * with rotation 90 targets width 2340.
     */
    private fun chooseOptimalSize(
        mCameraCharacteristics: CameraCharacteristics,
        choices: Array<Size>,
        viewWidth: Int,
        viewHeight: Int,
        pictureSize: Size
    ): Size {
        val rotation = getRotation(mCameraCharacteristics)
        val swappedDimension = (rotation == 90 || rotation == 270)
        return getSuitableSize(
            choices,
            if (swappedDimension) viewHeight else viewWidth,
            if (swappedDimension) viewWidth else viewHeight, pictureSize
        )
    }

    /**
     * Converts the display rotation to degrees, adds the sensor orientation and stores the result
     * in mDisplayRotate, which configMediaRecorder uses as the orientation hint. Example:
     * ROTATION_0 maps to 90; with sensor 90 the result is (90 + 90 + 270) % 360 = 90.
     */
    private fun getRotation(mCameraCharacteristics: CameraCharacteristics): Int {
        var rotation = windowManager.defaultDisplay.rotation
        rotation = when (rotation) {
            Surface.ROTATION_0 -> 90
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_180 -> 270
            Surface.ROTATION_270 -> 180
            else -> rotation
        }
        val sensorOrientation =
            mCameraCharacteristics[CameraCharacteristics.SENSOR_ORIENTATION]!!
        mDisplayRotate = (rotation + sensorOrientation + 270) % 360
        return mDisplayRotate
    }

    /**
     * Only sizes whose height equals width times the picture's height-to-width ratio, compared as
     * floats, qualify; an exact width match returns at once, else the qualifier with the closest
     * width wins, and index 0 is returned when none qualify. Example: picture 4000 x 3000 gives
     * 0.75; 1440 x 1080 qualifies, 1920 x 1080 does not; for target 2340 its difference is 900.
     */
    private fun getSuitableSize(choices: Array<Size>, width: Int, height: Int, pictureSize: Size): Size {
        // 找出最适合的尺寸
        // 只选取与图片尺寸宽高比相同的尺寸，其中宽度最接近的优先
        var minDiff = Int.MAX_VALUE
        var minIndex = 0
        val ratio: Float = pictureSize.height * 1.0f / pictureSize.width
        for (i in choices.indices) {
            if (choices[i].width * ratio == choices[i].height.toFloat()) {
                val diff = abs(width - choices[i].width)
                //尺寸相等
                if (diff == 0) {
                    return choices[i]
                }
                if (minDiff > diff) {
                    minDiff = diff
                    minIndex = i
                }
            }
        }

        return choices[minIndex]
    }

    /** Comparison  */ // 一种定制，只是用来比较两个尺寸
    class CompareSizesByArea : Comparator<Size> {
        /**
         * Widths are widened to Long before multiplying so large areas cannot overflow Int; signum
         * reduces the difference to -1, 0 or 1.
         */
        override fun compare(lhs: Size, rhs: Size): Int {
            // 比较两个尺寸的面积
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }
    }

    /** Comparison  */ /** Camera  */
    private var isCameraDisconnect = false
    /**
     * Creates the device callback used by openCamera; its methods run on the background handler.
     */
    private fun initCameraDeviceStateCallback() {
        mCameraDeviceStateCallback = object : CameraDevice.StateCallback() {
            // Stores the device, posts the view resizing to the UI thread, sets the texture buffer
            // to the raw camera size and starts the plain preview.
            override fun onOpened(camera: CameraDevice) {
                isCameraDisconnect = false
                mCameraDevice = camera
                runOnUiThread {
                    //顺便调整预览界面尺寸
                    var params: ConstraintLayout.LayoutParams? =
                        mTextureView?.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        // matchingPreviewSize is set in selectCamera before openCamera, so it is
                        // available when this runs.
                        params!!.width = matchingPreviewSize!!.width
                        params!!.height = matchingPreviewSize!!.height
                        mTextureView?.layoutParams = params
                    }
                    params = videoView?.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        params!!.width = matchingPreviewSize!!.width
                        params!!.height = matchingPreviewSize!!.height
                        videoView?.layoutParams = params
                    }
                    params = photoView?.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        params!!.width = matchingPreviewSize!!.width
                        params!!.height = matchingPreviewSize!!.height
                        photoView?.layoutParams = params
                    }
                }
                // The buffer gets the camera's output size, while the view itself is laid out with
                // the portrait matchingPreviewSize.
                val texture = mTextureView?.surfaceTexture
                texture!!.setDefaultBufferSize(videoPreviewWidth, videoPreviewHeight)
                mCameraSurface = Surface(texture)
                startPreview(false, false)
            }

            // Closes the session and device and sets isCameraDisconnect so the next onResume
            // reopens the camera.
            override fun onDisconnected(camera: CameraDevice) {
                stopPreview()
                camera.close()
                mCameraDevice = null
                // The flag makes onResume reopen the camera.
                isCameraDisconnect = true
            }

            // Any device error closes the camera and ends the activity without setting a result
            // here.
            override fun onError(camera: CameraDevice, error: Int) {
                camera.close()
                finish()
            }
        }
    }

    /**
     * Stores the new session and starts streaming: one capture in photo mode, a repeating request
     * otherwise.
     */
    private fun initSessionStateCallback() {
        mSessionStateCallback = object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                mCameraCaptureSession = session
                try {
                    if (isCapturePic.get()) {
                        if (mCameraCaptureSession != null) {
                            mCameraCaptureSession!!.capture(
                                mPreviewCaptureRequest!!.build(),
                                mSessionCaptureCallback,
                                mBackgroundHandler
                            )
                        }
                    } else {
                        if (mCameraCaptureSession != null) {
                            mCameraCaptureSession!!.setRepeatingRequest(
                                mPreviewCaptureRequest!!.build(),
                                mSessionCaptureCallback,
                                mBackgroundHandler
                            )
                        }
                    }
                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            // A failed configuration leaves no session and shows nothing to the user.
            override fun onConfigureFailed(session: CameraCaptureSession) {}
        }
    }

    private fun initSessionCaptureCallback() {
        // Empty callback; per-frame capture results are not used.
        mSessionCaptureCallback = object : CameraCaptureSession.CaptureCallback() {}
    }

    /**
     * Opens the selected camera with results delivered to mCameraDeviceStateCallback on the
     * background handler; the permission check is done in onCreate.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        try {
            synchronized(cameraLock) {
                if (mCameraManager != null && mCurrentSelectCamera != null) {
                    mCameraManager!!.openCamera(
                        mCurrentSelectCamera!!,
                        mCameraDeviceStateCallback!!,
                        mBackgroundHandler
                    )
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Tears down in dependency order: recorder, session, preview surface, device, background
     * thread, then the image reader.
     */
    private fun releaseCamera() {
        Log.v(TAG, "releaseCamera")
        stopRecorder()
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession?.close()
            mCameraCaptureSession = null
        }
        mCameraSurface?.release()
        if (mCameraDevice != null) {
            mCameraDevice?.close()
            mCameraDevice = null
        }
        // The thread is stopped only after the device is closed, so callbacks already queued on
        // its looper can finish.
        stopBackgroundThread()
        imageReader?.close()
        imageReader = null
    }

    /** Camera  */ /** Utils  */
    private fun startBackgroundThread() {
        // Does nothing when a thread and handler already exist, so repeated surface availability
        // does not start a second thread.
        if (mBackgroundThread == null || mBackgroundHandler == null) {
            mBackgroundThread = HandlerThread("CameraBackground")
            mBackgroundThread!!.start()
            mBackgroundHandler = Handler(mBackgroundThread!!.looper)
        }
    }

    /**
     * quitSafely lets already-due messages run before the looper stops, and join waits for that;
     * if interrupted, the fields keep their old values.
     */
    private fun stopBackgroundThread() {
        if (mBackgroundHandler != null) {
            mBackgroundThread!!.quitSafely()
            try {
                mBackgroundThread!!.join()
                mBackgroundThread = null
                mBackgroundHandler = null
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /** Utils  */
    override fun onDestroy() {
        // Releases all camera resources before the base class is destroyed.
        releaseCamera()
        super.onDestroy()
    }

    /** ImageSaver  */
    private class ImageSaver(private val mImage: Image, file: File) : Runnable {
        /**
         * Destination of the JPEG bytes.
         */
        private val mFile: File

        /**
         * 录制图片的保存
         */
        override fun run() {
            var output: FileOutputStream? = null
            // A JPEG image has a single plane whose buffer holds the whole compressed file, so its
            // remaining bytes are written as they are.
            val buffer = mImage.planes[0].buffer
            var data = ByteArray(buffer.remaining())
            buffer[data]
            try {
                output = FileOutputStream(mFile)
                output.write(data)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                mImage.close()
                // Posted in every case, even after a failed write, so the bus observer always
                // restores the preview.
                ElegantBus.getDefault("CaptureImageSaved").post("")
                try {
                    output?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Stores the constructor's file argument.
         */
        init {
            mFile = file
        }
    }
}
