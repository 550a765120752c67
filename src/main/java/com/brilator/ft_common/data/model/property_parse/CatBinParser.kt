package com.brilator.ft_common.data.model.property_parse

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatProperty

/**
 * This object holds no state of its own. All merged data lives in the IotDeviceDTO passed in, and
 * the result is published through GlobalData.
 */
object CatBinParser {

    fun syncCatDevice(
        catProperty: CatProperty?,
        iotDeviceDTO: IotDeviceDTO
    ) {
        // A null property returns before anything is merged or published, so GlobalData keeps
        // whichever device it held.
        val newProperty = catProperty ?: return
        // The merge runs before publishing, so anything reading deviceItemUnderThread sees the
        // merged values. The device is published even when no incoming field was newer.
        syncCatBinProperty(newProperty,iotDeviceDTO)
        // This publishes the same iotDeviceDTO instance that was just merged into, not a separate
        // copy.
        GlobalData.get().setDeviceItemUnderThread(iotDeviceDTO)
    }


    // Merges the incoming values into the stored property; a value is only taken over when its time is newer.
    fun syncCatBinProperty(
        newProperty: CatProperty?,
        deviceDTO: IotDeviceDTO
    ) {
        // A null input returns before the flag below is reset, so voiceDownUpdate keeps its
        // previous value in that case.
        val catProperty = newProperty ?: return
        // This is cleared on every non-null merge, whether or not any field is taken over.
        deviceDTO.isVoiceDownUpdate = false
        // If nothing is stored yet, the whole incoming object is taken and every time field is
        // ignored. The time comparison only applies once a stored property exists.
        if (deviceDTO.catProperty != null) {
            // far has a nullable type even right after the null check. deviceDTO.catProperty is
            // reassigned below, so Kotlin cannot smart-cast it, which is why every access uses ?.
            // and the incoming fields use !!.
            val far = deviceDTO.catProperty
            if (catProperty.sand != null) {
                // A missing stored field counts as time 0. Any incoming value with a positive time
                // is therefore taken. An incoming value with time 0 or less is dropped, even
                // though nothing is stored for that field.
                val tempTimer = far?.sand?.time ?: 0
                // The comparison is strict, so equal times keep the stored value and a repeated
                // update changes nothing. Stored 1000 and incoming 1000 keeps the stored value;
                // incoming 1001 is taken.
                if (tempTimer < catProperty.sand!!.time) {
                    if (far?.sand == null) {
                        // When the stored field is empty, the incoming field object itself is
                        // attached rather than a copy. Later changes made to that object through
                        // the caller's reference show up in the stored property.
                        far?.sand = catProperty.sand
                    } else {
                        // When the field is already present, copy is called on the existing
                        // instance and the field is not reassigned. The stored property keeps the
                        // same object for this field across merges.
                        far?.sand?.copy(catProperty.sand!!)
                    }
                }
            }



            // Each field below follows the same rule as sand and is checked on its own. One
            // incoming object may update some fields and leave older or absent ones untouched, and
            // a null incoming field never clears a stored one.
            if (catProperty.room_of_bin != null) {
                val tempTimer = far?.room_of_bin?.time ?: 0
                if (tempTimer < catProperty.room_of_bin!!.time) {
                    if (far?.room_of_bin == null) {
                        far?.room_of_bin = catProperty.room_of_bin
                    } else {
                        far?.room_of_bin?.copy(catProperty.room_of_bin!!)
                    }
                }
            }



            if (catProperty.childLockOnOff != null) {
                val tempTimer = far?.childLockOnOff?.time ?: 0
                if (tempTimer < catProperty.childLockOnOff!!.time) {
                    if (far?.childLockOnOff == null) {
                        far?.childLockOnOff = catProperty.childLockOnOff
                    } else {
                        far?.childLockOnOff?.copy(catProperty.childLockOnOff!!)
                    }
                }
            }

            if (catProperty.DND_Mode != null) {
                val tempTimer = far?.DND_Mode?.time ?: 0
                if (tempTimer < catProperty.DND_Mode!!.time) {
                    if (far?.DND_Mode == null) {
                        far?.DND_Mode = catProperty.DND_Mode
                    } else {
                        far?.DND_Mode?.copy(catProperty.DND_Mode!!)
                    }
                }
            }


            if (catProperty.cleanCfg != null) {
                val tempTimer = far?.cleanCfg?.time ?: 0
                if (tempTimer < catProperty.cleanCfg!!.time) {
                    if (far?.cleanCfg == null) {
                        far?.cleanCfg = catProperty.cleanCfg
                    } else {
                        far?.cleanCfg?.copy(catProperty.cleanCfg!!)
                    }
                }
            }


            if (catProperty.bucketStatus != null) {
                val tempTimer = far?.bucketStatus?.time ?: 0
                if (tempTimer < catProperty.bucketStatus!!.time) {
                    if (far?.bucketStatus == null) {
                        far?.bucketStatus = catProperty.bucketStatus
                    } else {
                        far?.bucketStatus?.copy(catProperty.bucketStatus!!)
                    }
                }
            }


            if (catProperty.netWorkStatus != null) {
                val tempTimer = far?.netWorkStatus?.time ?: 0
                if (tempTimer < catProperty.netWorkStatus!!.time) {
                    if (far?.netWorkStatus == null) {
                        far?.netWorkStatus = catProperty.netWorkStatus
                    } else {
                        far?.netWorkStatus?.copy(catProperty.netWorkStatus!!)
                    }
                }
            }

            if (catProperty.SN_Code != null) {
                val tempTimer = far?.SN_Code?.time ?: 0
                if (tempTimer < catProperty.SN_Code!!.time) {
                    if (far?.SN_Code == null) {
                        far?.SN_Code = catProperty.SN_Code
                    } else {
                        far?.SN_Code?.copy(catProperty.SN_Code!!)
                    }
                }
            }


            if (catProperty.timeZoneMsg != null) {
                val tempTimer = far?.timeZoneMsg?.time ?: 0
                if (tempTimer < catProperty.timeZoneMsg!!.time) {
                    if (far?.timeZoneMsg == null) {
                        far?.timeZoneMsg = catProperty.timeZoneMsg
                    } else {
                        far?.timeZoneMsg?.copy(catProperty.timeZoneMsg!!)
                    }
                }
            }

            if (catProperty.appVersion != null) {
                val tempTimer = far?.appVersion?.time ?: 0
                if (tempTimer < catProperty.appVersion!!.time) {
                    if (far?.appVersion == null) {
                        far?.appVersion = catProperty.appVersion
                    } else {
                        far?.appVersion?.copy(catProperty.appVersion!!)
                    }
                }
            }


            if (catProperty.motorMonitor != null) {
                val tempTimer = far?.motorMonitor?.time ?: 0
                if (tempTimer < catProperty.motorMonitor!!.time) {
                    if (far?.motorMonitor == null) {
                        far?.motorMonitor = catProperty.motorMonitor
                    } else {
                        far?.motorMonitor?.copy(catProperty.motorMonitor!!)
                    }
                }
            }

            if (catProperty.bitSensorVal != null) {
                val tempTimer = far?.bitSensorVal?.time ?: 0
                if (tempTimer < catProperty.bitSensorVal!!.time) {
                    if (far?.bitSensorVal == null) {
                        far?.bitSensorVal = catProperty.bitSensorVal
                    } else {
                        far?.bitSensorVal?.copy(catProperty.bitSensorVal!!)
                    }
                }
            }

            if (catProperty.autoBury != null) {
                val tempTimer = far?.autoBury?.time ?: 0
                if (tempTimer < catProperty.autoBury!!.time) {
                    if (far?.autoBury == null) {
                        far?.autoBury = catProperty.autoBury
                    } else {
                        far?.autoBury?.copy(catProperty.autoBury!!)
                    }
                }
            }

            if (catProperty.autoLevel != null) {
                val tempTimer = far?.autoLevel?.time ?: 0
                if (tempTimer < catProperty.autoLevel!!.time) {
                    if (far?.autoLevel == null) {
                        far?.autoLevel = catProperty.autoLevel
                    } else {
                        far?.autoLevel?.copy(catProperty.autoLevel!!)
                    }
                }
            }

            if (catProperty.youngCatMode != null) {
                val tempTimer = far?.youngCatMode?.time ?: 0
                if (tempTimer < catProperty.youngCatMode!!.time) {
                    if (far?.youngCatMode == null) {
                        far?.youngCatMode = catProperty.youngCatMode
                    } else {
                        far?.youngCatMode?.copy(catProperty.youngCatMode!!)
                    }
                }
            }

            if (catProperty.latestAddSandTime != null) {
                val tempTimer = far?.latestAddSandTime?.time ?: 0
                if (tempTimer < catProperty.latestAddSandTime!!.time) {
                    if (far?.latestAddSandTime == null) {
                        far?.latestAddSandTime = catProperty.latestAddSandTime
                    } else {
                        far?.latestAddSandTime?.copy(catProperty.latestAddSandTime!!)
                    }
                }
            }

            if (catProperty.cleanRecord != null) {
                val tempTimer = far?.cleanRecord?.time ?: 0
                if (tempTimer < catProperty.cleanRecord!!.time) {
                    if (far?.cleanRecord == null) {
                        far?.cleanRecord = catProperty.cleanRecord
                    } else {
                        far?.cleanRecord?.copy(catProperty.cleanRecord!!)
                    }
                }
            }

            if (catProperty.todayRecord != null) {
                val tempTimer = far?.todayRecord?.time ?: 0
                if (tempTimer < catProperty.todayRecord!!.time) {
                    if (far?.todayRecord == null) {
                        far?.todayRecord = catProperty.todayRecord
                    } else {
                        far?.todayRecord?.copy(catProperty.todayRecord!!)
                    }
                }
            }

            if (catProperty.region != null) {
                val tempTimer = far?.region?.time ?: 0
                if (tempTimer < catProperty.region!!.time) {
                    if (far?.region == null) {
                        far?.region = catProperty.region
                    } else {
                        far?.region?.copy(catProperty.region!!)
                    }
                }
            }

            if (catProperty.userOpenId != null) {
                val tempTimer = far?.userOpenId?.time ?: 0
                if (tempTimer < catProperty.userOpenId!!.time) {
                    if (far?.userOpenId == null) {
                        far?.userOpenId = catProperty.userOpenId
                    } else {
                        far?.userOpenId?.copy(catProperty.userOpenId!!)
                    }
                }
            }

            if (catProperty.beep != null) {
                val tempTimer = far?.beep?.time ?: 0
                if (tempTimer < catProperty.beep!!.time) {
                    if (far?.beep == null) {
                        far?.beep = catProperty.beep
                    } else {
                        far?.beep?.copy(catProperty.beep!!)
                    }
                }
            }

            if (catProperty.binFullWaitReset != null) {
                val tempTimer = far?.binFullWaitReset?.time ?: 0
                if (tempTimer < catProperty.binFullWaitReset!!.time) {
                    if (far?.binFullWaitReset == null) {
                        far?.binFullWaitReset = catProperty.binFullWaitReset
                    } else {
                        far?.binFullWaitReset?.copy(catProperty.binFullWaitReset!!)
                    }
                }
            }

            if (catProperty.is12HourFormat != null) {
                val tempTimer = far?.is12HourFormat?.time ?: 0
                if (tempTimer < catProperty.is12HourFormat!!.time) {
                    if (far?.is12HourFormat == null) {
                        far?.is12HourFormat = catProperty.is12HourFormat
                    } else {
                        far?.is12HourFormat?.copy(catProperty.is12HourFormat!!)
                    }
                }
            }

            if (catProperty.silentMode != null) {
                val tempTimer = far?.silentMode?.time ?: 0
                if (tempTimer < catProperty.silentMode!!.time) {
                    if (far?.silentMode == null) {
                        far?.silentMode = catProperty.silentMode
                    } else {
                        far?.silentMode?.copy(catProperty.silentMode!!)
                    }
                }
            }

            if (catProperty.autoForceInit != null) {
                val tempTimer = far?.autoForceInit?.time ?: 0
                if (tempTimer < catProperty.autoForceInit!!.time) {
                    if (far?.autoForceInit == null) {
                        far?.autoForceInit = catProperty.autoForceInit
                    } else {
                        far?.autoForceInit?.copy(catProperty.autoForceInit!!)
                    }
                }
            }

            if (catProperty.lastWasteCleanTime != null) {
                val tempTimer = far?.lastWasteCleanTime?.time ?: 0
                if (tempTimer < catProperty.lastWasteCleanTime!!.time) {
                    if (far?.lastWasteCleanTime == null) {
                        far?.lastWasteCleanTime = catProperty.lastWasteCleanTime
                    } else {
                        far?.lastWasteCleanTime?.copy(catProperty.lastWasteCleanTime!!)
                    }
                }
            }
            if (catProperty.lastWasteWashTime != null) {
                val tempTimer = far?.lastWasteWashTime?.time ?: 0
                if (tempTimer < catProperty.lastWasteWashTime!!.time) {
                    if (far?.lastWasteWashTime == null) {
                        far?.lastWasteWashTime = catProperty.lastWasteWashTime
                    } else {
                        far?.lastWasteWashTime?.copy(catProperty.lastWasteWashTime!!)
                    }
                }
            }
            if (catProperty.bIntrptRangeDet != null) {
                val tempTimer = far?.bIntrptRangeDet?.time ?: 0
                if (tempTimer < catProperty.bIntrptRangeDet!!.time) {
                    if (far?.bIntrptRangeDet == null) {
                        far?.bIntrptRangeDet = catProperty.bIntrptRangeDet
                    } else {
                        far?.bIntrptRangeDet?.copy(catProperty.bIntrptRangeDet!!)
                    }
                }
            }

            if (catProperty.bToiletReminder != null) {
                val tempTimer = far?.bToiletReminder?.time ?: 0
                if (tempTimer < catProperty.bToiletReminder!!.time) {
                    if (far?.bToiletReminder == null) {
                        far?.bToiletReminder = catProperty.bToiletReminder
                    } else {
                        far?.bToiletReminder?.copy(catProperty.bToiletReminder!!)
                    }
                }
            }

            if (catProperty.bSandLackBan != null) {
                val tempTimer = far?.bSandLackBan?.time ?: 0
                if (tempTimer < catProperty.bSandLackBan!!.time) {
                    if (far?.bSandLackBan == null) {
                        far?.bSandLackBan = catProperty.bSandLackBan
                    } else {
                        far?.bSandLackBan?.copy(catProperty.bSandLackBan!!)
                    }
                }
            }

            if (catProperty.bRegionLock != null) {
                val tempTimer = far?.bRegionLock?.time ?: 0
                if (tempTimer < catProperty.bRegionLock!!.time) {
                    if (far?.bRegionLock == null) {
                        far?.bRegionLock = catProperty.bRegionLock
                    } else {
                        far?.bRegionLock?.copy(catProperty.bRegionLock!!)
                    }
                }
            }

        } else {
            // The clone is stored, not the incoming instance. The top-level stored object is
            // therefore a different instance from the one the caller passed in.
            deviceDTO.catProperty = catProperty.clone()
        }

    }
}
