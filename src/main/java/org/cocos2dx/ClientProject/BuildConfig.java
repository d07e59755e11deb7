package org.cocos2dx.ClientProject;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
