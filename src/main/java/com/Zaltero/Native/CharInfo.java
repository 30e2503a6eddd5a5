package com.Zaltero.Native;

/**
 * Holder that native GetCharInfo fills.
 */
public class CharInfo {
}
