/*
 * Merges a device's incoming cat litter box property snapshot into the copy held on its
 * IotDeviceDTO, entry by entry. syncCatDevice is the outer entry point: it runs the merge through
 * syncCatBinProperty and then passes the same DTO to GlobalData. The merge either clones the whole
 * incoming property when the DTO has none yet, or walks a fixed list of entries and takes over
 * each incoming one only if its time is strictly greater than the stored one. The DTO is the only
 * state involved; the object keeps no fields of its own.
 */
package com.brilator.ft_common.data.model.property_parse

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatProperty

/**
 * A stateless singleton, so it can be called from any caller without setup; all merged state is
 * written into the IotDeviceDTO argument.
 */
object CatBinParser {

    /**
     * Entry point that merges and then publishes. Passing a null catProperty ends the call at
     * once, so neither the DTO nor GlobalData is touched.
     */
    fun syncCatDevice(
        catProperty: CatProperty?,
        iotDeviceDTO: IotDeviceDTO
    ) {
        // The elvis return makes newProperty non-null from here on, so the call below never
        // receives null from this path.
        val newProperty = catProperty ?: return
        syncCatBinProperty(newProperty,iotDeviceDTO)
        // Runs only after the merge has finished, so the DTO handed to GlobalData already carries
        // the merged entries. It is the same instance the caller passed in, not a copy. Calling
        // syncCatBinProperty directly skips this step.
        GlobalData.get().setDeviceItemUnderThread(iotDeviceDTO)
    }


    // Merges the incoming values into the stored property; a value is only taken over when its time is newer.
    fun syncCatBinProperty(
        newProperty: CatProperty?,
        deviceDTO: IotDeviceDTO
    ) {
        // The method is public and checks null itself, because direct callers skip syncCatDevice's
        // own check. A null argument returns here, before isVoiceDownUpdate is changed.
        val catProperty = newProperty ?: return
        // Cleared on every call with a non-null property, on both the clone path and the merge
        // path. This happens even when every incoming entry later turns out to be stale and
        // nothing else changes.
        deviceDTO.isVoiceDownUpdate = false
        // Chooses between the two merge strategies. If the DTO has no property yet, the whole
        // incoming object is cloned in the else branch. Otherwise each listed entry is compared on
        // its own below.
        if (deviceDTO.catProperty != null) {
            // storedProperty has a nullable type even right after the null check.
            // deviceDTO.catProperty is reassigned below, so Kotlin cannot smart-cast it, which is
            // why every access uses ?. and the incoming fields use !!.
            val storedProperty = deviceDTO.catProperty
            if (catProperty.sand != null) {
                // A missing stored entry counts as time 0. For example, with no stored sand and an
                // incoming sand at time 5, the check is 0 < 5, so the entry is taken. With an
                // incoming time of 0, the check is 0 < 0, so the entry stays missing.
                val tempTimer = storedProperty?.sand?.time ?: 0
                // The comparison is strict, so a repeated update with the same time is ignored
                // even if its values differ. For example, stored time 1000 with incoming 1000
                // keeps the stored entry, while incoming 1200 replaces it.
                if (tempTimer < catProperty.sand!!.time) {
                    if (storedProperty?.sand == null) {
                        // When the stored entry is absent, the incoming entry object is assigned
                        // as is. No copy() or clone() call is made on this path.
                        storedProperty?.sand = catProperty.sand
                    } else {
                        // When a stored entry exists, that instance is kept and copy is called on
                        // it with the incoming entry. The reference held by storedProperty is not
                        // replaced.
                        storedProperty?.sand?.copy(catProperty.sand!!)
                    }
                }
            }



            // Every block from here down follows the same pattern as sand and works on its own
            // field. An incoming property that sets only one entry therefore updates only that
            // entry, and a null incoming entry leaves the stored one untouched rather than
            // clearing it.
            if (catProperty.room_of_bin != null) {
                val tempTimer = storedProperty?.room_of_bin?.time ?: 0
                if (tempTimer < catProperty.room_of_bin!!.time) {
                    if (storedProperty?.room_of_bin == null) {
                        storedProperty?.room_of_bin = catProperty.room_of_bin
                    } else {
                        storedProperty?.room_of_bin?.copy(catProperty.room_of_bin!!)
                    }
                }
            }



            // The order of these blocks does not affect the result. Each one reads and writes a
            // different field, and none depends on another's outcome.
            if (catProperty.childLockOnOff != null) {
                val tempTimer = storedProperty?.childLockOnOff?.time ?: 0
                if (tempTimer < catProperty.childLockOnOff!!.time) {
                    if (storedProperty?.childLockOnOff == null) {
                        storedProperty?.childLockOnOff = catProperty.childLockOnOff
                    } else {
                        storedProperty?.childLockOnOff?.copy(catProperty.childLockOnOff!!)
                    }
                }
            }

            // Each entry carries its own time, so one incoming snapshot can update some entries
            // and skip others. For example, incoming DND_Mode at 300 against a stored 200 is
            // taken, while another entry in the same snapshot at 100 against a stored 150 is kept.
            if (catProperty.DND_Mode != null) {
                val tempTimer = storedProperty?.DND_Mode?.time ?: 0
                if (tempTimer < catProperty.DND_Mode!!.time) {
                    if (storedProperty?.DND_Mode == null) {
                        storedProperty?.DND_Mode = catProperty.DND_Mode
                    } else {
                        storedProperty?.DND_Mode?.copy(catProperty.DND_Mode!!)
                    }
                }
            }


            if (catProperty.cleanCfg != null) {
                val tempTimer = storedProperty?.cleanCfg?.time ?: 0
                if (tempTimer < catProperty.cleanCfg!!.time) {
                    if (storedProperty?.cleanCfg == null) {
                        storedProperty?.cleanCfg = catProperty.cleanCfg
                    } else {
                        storedProperty?.cleanCfg?.copy(catProperty.cleanCfg!!)
                    }
                }
            }


            // The incoming entry is read with !! after the null check above. This relies on
            // catProperty's field not changing between the check and the read.
            if (catProperty.bucketStatus != null) {
                val tempTimer = storedProperty?.bucketStatus?.time ?: 0
                if (tempTimer < catProperty.bucketStatus!!.time) {
                    if (storedProperty?.bucketStatus == null) {
                        storedProperty?.bucketStatus = catProperty.bucketStatus
                    } else {
                        storedProperty?.bucketStatus?.copy(catProperty.bucketStatus!!)
                    }
                }
            }


            if (catProperty.netWorkStatus != null) {
                val tempTimer = storedProperty?.netWorkStatus?.time ?: 0
                if (tempTimer < catProperty.netWorkStatus!!.time) {
                    if (storedProperty?.netWorkStatus == null) {
                        storedProperty?.netWorkStatus = catProperty.netWorkStatus
                    } else {
                        storedProperty?.netWorkStatus?.copy(catProperty.netWorkStatus!!)
                    }
                }
            }

            // On the merge path, this method takes over only the fields that have a block here. To
            // add a new entry to CatProperty and have it merged when a stored property already
            // exists, add a matching block.
            if (catProperty.SN_Code != null) {
                val tempTimer = storedProperty?.SN_Code?.time ?: 0
                if (tempTimer < catProperty.SN_Code!!.time) {
                    if (storedProperty?.SN_Code == null) {
                        storedProperty?.SN_Code = catProperty.SN_Code
                    } else {
                        storedProperty?.SN_Code?.copy(catProperty.SN_Code!!)
                    }
                }
            }


            if (catProperty.timeZoneMsg != null) {
                val tempTimer = storedProperty?.timeZoneMsg?.time ?: 0
                if (tempTimer < catProperty.timeZoneMsg!!.time) {
                    if (storedProperty?.timeZoneMsg == null) {
                        storedProperty?.timeZoneMsg = catProperty.timeZoneMsg
                    } else {
                        storedProperty?.timeZoneMsg?.copy(catProperty.timeZoneMsg!!)
                    }
                }
            }

            if (catProperty.appVersion != null) {
                val tempTimer = storedProperty?.appVersion?.time ?: 0
                if (tempTimer < catProperty.appVersion!!.time) {
                    if (storedProperty?.appVersion == null) {
                        storedProperty?.appVersion = catProperty.appVersion
                    } else {
                        storedProperty?.appVersion?.copy(catProperty.appVersion!!)
                    }
                }
            }


            if (catProperty.motorMonitor != null) {
                val tempTimer = storedProperty?.motorMonitor?.time ?: 0
                if (tempTimer < catProperty.motorMonitor!!.time) {
                    if (storedProperty?.motorMonitor == null) {
                        storedProperty?.motorMonitor = catProperty.motorMonitor
                    } else {
                        storedProperty?.motorMonitor?.copy(catProperty.motorMonitor!!)
                    }
                }
            }

            if (catProperty.bitSensorVal != null) {
                val tempTimer = storedProperty?.bitSensorVal?.time ?: 0
                if (tempTimer < catProperty.bitSensorVal!!.time) {
                    if (storedProperty?.bitSensorVal == null) {
                        storedProperty?.bitSensorVal = catProperty.bitSensorVal
                    } else {
                        storedProperty?.bitSensorVal?.copy(catProperty.bitSensorVal!!)
                    }
                }
            }

            if (catProperty.autoBury != null) {
                val tempTimer = storedProperty?.autoBury?.time ?: 0
                if (tempTimer < catProperty.autoBury!!.time) {
                    if (storedProperty?.autoBury == null) {
                        storedProperty?.autoBury = catProperty.autoBury
                    } else {
                        storedProperty?.autoBury?.copy(catProperty.autoBury!!)
                    }
                }
            }

            if (catProperty.autoLevel != null) {
                val tempTimer = storedProperty?.autoLevel?.time ?: 0
                if (tempTimer < catProperty.autoLevel!!.time) {
                    if (storedProperty?.autoLevel == null) {
                        storedProperty?.autoLevel = catProperty.autoLevel
                    } else {
                        storedProperty?.autoLevel?.copy(catProperty.autoLevel!!)
                    }
                }
            }

            if (catProperty.youngCatMode != null) {
                val tempTimer = storedProperty?.youngCatMode?.time ?: 0
                if (tempTimer < catProperty.youngCatMode!!.time) {
                    if (storedProperty?.youngCatMode == null) {
                        storedProperty?.youngCatMode = catProperty.youngCatMode
                    } else {
                        storedProperty?.youngCatMode?.copy(catProperty.youngCatMode!!)
                    }
                }
            }

            // Like every block, this compares only the entries' time values. The entry's own
            // payload plays no part in deciding whether it is newer.
            if (catProperty.latestAddSandTime != null) {
                val tempTimer = storedProperty?.latestAddSandTime?.time ?: 0
                if (tempTimer < catProperty.latestAddSandTime!!.time) {
                    if (storedProperty?.latestAddSandTime == null) {
                        storedProperty?.latestAddSandTime = catProperty.latestAddSandTime
                    } else {
                        storedProperty?.latestAddSandTime?.copy(catProperty.latestAddSandTime!!)
                    }
                }
            }

            if (catProperty.cleanRecord != null) {
                val tempTimer = storedProperty?.cleanRecord?.time ?: 0
                if (tempTimer < catProperty.cleanRecord!!.time) {
                    if (storedProperty?.cleanRecord == null) {
                        storedProperty?.cleanRecord = catProperty.cleanRecord
                    } else {
                        storedProperty?.cleanRecord?.copy(catProperty.cleanRecord!!)
                    }
                }
            }

            // An older incoming entry is dropped silently. There is no return value or flag
            // telling the caller which entries were applied.
            if (catProperty.todayRecord != null) {
                val tempTimer = storedProperty?.todayRecord?.time ?: 0
                if (tempTimer < catProperty.todayRecord!!.time) {
                    if (storedProperty?.todayRecord == null) {
                        storedProperty?.todayRecord = catProperty.todayRecord
                    } else {
                        storedProperty?.todayRecord?.copy(catProperty.todayRecord!!)
                    }
                }
            }

            if (catProperty.region != null) {
                val tempTimer = storedProperty?.region?.time ?: 0
                if (tempTimer < catProperty.region!!.time) {
                    if (storedProperty?.region == null) {
                        storedProperty?.region = catProperty.region
                    } else {
                        storedProperty?.region?.copy(catProperty.region!!)
                    }
                }
            }

            if (catProperty.userOpenId != null) {
                val tempTimer = storedProperty?.userOpenId?.time ?: 0
                if (tempTimer < catProperty.userOpenId!!.time) {
                    if (storedProperty?.userOpenId == null) {
                        storedProperty?.userOpenId = catProperty.userOpenId
                    } else {
                        storedProperty?.userOpenId?.copy(catProperty.userOpenId!!)
                    }
                }
            }

            if (catProperty.beep != null) {
                val tempTimer = storedProperty?.beep?.time ?: 0
                if (tempTimer < catProperty.beep!!.time) {
                    if (storedProperty?.beep == null) {
                        storedProperty?.beep = catProperty.beep
                    } else {
                        storedProperty?.beep?.copy(catProperty.beep!!)
                    }
                }
            }

            if (catProperty.binFullWaitReset != null) {
                val tempTimer = storedProperty?.binFullWaitReset?.time ?: 0
                if (tempTimer < catProperty.binFullWaitReset!!.time) {
                    if (storedProperty?.binFullWaitReset == null) {
                        storedProperty?.binFullWaitReset = catProperty.binFullWaitReset
                    } else {
                        storedProperty?.binFullWaitReset?.copy(catProperty.binFullWaitReset!!)
                    }
                }
            }

            // A stored entry's time only moves forward through this method. A later update with a
            // smaller time, such as after a device clock reset, is not taken for that entry.
            if (catProperty.is12HourFormat != null) {
                val tempTimer = storedProperty?.is12HourFormat?.time ?: 0
                if (tempTimer < catProperty.is12HourFormat!!.time) {
                    if (storedProperty?.is12HourFormat == null) {
                        storedProperty?.is12HourFormat = catProperty.is12HourFormat
                    } else {
                        storedProperty?.is12HourFormat?.copy(catProperty.is12HourFormat!!)
                    }
                }
            }

            if (catProperty.silentMode != null) {
                val tempTimer = storedProperty?.silentMode?.time ?: 0
                if (tempTimer < catProperty.silentMode!!.time) {
                    if (storedProperty?.silentMode == null) {
                        storedProperty?.silentMode = catProperty.silentMode
                    } else {
                        storedProperty?.silentMode?.copy(catProperty.silentMode!!)
                    }
                }
            }

            if (catProperty.autoForceInit != null) {
                val tempTimer = storedProperty?.autoForceInit?.time ?: 0
                if (tempTimer < catProperty.autoForceInit!!.time) {
                    if (storedProperty?.autoForceInit == null) {
                        storedProperty?.autoForceInit = catProperty.autoForceInit
                    } else {
                        storedProperty?.autoForceInit?.copy(catProperty.autoForceInit!!)
                    }
                }
            }

            if (catProperty.lastWasteCleanTime != null) {
                val tempTimer = storedProperty?.lastWasteCleanTime?.time ?: 0
                if (tempTimer < catProperty.lastWasteCleanTime!!.time) {
                    if (storedProperty?.lastWasteCleanTime == null) {
                        storedProperty?.lastWasteCleanTime = catProperty.lastWasteCleanTime
                    } else {
                        storedProperty?.lastWasteCleanTime?.copy(catProperty.lastWasteCleanTime!!)
                    }
                }
            }
            // Same rule as the block above: the stored time defaults to 0 and the incoming time
            // must be strictly greater to be taken.
            if (catProperty.lastWasteWashTime != null) {
                val tempTimer = storedProperty?.lastWasteWashTime?.time ?: 0
                if (tempTimer < catProperty.lastWasteWashTime!!.time) {
                    if (storedProperty?.lastWasteWashTime == null) {
                        storedProperty?.lastWasteWashTime = catProperty.lastWasteWashTime
                    } else {
                        storedProperty?.lastWasteWashTime?.copy(catProperty.lastWasteWashTime!!)
                    }
                }
            }
            if (catProperty.bIntrptRangeDet != null) {
                val tempTimer = storedProperty?.bIntrptRangeDet?.time ?: 0
                if (tempTimer < catProperty.bIntrptRangeDet!!.time) {
                    if (storedProperty?.bIntrptRangeDet == null) {
                        storedProperty?.bIntrptRangeDet = catProperty.bIntrptRangeDet
                    } else {
                        storedProperty?.bIntrptRangeDet?.copy(catProperty.bIntrptRangeDet!!)
                    }
                }
            }

            // When storedProperty's entry is null, the assignment below relies on storedProperty
            // itself being non-null. Here it was read right after the non-null check on
            // deviceDTO.catProperty.
            if (catProperty.bToiletReminder != null) {
                val tempTimer = storedProperty?.bToiletReminder?.time ?: 0
                if (tempTimer < catProperty.bToiletReminder!!.time) {
                    if (storedProperty?.bToiletReminder == null) {
                        storedProperty?.bToiletReminder = catProperty.bToiletReminder
                    } else {
                        storedProperty?.bToiletReminder?.copy(catProperty.bToiletReminder!!)
                    }
                }
            }

            if (catProperty.bSandLackBan != null) {
                val tempTimer = storedProperty?.bSandLackBan?.time ?: 0
                if (tempTimer < catProperty.bSandLackBan!!.time) {
                    if (storedProperty?.bSandLackBan == null) {
                        storedProperty?.bSandLackBan = catProperty.bSandLackBan
                    } else {
                        storedProperty?.bSandLackBan?.copy(catProperty.bSandLackBan!!)
                    }
                }
            }

            // This is the last listed entry. After it, the merge path makes no further changes,
            // and the method returns without touching deviceDTO.catProperty itself.
            if (catProperty.bRegionLock != null) {
                val tempTimer = storedProperty?.bRegionLock?.time ?: 0
                if (tempTimer < catProperty.bRegionLock!!.time) {
                    if (storedProperty?.bRegionLock == null) {
                        storedProperty?.bRegionLock = catProperty.bRegionLock
                    } else {
                        storedProperty?.bRegionLock?.copy(catProperty.bRegionLock!!)
                    }
                }
            }

        } else {
            // The first snapshot for a device is stored through clone(), so the DTO does not hold
            // the caller's incoming object itself. No per-entry time check runs on this path, so
            // every entry is taken as it arrives, including entries with time 0 or null entries.
            deviceDTO.catProperty = catProperty.clone()
        }

    }
}
