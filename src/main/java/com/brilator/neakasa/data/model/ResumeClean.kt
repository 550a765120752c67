package com.brilator.neakasa.data.model

/**
 * Declares a class with no fields or members; instances differ only by identity.
 */
class ResumeClean
