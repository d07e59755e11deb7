/*
 * Stand-in for the cocos2d-x Lua bridge (the engine and its Lua VM are not rebuilt here):
 * it logs, under the tag "Lua", what the Lua function would be given.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", "call " + luaFunctionId + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i("Lua", "release " + luaFunctionId);
		return 0;
	}
}
