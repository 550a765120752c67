package com.brilator.neakasa.util.multi_language

//属性名 和 对应的资源id
class TextPair(var attributeName: String, var resId: Int)
