package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean

/**
 * Passes list through unchanged, null included, to setAdImage.
 */
private fun HomeFragment.internalSetAdImage(list: List<HomeGuideBean>?) {
    setAdImage(list)
}
