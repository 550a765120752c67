/*
 * Declares one callback through which a list of PairModelWrapItem devices is handed over.
 */
package com.brilator.ft_common.adapter;

import com.brilator.ft_common.data.model.PairModelWrapItem;

import java.util.List;

public interface SelectModelInterface {
    void addDevices(List<PairModelWrapItem> devices);
}
