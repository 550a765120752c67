/*
 * Two environment kinds, TEST and PROD, visible only inside this file.
 */
package com.brilator.ft_common.data.http

private enum class EnvType {
    TEST, PROD
}
