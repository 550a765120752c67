// Stand-in for the IoT home SDK's Business network layer: asynchronous cloud API calls answered on the main thread,
// their JSON answer parsed into the caller's type. Of the cloud, it serves the test platform (testbook) of the camera
// auto-test: the programs and cases its console created (addCase, addProgram) and did not delete (removeProgram) are
// what its program and case lists page through (pageIndex from 0, pageSize), and program.get (projId) / case.get
// (caseId) answer one of them in full, a program with its cases and a case with its task links; an id it does not hold
// fails with NOT_FOUND. A call that needs a session fails with USER_SESSION_INVALID when nobody is signed in, every
// other API with API_NOT_FOUND. A destroyed business answers nothing.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T bean, String msg);

        void onSuccess(BusinessResponse response, T bean, String msg);
    }

    private static final String TESTBOOK = "thing.m.testbookng.ipcsdk.";

    /** What the test platform holds, by identifier: its programs (with their cases' ids) and its cases. */
    private static final Map<Long, JSONObject> PROGRAMS = new LinkedHashMap<>();
    private static final Map<Long, JSONObject> CASES = new LinkedHashMap<>();
    private static long identifiers;

    /** The console creates a case: its name, its job and its task links (the console's JSON array); returns its id. */
    public static synchronized long addCase(String name, String description, String taskLinks) {
        JSONObject testCase = new JSONObject();
        testCase.put("identifier", ++identifiers);
        testCase.put("name", name);
        testCase.put("description", description);
        testCase.put("taskLinks", JSON.parseArray(taskLinks));
        CASES.put(identifiers, testCase);
        return identifiers;
    }

    /** The console creates a program of cases it holds, run repeatCount times, its links repeatLinkCount times. */
    public static synchronized long addProgram(String name, int repeatCount, int repeatLinkCount, long... caseIds) {
        List<Long> cases = new ArrayList<>();
        for (long id : caseIds) {
            if (!CASES.containsKey(id)) throw new IllegalArgumentException("the platform holds no case " + id);
            cases.add(id);
        }
        JSONObject program = new JSONObject();
        program.put("identifier", ++identifiers);
        program.put("name", name);
        program.put("repeatCount", repeatCount);
        program.put("repeatLinkCount", repeatLinkCount);
        program.put("caseIds", cases);
        PROGRAMS.put(identifiers, program);
        return identifiers;
    }

    /** The console deletes a program: the platform no longer lists it nor answers it. */
    public static synchronized void removeProgram(long id) {
        PROGRAMS.remove(id);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        final BusinessResponse response;
        final String api = params.getApiName();
        final JSONObject answer = api.startsWith(TESTBOOK) ? testbook(api.substring(TESTBOOK.length()), params.getPostData()) : null;
        final T bean;
        if (params.isSessionRequire() && ThingHomeSdk.getUserInstance().getUser() == null) {
            response = new BusinessResponse("USER_SESSION_INVALID", "sign in to call " + api);
            bean = null;
        } else if (answer == null) {
            response = new BusinessResponse("API_NOT_FOUND", "no service for " + api + " " + params.getApiVersion());
            bean = null;
        } else if (answer.containsKey("errorCode")) {
            response = new BusinessResponse(answer.getString("errorCode"), answer.getString("errorMsg"));
            bean = null;
        } else {
            response = new BusinessResponse(null, null);
            bean = answer.toJavaObject(type);
        }
        handler.post(() -> {
            if (canceled || listener == null) return;
            if (bean == null) listener.onFailure(response, null, response.errorMsg);
            else listener.onSuccess(response, bean, null);
        });
    }

    /** The test platform's answer to one of its APIs from what it holds; null for an API it does not serve. */
    private static synchronized JSONObject testbook(String api, Map<String, Object> post) {
        JSONObject answer = new JSONObject();
        switch (api) {
            case "program.list":
            case "case.list":
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject held : (api.equals("program.list") ? PROGRAMS : CASES).values()) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"identifier", "name", "repeatCount", "repeatLinkCount", "description"}) {
                        if (held.containsKey(key)) row.put(key, held.get(key));
                    }
                    if (held.containsKey("caseIds")) row.put("caseCount", held.getJSONArray("caseIds").size());
                    rows.add(row);
                }
                int size = ((Number) post.get("pageSize")).intValue();
                int from = Math.min(rows.size(), ((Number) post.get("pageIndex")).intValue() * size);
                answer.put("datas", rows.subList(from, Math.min(rows.size(), from + size)));
                return answer;
            case "program.get":
            case "case.get":
                boolean program = api.equals("program.get");
                String id = String.valueOf(post.get(program ? "projId" : "caseId"));
                JSONObject held = id.matches("\\d+") ? (program ? PROGRAMS : CASES).get(Long.parseLong(id)) : null;
                if (held == null) {
                    answer.put("errorCode", "NOT_FOUND");
                    answer.put("errorMsg", "the platform holds no " + (program ? "program " : "case ") + id);
                    return answer;
                }
                answer.putAll(held);
                if (program) {
                    List<JSONObject> cases = new ArrayList<>();
                    for (Object caseId : (List<?>) answer.remove("caseIds")) cases.add(CASES.get(((Number) caseId).longValue()));
                    answer.put("cases", cases);
                }
                return answer;
            default:
                return null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void onDestroy() {
        canceled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
