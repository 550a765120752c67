/*
 * Names a language zip file and the MD5 expected for it.
 */
package com.brilator.neakasa.data.model.oss.version_control

data class LanguagePackageName(
        val name: String,
        val md5: String
)
