/*
 * Stand-in for the cocos2d-x engine's helper, which is not part of this project. There is no GL
 * thread, so runOnGLThread runs the task at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void runOnGLThread(final Runnable r) {
		r.run();
	}
}
