package com.brilator.neakasa.data.model

/**OTA进度*/
class OTAProgress
