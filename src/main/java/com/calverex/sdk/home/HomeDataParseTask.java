/*
 * Rebuilds in-memory home state from JSON strings kept in preferences, keyed mostly by the home
 * id, and hands each parsed list to a plugin or to the relation cache. Each factory method returns
 * a separate Runnable, and the shown code does not order or synchronize them against each other.
 * The relation task fills ThingHomeRelationCacheManager with home, room, mesh, group, device and
 * personal-share links. The device and group tasks feed products, mesh lists, beacon meshes,
 * devices and groups to their plugins. A missing or empty preference value is skipped rather than
 * treated as an error.
 */
package com.calverex.sdk.home;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.home.bean.HomeResponseBean;
import com.calverex.sdk.home.cache.ThingHomeRelationCacheManager;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.interior.api.IThingBlueMeshPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingGroupPlugin;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.device.bean.GroupRespBean;
import com.calverex.smart.sdk.bean.BeaconMeshBean;
import com.calverex.smart.sdk.bean.BlueMeshBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.util.List;

public abstract class HomeDataParseTask {

  /**
   * Shared tag for every timing and error log written by the three tasks.
   */
  public static final String TAG = "HomeDataParseTask2";
  /**
   * The lambdas read this field through this when they run, not when they are created, so changing
   * it in between points every preference key at another home.
   */
  public long homeId;
  /**
   * For these four fields, null means that plugin's data is still read and parsed but then
   * dropped, because the null check comes after parsing.
   */
  public final IThingDevicePlugin devicePlugin;
  public final IThingGroupPlugin groupPlugin;
  public final IThingBlueMeshPlugin blueMeshPlugin;
  public final IThingBlePlugin blePlugin;

  /**
   * Plugins are looked up once here. The tasks null-check each plugin before use.
   */
  public HomeDataParseTask(long homeId){
      this.homeId = homeId;
      devicePlugin = PluginManager.service(IThingDevicePlugin.class);
      groupPlugin = PluginManager.service(IThingGroupPlugin.class);
      blueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
      blePlugin = PluginManager.service(IThingBlePlugin.class);
  }

  public Runnable createHomeRelationTask() {
    return () -> {
      final long startTime = SystemClock.elapsedRealtime();
      // A single try covers every relation step, so the first failure ends the whole task and
      // skips all later steps. A failure can be bad JSON or a non-numeric group id. The Runnable
      // still returns normally.
      try {
        {
          // Keys are plain concatenations, e.g. homeId 42 reads "s_home_detail42". The parsed
          // detail is converted, its rooms go to the room manager, and then the bean is cached.
          String resultStr = PreferencesUtil.getString("s_home_detail" + homeId, "");
          if (!TextUtils.isEmpty(resultStr)) {
            HomeResponseBean home = JSONObject.parseObject(resultStr, HomeResponseBean.class);
            HomeBean homeBean = HomeBeanConverter.convert(home);
            HomeRoomManager.getRoomManager().updateRooms(homeBean.getRooms());
            ThingHomeRelationCacheManager.getInstance().putHomeBean(homeBean);
          }
        }

        // Measured from startTime, so this covers only the home detail step.
        L.d(TAG,"addHomDetail cost:"+(SystemClock.elapsedRealtime()-startTime));

        //home->room->device
        //home->room->group
        String result = PreferencesUtil.getString("home_relation_room" + homeId, "");
        L.d(TAG, "S_HOME_RELATION_ROOM_V1:roomids:" + result);
        if (!TextUtils.isEmpty(result)) {
          // The room ids are registered on the home first. Each room's device and group lists are
          // then read under keys joining homeId and the room id, e.g. homeId 42 and room "7" give
          // "room_relation_dev427".
          List<String> roomids = JSONObject.parseArray(result, String.class);
          ThingHomeRelationCacheManager.getInstance().addRoomListToHome(homeId,roomids);
          for (String roomid : roomids) {
            // The result variable is reused for every key, and each key is checked on its own, so
            // a room with no stored devices still gets its groups loaded.
            result = PreferencesUtil.getString("room_relation_dev" + homeId + roomid, "");
            L.d(TAG, "S_HOME_ROOM_RELATION_DEV_V1:roomdevids:" + result);
            if (!TextUtils.isEmpty(result)) {
              List<String> roomdevids = JSONObject.parseArray(result, String.class);
              ThingHomeRelationCacheManager.getInstance().addDevListToRoom(roomid,roomdevids);
            }
            result = PreferencesUtil.getString("room_relation_group" + homeId + roomid, "");
            L.d(TAG, "S_HOME_ROOM_RELATION_GROUP_V1:roomgroupids:" + result);
            if (!TextUtils.isEmpty(result)) {
              List<String> groupids = JSONObject.parseArray(result, String.class);
              ThingHomeRelationCacheManager.getInstance().addGroupListToRoom(roomid,groupids);
            }
          }
        }
        //home->mesh->device
        //home->mesh->group
        result = PreferencesUtil.getString("home_relation_mesh" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          // Same two-level pattern as the rooms, with ids registered on the home before each
          // mesh's device and group lists are read.
          List<String> meshids = JSONObject.parseArray(result, String.class);
          ThingHomeRelationCacheManager.getInstance().addMeshListToHome(homeId,meshids);
          for (String meshid : meshids) {
            result = PreferencesUtil.getString("mesh_relation_dev" + homeId + meshid, "");
            if (!TextUtils.isEmpty(result)) {
              // Despite the variable name, this list holds the mesh's device ids, as passed to
              // addDevListToMesh.
              List<String> roomids = JSONObject.parseArray(result, String.class);
              ThingHomeRelationCacheManager.getInstance().addDevListToMesh(meshid,roomids);
            }
            result = PreferencesUtil.getString("mesh_relation_group" + homeId + meshid, "");
            if (!TextUtils.isEmpty(result)) {
              List<String> groupids = JSONObject.parseArray(result, String.class);
              ThingHomeRelationCacheManager.getInstance().addGroupListToMesh(meshid,groupids);
            }
          }
        }
        //home->group->device
        result = PreferencesUtil.getString("home_relation_group" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          List<String> groupids = JSONObject.parseArray(result, String.class);
          ThingHomeRelationCacheManager.getInstance().addGroupListToHome(homeId,groupids);
          for (String groupid : groupids) {
            result = PreferencesUtil.getString("group_relation_dev" + homeId + groupid, "");
            if (!TextUtils.isEmpty(result)) {
              List<String> deviceids = JSONObject.parseArray(result, String.class);
              // Group ids are stored as strings, but this cache method takes a long, so "12"
              // becomes 12L. A non-numeric id throws NumberFormatException, which the outer catch
              // turns into the end of the task.
              ThingHomeRelationCacheManager.getInstance().addDevListToGroup(Long.parseLong(groupid),deviceids);
            }
          }
        }

        //home->device
        result = PreferencesUtil.getString("home_relation_dev" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          List<String> devids = JSONObject.parseArray(result, String.class);
          ThingHomeRelationCacheManager.getInstance().addDevListToHome(homeId,devids);
        }

        // user->device
        result = PreferencesUtil.getString("personal_relation_dev", "");
        if (!TextUtils.isEmpty(result)) {
          List<String> devids = JSONObject.parseArray(result, String.class);
          ThingHomeRelationCacheManager.getInstance().addShareDevListToPersonal(devids);
        }

        // user->group
        result = PreferencesUtil.getString("personal_relation_group", "");
        if (!TextUtils.isEmpty(result)) {
          List<String> groupids = JSONObject.parseArray(result, String.class);
          ThingHomeRelationCacheManager.getInstance().addShareGroupListToPersonal(groupids);
        }

      } catch (Exception e) {
        // Only the message is logged, at debug level, and the stack trace is lost.
        L.d(TAG, "err:" + e.getMessage());
      }finally {
        // Runs on success and on failure, so the total time is always logged.
        L.d(TAG, "addHomeRelationTask cost:" + (SystemClock.elapsedRealtime() - startTime));
      }
    };
  }

  public Runnable createDeviceTask() {
    return () -> {
      // There is no try/catch in this task, so an exception from any region leaves the lambda, and
      // later regions never run. For example, bad product JSON means devices are never added.
      final long startTime = SystemClock.elapsedRealtime();
      // region 解析产品
      {
        // E.g. homeId 42 reads "s_home_data_product_list42". The region is skipped when nothing is
        // stored.
        String result = PreferencesUtil.getString("s_home_data_product_list" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          List<ProductBean> products = JSONObject.parseArray(result, ProductBean.class);
          if (devicePlugin != null) {
            devicePlugin.getThingSmartDeviceInstance().addProductList(products);
          }
        }
      }
      // endregion

      // region 解析蓝牙mesh
      {
        String result = PreferencesUtil.getString("s_home_data_blemesh_list" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          List<BlueMeshBean> ms = JSONObject.parseArray(result, BlueMeshBean.class);
          if (blueMeshPlugin != null) {
            blueMeshPlugin.getMeshInstance().updateBuleMesh(ms);
          }
        }
      }

      // region 解析SIG蓝牙mesh
      {
        String result = PreferencesUtil.getString("s_home_data_sigmesh_list" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          List<SigMeshBean> ms = JSONObject.parseArray(result, SigMeshBean.class);
          if (blueMeshPlugin != null) {
            blueMeshPlugin.getSigMeshInstance().updateSigMesh(ms);
          }
        }
      }
      // region 解析蓝牙grouping
      {
        String result = PreferencesUtil.getString("s_home_data_beacon_list" + homeId, "");
        if (!TextUtils.isEmpty(result)) {
          List<BeaconMeshBean> ms = JSONObject.parseArray(result, BeaconMeshBean.class);
          if (blePlugin != null) {
            blePlugin.getThingBeaconManager().updateBeaconMesh(ms);
          }
        }
      }
      // region 解析设备
      {
        String result = PreferencesUtil.getString("s_home_data_devlist" + homeId, "");
        // Measured from startTime, so this includes every earlier region plus reading the device
        // string.
        L.d(TAG, "addDev  1 sp :" + (SystemClock.elapsedRealtime() - startTime));
        if (!TextUtils.isEmpty(result)) {
          // t and t22 split device loading into JSON parse time and plugin add time, logged
          // separately.
          final long t = SystemClock.elapsedRealtime();
          List<DeviceRespBean> devices = JSONArray.parseArray(result, DeviceRespBean.class);
          L.d(TAG, "addDev  1 json :" + (SystemClock.elapsedRealtime() - t));
          final long t22 = SystemClock.elapsedRealtime();
          if (devicePlugin != null) {
            devicePlugin.getThingSmartDeviceInstance().addDevList(devices);
          }
          L.d(TAG, "addDev  1 list :" + (SystemClock.elapsedRealtime() - t22));
        }
      }

      // Total time for all five regions, logged only when none of them threw.
      L.d(TAG, "addDev cost:" + (SystemClock.elapsedRealtime() - startTime));
    };

  }

  public Runnable createGroupTask() {

    return () -> {
      // Same shape as the device task, with a single region and no exception handling. E.g. homeId
      // 42 reads "s_home_data_grouplist42".
      final long startTime = SystemClock.elapsedRealtime();
      // region 解析群组
      {
        String result = PreferencesUtil.getString("s_home_data_grouplist" + homeId, "");

        if (!TextUtils.isEmpty(result)) {
          List<GroupRespBean> groups = JSONObject.parseArray(result, GroupRespBean.class);
          if (groupPlugin != null) {
            groupPlugin.getGroupCacheInstance().addGroupList(groups);
          }
        }
      }
      // endregion

      L.d(TAG, "addGroup cost:" + (SystemClock.elapsedRealtime() - startTime));
    };

  }

}
