/*
 * Holds the Bundle key under which FragmentControl stores each fragment's tag.
 */
package com.welrivan.mall.fragment;

/**
 * 碎片flag
 */
public class FragmentFlag {
	public static final String FLAG = "flag";
}
