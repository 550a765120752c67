package com.brilator.arouter.data
