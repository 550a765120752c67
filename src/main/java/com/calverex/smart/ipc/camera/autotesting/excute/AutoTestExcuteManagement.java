/*
 * Drives an automated test run against one camera on a background thread, through a debug tool
 * service bound to the device id. run walks loops, cases, links, repeats and tasks. runTask turns
 * each camera callback into a TaskResult by blocking on a latch until the answer comes or the wait
 * times out. Start, failure, finish and all-done notices are posted to the main thread, while
 * per-task results and log lines go to the listener directly from the worker thread. destroy sets
 * a flag that the worker checks between cases and tasks, and tears down the P2P link.
 */
package com.calverex.smart.ipc.camera.autotesting.excute;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.ipc.camera.autotesting.bean.TaskLink;
import com.calverex.smart.ipc.camera.autotesting.bean.Task;
import com.calverex.smart.ipc.camera.autotesting.bean.TaskResult;
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase;
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram;
import com.calverex.smart.ipc.camera.autotesting.cache.FileManager;
import com.calverex.smart.ipc.camera.autotesting.cache.StorageUtils;
import com.calverex.smart.ipc.camera.autotesting.excute.impl.DataBox;
import com.calverex.smart.ipc.camera.autotesting.excute.impl.IPCP2PDebugToolServiceImpl;
import com.calverex.smart.ipc.camera.autotesting.utils.IAutoTestNotifyEvent;
import com.calverex.smart.ipc.debugtool.api.IPCP2PDebugToolService;
import com.calverex.smart.ipc.debugtool.api.OperationDebugAPICallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a test program on one camera: the cases in order (DataBox's loop count times), each case's
 * task links in order (a link with a repeat count runs that many times), each link's tasks in order
 * until one fails. A task waits its prepare time, runs its camera operation and waits for the
 * answer (its await time, at least 10 s by default), then gives a TaskResult. The results of the
 * run are written to the logs directory as JSON.
 */
public class AutoTestExcuteManagement {
    /**
     * Minimum wait for an answer, in milliseconds: a task's await can only lengthen it. For
     * example, await 3000 still waits up to 10000 ms, while await 15000 waits up to 15000 ms.
     */
    private static final long DEFAULT_TIMEOUT = 10_000;
    /**
     * Holds only the latest run; getInstance and destroy both change it under the class lock.
     */
    private static AutoTestExcuteManagement sInstance;

    private final TestProgram program;
    private final String devId;
    private final IPCP2PDebugToolService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every task result of the run, in execution order, guarded by its own lock because writeLog
     * serialises the list.
     */
    private final List<TaskResult> results = new ArrayList<>();
    /**
     * Volatile because the worker thread reads it while another thread may set or replace it.
     */
    private volatile IAutoTestNotifyEvent event;
    /**
     * Only ever set to true; once it is set, run and runCase return at their next check.
     */
    private volatile boolean destroyed;

    private AutoTestExcuteManagement(TestProgram program, String devId) {
        this.program = program;
        this.devId = devId;
        this.service = new IPCP2PDebugToolServiceImpl(devId);
    }

    /**
     * A new run for program on devId; a run made before is destroyed.
     */
    public static synchronized AutoTestExcuteManagement getInstance(TestProgram program, String devId) {
        // The old run's thread is not joined; it stops at its own next check.
        if (sInstance != null) {
            sInstance.destroy();
        }
        sInstance = new AutoTestExcuteManagement(program, devId);
        return sInstance;
    }

    public void generateView(Object view) {
        service.generateView(view);
    }

    public void setAutoTestNotifyEvent(IAutoTestNotifyEvent event) {
        this.event = event;
    }

    public void execute() {
        // Returns at once; the run happens on a new thread, so results and notices arrive later.
        new Thread(this::run, "auto-test-" + devId).start();
    }

    public void destroy() {
        destroyed = true;
        // A task already waiting on its latch is not woken by the flag.
        service.destroyP2P();
        synchronized (AutoTestExcuteManagement.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private interface Notice {
        void send(IAutoTestNotifyEvent event);
    }

    /**
     * Reads event only when the runnable runs on the main thread, so a listener cleared in the
     * meantime receives nothing.
     */
    private void post(Notice notice) {
        mainHandler.post(() -> {
            IAutoTestNotifyEvent e = event;
            if (e != null) {
                notice.send(e);
            }
        });
    }

    /**
     * Runs on the worker thread, unlike post, so updateLog is called off the main thread.
     */
    private void log(String text) {
        IAutoTestNotifyEvent e = event;
        if (e != null) {
            e.updateLog(text);
        }
    }

    private void run() {
        List<TestCase> cases = program.getTestCases();
        // Values of zero or below still give one pass.
        int loops = Math.max(1, DataBox.getInstance().getLoopNum());
        for (int loop = 0; loop < loops; loop++) {
            for (int i = 0; i < cases.size(); i++) {
                // A destroyed run returns here without writeLog or onAllfinish.
                if (destroyed) {
                    return;
                }
                final int pair = i;
                post(e -> e.onStart(devId, pair));
                if (!runCase(i, cases.get(i))) {
                    post(e -> e.onFailure(devId, pair));
                }
                // Posted for every case, after onFailure when the case failed.
                post(e -> e.onfinish(devId, pair));
            }
        }
        // Written once after all loops, so one file holds every loop of the run.
        writeLog();
        post(IAutoTestNotifyEvent::onAllfinish);
    }

    private boolean runCase(int caseIndex, TestCase testCase) {
        log("case " + testCase.getName());
        // Null link or task lists count as empty, so such a case passes with no results.
        List<TaskLink> links = testCase.getTaskLinks() == null ? Collections.emptyList() : testCase.getTaskLinks();
        boolean caseOk = true;
        for (int j = 0; j < links.size(); j++) {
            TaskLink link = links.get(j);
            List<Task> tasks = link.getTasks() == null ? Collections.emptyList() : link.getTasks();
            int repeat = Math.max(1, link.getRepeatCount());
            int suc = 0;
            for (int r = 0; r < repeat; r++) {
                // Holds only this repeat's results, so their success count can be set once the
                // repeat ends.
                List<TaskResult> runResults = new ArrayList<>();
                boolean linkOk = true;
                for (Task task : tasks) {
                    if (destroyed) {
                        // run still posts onFailure and onfinish for this case, then stops at its
                        // next check.
                        return false;
                    }
                    TaskResult result = runTask(task);
                    result.setTaskLinkName(link.getName());
                    result.setCaseName(testCase.getName());
                    result.setProgramId(program.getProgramId());
                    result.setTaskLinkIndex(j);
                    result.setCaseIndex(caseIndex);
                    // Records the effective count after the minimum of 1, not the link's raw
                    // value.
                    result.setRepeatCount(repeat);
                    runResults.add(result);
                    synchronized (results) {
                        results.add(result);
                    }
                    IAutoTestNotifyEvent e = event;
                    if (e != null) {
                        // Sent straight from the worker thread, not through post.
                        e.onTestResult(devId, caseIndex, result);
                    }
                    log(task.getType() + (result.isSuccess() ? " ok" : " failed " + result.getErrorCode()));
                    if (!result.isSuccess()) {
                        linkOk = false;
                        // A failed task ends this repeat; the next repeat starts again from the
                        // link's first task.
                        break;
                    }
                }
                if (linkOk) {
                    suc++;
                }
                for (TaskResult result : runResults) {
                    // Each result gets the running success count up to its repeat. For example,
                    // repeats that pass, fail and pass give 1, 1 and 2.
                    result.setSucCount(suc);
                }
            }
            // The link passes only if every repeat passed; a failed link fails the case, but the
            // later links still run.
            caseOk &= suc == repeat;
        }
        return caseOk;
    }

    private TaskResult runTask(Task task) {
        TaskResult result = new TaskResult();
        result.setTask(task);
        // A task without time waits neither before nor after its operation.
        int prepare = task.getTime() == null ? 0 : task.getTime().getPrepare();
        int await = task.getTime() == null ? 0 : task.getTime().getAwait();
        sleep(prepare);
        result.setStartTime(System.currentTimeMillis());
        // The first callback releases the wait; any later answer only writes into the map.
        final CountDownLatch latch = new CountDownLatch(1);
        // countDown happens-before a successful await, so the values the callback put here are
        // visible after the wait.
        final Map<String, Object> answer = new HashMap<>();
        OperationDebugAPICallBack callBack = new OperationDebugAPICallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                answer.put("data", data);
                latch.countDown();
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                answer.put("errCode", errCode);
                latch.countDown();
            }
        };
        boolean done;
        try {
            // For an unknown type, call returns false and the wait is skipped. Otherwise the wait
            // lasts at least DEFAULT_TIMEOUT; for example, await 0 waits up to 10 s.
            done = call(task, callBack) && latch.await(Math.max(await, DEFAULT_TIMEOUT), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            done = false;
        }
        result.setEndTime(System.currentTimeMillis());
        result.setSpendTime(result.getEndTime() - result.getStartTime());
        if (!done) {
            // Not done covers an unknown type, a timeout or an interruption; an interrupted wait
            // is also reported as TIMEOUT.
            result.setErrorCode(ConfigCmdType.of(task.getType()) == null ? "UNKNOWN_TASK" : "TIMEOUT");
        } else if (answer.containsKey("errCode")) {
            result.setErrorCode(String.valueOf(answer.get("errCode")));
        } else {
            result.setSuccess(true);
            result.setExts(answer);
            // The await time is slept only after a successful answer; a failed task returns at
            // once.
            sleep(await);
        }
        return result;
    }

    private static void sleep(int ms) {
        if (ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag, so the next latch wait on this thread throws at
                // once and that task ends as not done.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static int param(Task task, String key, int def) {
        Object value = task.getParams() == null ? null : task.getParams().get(key);
        // Only numeric values count; for example, the string "2" gives def.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /**
     * Starts the task's operation; false for a type no operation has.
     */
    private boolean call(Task task, OperationDebugAPICallBack cb) {
        ConfigCmdType type = ConfigCmdType.of(task.getType());
        if (type == null) {
            return false;
        }
        // The application context, used for the snapshot and record paths.
        Context context = ThingSmartSdk.getApplication();
        switch (type) {
            case P2P_CONNECT:
                service.p2pConnect(cb);
                break;
            case P2P_DISCONNECT:
                service.disconnect(cb);
                break;
            case P2P_START_PREVIEW:
                service.p2pStartPreview(cb);
                break;
            case P2P_STOP_PREVIEW:
                service.p2pStopPreview(cb);
                break;
            case P2P_GET_VIDEO_CLARITY:
                service.p2pGetVideoClarity(cb);
                break;
            case P2P_SET_VIDEO_CLARITY:
                service.p2pSetVideoClarity(param(task, "definition", ICameraP2P.HD), cb);
                break;
            case P2P_START_TALK:
                service.p2pStartTalk(cb);
                break;
            case P2P_STOP_TALK:
                service.p2pStopTalk(cb);
                break;
            case P2P_MUTE:
                service.p2pMute(param(task, "mute", ICameraP2P.MUTE), cb);
                break;
            case P2P_SNAPSHOT:
                File shots = StorageUtils.getIndividualCacheDirectory(context);
                // Each snapshot gets a new file named after the current time in ms.
                service.p2pSnapshot(context, new File(shots, System.currentTimeMillis() + ".jpg").getPath(), cb);
                break;
            case P2P_START_RECORD:
                service.p2pStartRecord(context, StorageUtils.getIndividualCacheDirectory(context).getPath(),
                        System.currentTimeMillis() + ".mp4", cb);
                break;
            case P2P_STOP_RECORD:
                service.p2pStopRecord(cb);
                break;
            case P2P_QUERY_PLAYBACK_BY_MONTH:
                service.p2pQueryPlaybackByMonth(param(task, "year", 0), param(task, "month", 0), cb);
                break;
            case P2P_QUERY_PLAYBACK_BY_DAY:
                service.p2pQueryPlaybackByDay(param(task, "year", 0), param(task, "month", 0),
                        param(task, "day", 0), cb);
                break;
            case P2P_START_PLAYBACK:
                service.p2pstartplayback(param(task, "startTime", 0), param(task, "playTime", 0),
                        param(task, "endTime", 0), cb);
                break;
            case P2P_PAUSE_PLAYBACK:
                service.p2ppausePlayback(cb);
                break;
            case P2P_RESUME_PLAYBACK:
                service.p2pResumePlayback(cb);
                break;
            // Only P2P_STOP_PLAYBACK reaches here, because every other constant has its own case.
            default:
                service.p2pStopplayback(cb);
                break;
        }
        // True means the request was issued; the answer still arrives through cb.
        return true;
    }

    private void writeLog() {
        String json;
        synchronized (results) {
            // Serialised under the lock as one snapshot of all results.
            json = JSON.toJSONString(results);
        }
        try {
            FileManager.writeToFile(ThingSmartSdk.getApplication(),
                    program.getName() + "_" + System.currentTimeMillis() + ".json", json);
        } catch (IOException e) {
            // Goes through log, so a failed write shows in the run's log but does not fail any
            // case.
            log("log not written: " + e.getMessage());
        }
    }
}
