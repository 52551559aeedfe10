/*
 * Declares the native entry points that Java calls to reach the C++ game for quitting and for
 * full-screen ad events.
 */
package com.DorviLin.Sdk;

/**
 * 提供java和c++交互接口
 */
public class DorviLinJavaBridge {

	public static native void callFunctionQuit();
	public static native void callFunctionFullAdEvent(int type);
}
