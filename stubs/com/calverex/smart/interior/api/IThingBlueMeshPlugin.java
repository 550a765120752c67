// Stand-in for the IoT home SDK's IThingBlueMeshPlugin: the Bluetooth and SIG mesh caches (meshes by id).
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.bean.BlueMeshBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface IThingBlueMeshPlugin {
    MeshCache getMeshInstance();

    SigMeshCache getSigMeshInstance();

    class MeshCache {
        private final Map<String, BlueMeshBean> meshes = new LinkedHashMap<>();

        public synchronized void updateBuleMesh(List<BlueMeshBean> list) {
            for (BlueMeshBean m : list) meshes.put(m.meshId, m);
        }
    }

    class SigMeshCache {
        private final Map<String, SigMeshBean> meshes = new LinkedHashMap<>();

        public synchronized void updateSigMesh(List<SigMeshBean> list) {
            for (SigMeshBean m : list) meshes.put(m.meshId, m);
        }
    }
}
