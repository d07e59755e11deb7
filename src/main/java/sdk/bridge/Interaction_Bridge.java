/*
 * Hands SDK results to Lua through one shared instance that holds the Cocos2d-x activity.
 */
package sdk.bridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 把SDK的结果交给Lua
 */
public class Interaction_Bridge {
	private static final Interaction_Bridge instance = new Interaction_Bridge();
	private Cocos2dxActivity cocos2dx;

	public static Interaction_Bridge getInstance() {
		return instance;
	}

	public void setCocos2dx(Cocos2dxActivity activity) {
		cocos2dx = activity;
	}

	/** 在引擎线程上把结果交给luaFuncId对应的Lua函数; release为true时(最后一次回调)再释放它 */
	public void callLua(final int luaFuncId, final String result, final boolean release) {
		// cocos2dx is dereferenced here, so setCocos2dx must have run first. The log line runs on
		// the caller's thread; the Lua call runs later on the GL thread.
		LogUtil.e("callLua -> luaFuncId = %d; result = %s", luaFuncId, result);
		cocos2dx.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, result);
				if (release) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
				}
			}
		});
	}
}
