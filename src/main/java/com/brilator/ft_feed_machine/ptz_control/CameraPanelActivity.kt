/*
 * Shows a feeder camera. onCreate builds the PTZ handle and the P2P session from devId, wires the
 * controls, and starts the preview by chaining connect, then startPreview, then readClarity. Every
 * P2P answer comes back through p2pCallback on the main thread; most failures show a toast
 * carrying the error code through cameraFailed. Clarity, mute and the recording folder live in
 * fields that are updated from the camera's answers. The selected state of the record and talk
 * buttons marks whether each is on. onDestroy stops the preview and disconnects.
 */
package com.brilator.ft_feed_machine.ptz_control

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.activity.FeedBotDeviceInfoActivity
import com.brilator.ft_feed_machine.databinding.ActivityCameraPanelBinding
import com.brilator.ft_main.activity.MessageCenterActivity
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P
import com.calverex.smart.ipc.camera.autotesting.activity.AutoCameraTestingProgramListActivity
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File

/**
 * Live camera of the feeder named by "intent_devId": the picture and the pan/tilt board. A
 * direction goes out as "ptz_control" with the same codes as the feeder home (0 up, 2 right,
 * 4 down, 6 left); the close key sends "ptz_stop". The picture, quality, sound, photo, record and
 * talk go through the camera's P2P session, connected on opening and closed with the panel.
 */
class CameraPanelActivity : BaseActivity() {
    private lateinit var binding: ActivityCameraPanelBinding
    /**
     * Stays null when there is no devId or the SDK gives no instance. Every use is a safe call, so
     * the controls then do nothing.
     */
    private var thingIPCPTZ: IThingIPCPTZ? = null
    private var cameraP2P: IThingSmartCameraP2P? = null
    private var devId = ""
    /**
     * Taken as HD until getVideoClarity answers. It is also the clarity requested by startPreview.
     */
    private var clarity = ICameraP2P.HD
    /**
     * Starts as MUTE, so the mute button starts selected.
     */
    private var mute = ICameraP2P.MUTE
    /**
     * Kept so the stop-recording toast can name the folder chosen when recording started.
     */
    private var recordFolder = ""

    /**
     * Only logs. PTZ commands give no feedback on screen.
     */
    private val resultCallback = object : IResultCallback {
        override fun onError(code: String?, error: String?) {
            Log.d("ptz_control", "invoke error: $error")
        }

        override fun onSuccess() {
            Log.d("ptz_control", "invoke success")
        }
    }

    /** A P2P answer handed to the main thread: the data on success, the error code on failure. */
    private fun p2pCallback(onFailure: (Int) -> Unit, onSuccess: (String) -> Unit) =
        object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                // Null data becomes "", so a later toIntOrNull returns null and the field keeps
                // its old value.
                runOnUiThread { onSuccess(data ?: "") }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                runOnUiThread { onFailure(errCode) }
            }
        }

    /**
     * The integer error code fills the format placeholder of the string resource.
     */
    private val cameraFailed: (Int) -> Unit = {
        showToast(String.format(Res.string(R.string.feed_camera_failed), it))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarView)
        // The title comes from the current feeder global, not from devId.
        supportActionBar?.title = curFeedBotDevice()?.name ?: ""
        binding.toolbarView.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        devId = intent.getStringExtra("intent_devId") ?: ""
        // An empty id leaves both handles null.
        if (devId.isNotEmpty()) {
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId)
            cameraP2P = ThingIPCSdk.getCameraInstance()?.createCameraP2P(devId)
        }
        binding.cameraPtzBoard.apply {
            tvPtzTop.setOnClickListener { sendDirection(0) }
            tvPtzRight.setOnClickListener { sendDirection(2) }
            tvPtzBottom.setOnClickListener { sendDirection(4) }
            tvPtzLeft.setOnClickListener { sendDirection(6) }
            tvPtzClose.setOnClickListener {
                thingIPCPTZ?.publishDps("ptz_stop", true, resultCallback)
            }
        }
        binding.cameraControlBoard.ptzTxt.setOnClickListener {
            binding.svPtzBoard.visibility =
                if (binding.svPtzBoard.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Selected means muted.
        binding.cameraMute.isSelected = mute == ICameraP2P.MUTE
        setCameraListener()
        // The listeners are wired before the preview starts, so the buttons work even if the
        // connection fails.
        startPreview()
    }

    /** Connects the camera, hands it the video view and starts the preview; offline shows on the video. */
    private fun startPreview() {
        // The view has to exist before generateCameraView hands it to the P2P session.
        binding.cameraVideoView.createVideoView(devId)
        cameraP2P?.generateCameraView(binding.cameraVideoView.createdView())
        // A failed connect writes the offline text into the quality label instead of showing a
        // toast. The preview is requested only after connect succeeds.
        cameraP2P?.connect(devId, p2pCallback({
            (binding.cameraQuality as MagicTextView).setTextRes(R.string.cat_device_offline)
        }) {
            // Once the preview runs, the clarity is read back so the label matches what the camera
            // actually uses.
            cameraP2P?.startPreview(clarity, p2pCallback(cameraFailed) { readClarity() })
        })
    }

    /** The label shows the clarity the camera reads back. */
    private fun readClarity() {
        cameraP2P?.getVideoClarity(p2pCallback(cameraFailed) {
            // A non-numeric answer keeps the previous clarity.
            clarity = it.toIntOrNull() ?: clarity
            (binding.cameraQuality as MagicTextView).setTextRes(
                if (clarity == ICameraP2P.HD) R.string.feed_quality_hd else R.string.feed_quality_sd
            )
        })
    }

    private fun setCameraListener() {
        binding.apply {
            val switchClarity = View.OnClickListener {
                // Switches between HD and STANDEND. The field changes only in readClarity after
                // the set succeeds, so a failed set leaves both the field and the label as they
                // were.
                val next = if (clarity == ICameraP2P.HD) ICameraP2P.STANDEND else ICameraP2P.HD
                cameraP2P?.setVideoClarity(next, p2pCallback(cameraFailed) { readClarity() })
            }
            cameraQuality.setOnClickListener(switchClarity)
            // Both controls share one clarity listener.
            cameraControlBoard.getClarityTxt.setOnClickListener(switchClarity)
            cameraMute.setOnClickListener {
                val next = if (mute == ICameraP2P.MUTE) ICameraP2P.UNMUTE else ICameraP2P.MUTE
                cameraP2P?.setMute(ICameraP2P.PLAYMODE.LIVE, next, p2pCallback(cameraFailed) {
                    // Uses the camera's answer when it is numeric, and otherwise the value that
                    // was requested.
                    mute = it.toIntOrNull() ?: next
                    cameraMute.isSelected = mute == ICameraP2P.MUTE
                })
            }
            cameraControlBoard.photoTxt.setOnClickListener {
                // Each photo is named by the current milliseconds in the app's Pictures folder.
                val photo = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
                cameraP2P?.snapshot(photo.path, this@CameraPanelActivity, ICameraP2P.PLAYMODE.LIVE, p2pCallback({
                    showToast(String.format(Res.string(R.string.feed_photo_failed), it))
                }) {
                    showToast(String.format(Res.string(R.string.feed_photo_saved), photo.path))
                })
            }
            cameraControlBoard.recordTxt.setOnClickListener {
                val record = cameraControlBoard.recordTxt as MagicTextView
                // Selected means a recording is running.
                if (record.isSelected) {
                    cameraP2P?.stopRecordLocalMp4(p2pCallback({
                        showToast(String.format(Res.string(R.string.feed_record_failed), it))
                    }) {
                        showToast(String.format(Res.string(R.string.feed_record_saved), recordFolder))
                    })
                    // The button is reset at once without waiting for the stop answer, so a failed
                    // stop still shows as not recording.
                    record.isSelected = false
                    record.setTextRes(R.string.feed_record)
                } else {
                    // The folder is remembered for the saved toast. A missing directory gives "".
                    recordFolder = getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path ?: ""
                    cameraP2P?.startRecordLocalMp4(recordFolder, this@CameraPanelActivity, p2pCallback(cameraFailed) {
                        // Recording is shown only after the start succeeds.
                        record.isSelected = true
                        record.setTextRes(R.string.feed_stop_recording)
                    })
                }
            }
            cameraControlBoard.speakTxt.setOnClickListener {
                val talk = cameraControlBoard.speakTxt as MagicTextView
                // Talking works like recording: a stop resets the button at once, and a start
                // marks it only on success.
                if (talk.isSelected) {
                    cameraP2P?.stopAudioTalk(p2pCallback(cameraFailed) {})
                    talk.isSelected = false
                    talk.setTextRes(R.string.feed_talk)
                } else {
                    cameraP2P?.startAudioTalk(p2pCallback(cameraFailed) {
                        talk.isSelected = true
                        talk.setTextRes(R.string.feed_stop_talking)
                    })
                }
            }
            cameraControlBoard.debugTxt.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                startActivity(Intent(this@CameraPanelActivity, AutoCameraTestingProgramListActivity::class.java))
            }
            cameraControlBoard.infoTxt.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                go(FeedBotDeviceInfoActivity::class.java)
            }
            cameraControlBoard.settingTxt.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // The settings screen is opened by route and gets devId.
                ARouter.getInstance().build("/feedBot/settings")
                    .withString("devId", devId)
                    .navigation(this@CameraPanelActivity)
            }
            cameraControlBoard.messageCenterTxt.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                go(MessageCenterActivity::class.java)
            }
        }
    }

    private fun sendDirection(code: Int) {
        // The direction code is sent as a string; for example, right sends "2".
        thingIPCPTZ?.publishDps("ptz_control", code.toString(), resultCallback)
    }

    override fun onDestroy() {
        // The preview is stopped before the session disconnects. The field is then nulled, so any
        // later control does nothing.
        cameraP2P?.stopPreview(null)
        cameraP2P?.disconnect(null)
        cameraP2P = null
        super.onDestroy()
    }
}
