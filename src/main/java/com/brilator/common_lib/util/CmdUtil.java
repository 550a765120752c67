/*
 * Runs shell command lines through a single "su" or "sh" process and gathers what it prints.
 * execCommand feeds each line into the shell's standard input, then sends "exit" so the shell ends
 * and its output streams reach end of stream. It then drains standard output, then standard error,
 * and waits for the exit code. The streams are closed and the process destroyed on every path, and
 * everything is returned in a CommandResult.
 */
package com.brilator.common_lib.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @描述 执行linux命令工具类
 */
public class CmdUtil {
    public static final String TAG = "CommandExecution";
    public static final String COMMAND_SU = "su";
    public static final String COMMAND_SH = "sh";
    public static final String COMMAND_EXIT = "exit\n";
    public static final String COMMAND_LINE_END = "\n";

    /**
     * 执行linux命令
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        // Wraps the single command in a one-element array so both overloads share one code path.
        return execCommand(new String[]{command}, isRoot);
    }

    /**
     * 执行linux命令
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        CommandResult commandResult = new CommandResult();
        // On null or empty input no process is started, and the result keeps result -1 with both
        // messages null.
        if (commands == null || commands.length == 0) {
            return commandResult;
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // The isRoot flag picks the shell binary; the commands themselves are not passed as
            // arguments but written to its stdin below.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; every other entry is terminated with a newline so the
                // shell runs it as its own line.
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes(COMMAND_LINE_END);
                    os.flush();
                }
            }
            // Without this exit line the shell would keep waiting for input, readLine would never
            // return null, and waitFor would block.
            os.writeBytes(COMMAND_EXIT);
            os.flush();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String resultLine = null;
            // Lines are appended without separators, so output "a\nb" is stored as "ab"; stdout is
            // fully read before stderr is touched.
            while ((resultLine = successResult.readLine()) != null) {
                successMsg.append(resultLine);
            }
            while ((resultLine = errorResult.readLine()) != null) {
                errorMsg.append(resultLine);
            }
            // waitFor returns the shell's exit status, which is usually that of the last command
            // it ran.
            commandResult.result = process.waitFor();
            commandResult.successMsg = successMsg.toString();
            commandResult.errorMsg = errorMsg.toString();
            Log.i(TAG, commandResult.result + " | " + commandResult.successMsg + " | " + commandResult.errorMsg);
        } catch (Exception e) {
            String errorInfo = e.getMessage();
            if (errorInfo != null) {
                Log.e(TAG, errorInfo);
            } else {
                e.printStackTrace();
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                String errorInfo = e.getMessage();
                if (errorInfo != null) {
                    Log.e(TAG, errorInfo);
                } else {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // destroy runs even after a normal exit, so a shell that has not ended yet is
                // killed.
                process.destroy();
            }
        }
        return commandResult;
    }

    /**
     * Plain holder for the exit code and the joined stdout and stderr text.
     */
    public static class CommandResult {
        /**
         * -1 doubles as the "not run or failed" marker, because the real code is only assigned
         * after waitFor returns.
         */
        public int result = -1;
        public String errorMsg;
        public String successMsg;
    }
}
