package com.jp.protection.pub.pro.lserver;

/**
 * Has a timeout: a lock not confirmed within it expires.
 */
public interface TimeoutHolder {

	/** @return the timeout in milliseconds */
	long getTimeout();
}
