/*
 * Empty subclass of androidx FileProvider, inheriting all of its behavior unchanged.
 */
package com.brilator.neakasa.receiver;

import androidx.core.content.FileProvider;

public class  MyFileProvider extends FileProvider {
}
