package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean

/**
 * Passes list to setAdImage; a null list counts as empty.
 */
private fun HomeFragment.internalSetAdImage(list: List<HomeGuideBean>?) {
    setAdImage(list ?: emptyList())
}
