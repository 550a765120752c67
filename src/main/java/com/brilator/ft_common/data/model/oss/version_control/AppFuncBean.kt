package com.brilator.ft_common.data.model.oss.version_control

/**
 * One entry of the remote app function list; the app only checks that the list parses.
 */
class AppFuncBean
