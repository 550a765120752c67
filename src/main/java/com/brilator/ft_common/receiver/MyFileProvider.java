package com.brilator.ft_common.receiver;

import androidx.core.content.FileProvider;

/**
 * FileProvider的简单封装类
 */
public class MyFileProvider extends FileProvider {
}
