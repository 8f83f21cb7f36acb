package com.belmerex.util;

/**
 * The checks of TextUtil, under the name most callers use.
 *
 */
public class StringUtil extends TextUtil
{
}
