/*
 * Supplies the group label for an adapter position; a null label means no header text.
 */
package com.brilator.ft_common.ui.stick_header.listener;

public interface GroupListener {
    String getGroupName(int position);
}
