/*
 * A fixed set of four values, one per wifi authentication scheme.
 */
package com.brilator.ft_common.util.wifiutils;

/**
 * 身份验证类型
 */
public enum TypeEnum {
    OPEN, WEP, PSK, EAP;
}
