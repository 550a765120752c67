/*
 * Keeps one static stack of Activity objects, filled only through addActivity, and finishes
 * entries by position, exact class or simple class name. The instance comes from a holder class,
 * and its constructor creates the stack that all instance methods share. Removal methods take
 * entries off the stack and call finishAfterTransition. The static restartApp and the AppExit
 * method relaunch or end the app by killing the current process.
 */
package com.brilator.ft_common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.util.Stack;

/**
 * 用于管理所有activity
 */
public class AppManager {
  /**
   * Index 0 is the bottom, and loops over it run bottom to top. It is assigned only in the
   * constructor.
   */
  private static Stack<Activity> activityStack;

  private AppManager() {
    activityStack = new Stack();
  }

  /**
   * The JVM initializes this holder on the first getAppManager call, so the instance and the stack
   * are created once.
   */
  private static class AppManagerInstanceHolder {
    static final AppManager instance = new AppManager();
  }

  public static AppManager getAppManager() {
    return AppManagerInstanceHolder.instance;
  }

  /**
   * 添加Activity到堆栈
   */
  public void addActivity(Activity activity) {
    // There is no duplicate or null check: an activity added twice takes two slots, and
    // finishActivity(Activity) removes only the first.
    activityStack.add(activity);
  }

  /**
   * 获取当前Activity（堆栈中最后一个压入的）
   */
  public Activity currentActivity() {
    if (activityStack.empty()) {
      return null;
    }
    return activityStack.peek();
  }

  /**
   * 判断当前栈是否为空
   */

  public boolean isStackEmpty() {
    return activityStack.empty();
  }

  /**
   * 是否是当前界面是唯一界面
   */
  public boolean isOnlyPage() {
    return this.activityStack.size() == 1;
  }


  /**
   * 是否包含该具体的类
   */
  public boolean isContainClass(String cls) {
    if (activityStack.isEmpty()) {
      return false;
    }

    for (Activity activity : activityStack) {
      // Matches by simple name, so same-named classes in different packages both count.
      if (activity.getClass().getSimpleName().equals(cls)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 结束栈顶的Activity
   */
  public void finishActivity() {
    if (activityStack.empty()) {
      return;
    }
    Activity activity = activityStack.lastElement();
    finishActivity(activity);
  }

  /**
   * 结束指定的Activity(重载)
   */
  public void finishActivity(Activity activity) {
    if (AppManager.activityStack.empty()) {
      return;
    }
    if (activity != null) {
      // The entry is removed even if it is already finishing, so a finishing activity still leaves
      // the stack.
      activityStack.remove(activity);
      if (!activity.isFinishing()) {
        activity.finishAfterTransition();
      }
    }

  }

  /**
   * 结束指定类名的Activity
   */
  public void finishActivity(Class<?> cls) {
    if (AppManager.activityStack.empty()) {
      return;
    }
    Activity needFinishActivity = null;
    // Scans bottom to top with exact class equality, so the oldest instance of cls is finished and
    // subclasses never match.
    for (Activity activity : activityStack) {
      if (activity.getClass().equals(cls)) {
        needFinishActivity = activity;
        break;
      }
    }
    if (needFinishActivity != null) {
      finishActivity(needFinishActivity);
    }
  }

  /**
   * 清除表Activity上方指定类名的所有Activity
   */
  public void clearTopOfActivity(Class<?> cls) {
    if (AppManager.activityStack.empty()) {
      return;
    }
    // Pops from the top until an activity of class cls is on top, and that one stays; null entries
    // are dropped. Example: with A, B, C and C on top, cls B finishes C and leaves A, B. With no
    // match every entry is popped and finished.
    while (true) {
      if (activityStack.empty()) {
        return;
      }
      Activity activity = activityStack.peek();
      if (activity == null) {

        activityStack.pop();
        continue;
      }
      if (activity.getClass().equals(cls)) {
        return;
      }
      activity = activityStack.pop();
      if (!activity.isFinishing()) {
        activity.finishAfterTransition();
      }
    }
  }

  /**
   * 清除表Activity上方指定类名的所有Activity
   */
  public void clearTopOfActivity(String clsName) {
    if (AppManager.activityStack.empty()) {
      return;
    }
    while (true) {
      if (activityStack.empty()) {
        return;
      }
      Activity activity = activityStack.peek();
      if (activity == null) {

        activityStack.pop();
        continue;
      }
      // Does the same walk as the Class overload, matched by simple name.
      if (activity.getClass().getSimpleName().equals(clsName)) {
        return;
      }
      activity = activityStack.pop();
      if (!activity.isFinishing()) {
        activity.finishAfterTransition();
      }
    }
  }

  /**
   * 移除顶部的Activity
   */
  public void popTopActivity() {
    if (activityStack.empty()) {
      return;
    }
    // The entry is popped before the checks, so a null or finishing top is still removed.
    Activity activity = activityStack.pop();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    if (activity.isFinishing()) {
      return;
    }
    activity.finishAfterTransition();
  }

  /**
   * 清空意见反馈相关页面
   */
  public void clearFeedbackRelative() {
    if (AppManager.activityStack.empty()) {
      return;
    }
    // Pops while the top's simple name is one of the four feedback screens and stops at the first
    // other screen; a null top also stops the walk and stays in the stack. Example: A,
    // FeedbackActivity, FeedbackSuccessActivity on top finishes both feedback screens and leaves
    // A.
    while (true) {
      if (activityStack.empty()) {
        return;
      }
      Activity activity = activityStack.peek();
      if (activity == null) {
        break;
      }
      if (activity.getClass().getSimpleName().equals("FeedbackSuccessActivity")) {
        activity = activityStack.pop();
        if (!activity.isFinishing()) {
          activity.finishAfterTransition();
        }
      } else if (activity.getClass().getSimpleName().equals("FeedbackActivity")) {
        activity = activityStack.pop();
        if (!activity.isFinishing()) {
          activity.finishAfterTransition();
        }
      } else if (activity.getClass().getSimpleName().equals("FeedbackDetailActivity")) {
        activity = activityStack.pop();
        if (!activity.isFinishing()) {
          activity.finishAfterTransition();
        }
      } else if (activity.getClass().getSimpleName().equals("FeedbackHistoryActivity")) {
        activity = activityStack.pop();
        if (!activity.isFinishing()) {
          activity.finishAfterTransition();
        }
      } else {
        break;
      }
    }
  }

  /**
   * 结束所有Activity
   */
  public void finishAllActivity() {
    if (AppManager.activityStack.empty()) {
      return;
    }

    // Finishes entries bottom to top without the isFinishing check used elsewhere, then clears the
    // stack at once.
    for (int i = 0; i < activityStack.size(); i++) {
      if (activityStack.get(i) != null) {
        activityStack.get(i).finishAfterTransition();
      }
    }
    AppManager.activityStack.clear();

  }

  /**
   * 打印出栈列表
   */
  public void print() {
    if (activityStack.empty()) {
      return;
    }
    System.out.println("=========打印栈列表开始==============");
    for (int i = 0; i < activityStack.size(); i++) {
      if (activityStack.get(i) != null) {
        System.out.println("=========Level " + i + ": " + activityStack.get(i).getClass().getSimpleName());
      }
    }
    System.out.println("=========打印栈列表结束==============");
  }


  /**
   * 退出除栈顶外的activity
   */
  public void finishAllActivityExceptTop() {
    if (AppManager.activityStack.empty()) {
      return;
    }
    // The top is held aside while the rest is popped and finished, then it is pushed back as the
    // only entry.
    Activity topActivity = activityStack.pop();
    while (!activityStack.isEmpty()) {
      Activity item = activityStack.pop();
      if (!item.isFinishing()) {
        item.finishAfterTransition();
      }
    }

    activityStack.push(topActivity);
  }

  /**
   * 退出除指定类名（保留栈中最靠上的一个）外的所有activity
   */
  public void finishAllActivityExceptClass(String cls) {
    if (AppManager.activityStack.empty()) {
      return;
    }
    // Pops top-down, so the first match kept is the one nearest the top. If nothing matches, the
    // stack ends empty.
    Activity topActivity = null;
    while (!activityStack.isEmpty()) {
      Activity item = activityStack.pop();
      if (item.getClass().getSimpleName().equals(cls)) {
        if (topActivity == null) {
          topActivity = item;
        } else {
          if (!item.isFinishing()) {
            item.finishAfterTransition();
          }
        }
      } else {
        if (!item.isFinishing()) {
          item.finishAfterTransition();
        }
      }
    }
    if (topActivity != null) {
      activityStack.push(topActivity);
    }
  }


  /**
   * 退出应用程序
   */
  public void AppExit() {
    // Activities are finished before the process is killed, and any exception thrown is swallowed.
    try {
      finishAllActivity();
      Process.killProcess(Process.myPid());
      System.exit(1);
    } catch (Exception e) {
    }
  }

  /**
   * 重启动軟件
   */
  public static void restartApp(Activity activity) {
    Intent intent = new Intent(activity, getRestartActivityClass(activity));
    // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh task with the old
    // activities removed.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    // The class constructor sets a component, so MAIN and LAUNCHER are added to match a launcher
    // start.
    if (intent.getComponent() != null) {
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
    }
    if (!activity.isFinishing()) {
      activity.finishAfterTransition();
    }
    // The start is requested before the process is killed.
    activity.startActivity(intent);
    killCurrentProcess();
  }

  private static Class<? extends Activity> getRestartActivityClass(Activity context) {
    // Uses this package's launch intent and loads its class by name. It returns null when there is
    // no launch intent or component, or when the class cannot be loaded, which is logged.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent != null && intent.getComponent() != null) {
      String className = intent.getComponent().getClassName();
      try {
        return (Class<? extends Activity>) Class.forName(className);
      } catch (ClassNotFoundException e) {
        Log.e("getLauncherActivity",
          "Failed when resolving the restart activity class via getLaunchIntentForPackage, stack trace follows!",
          e);
        return null;
      }
    } else {
      return null;
    }
  }

  private static void killCurrentProcess() {
    Process.killProcess(Process.myPid());
    System.exit(10);
  }
}
