// Stand-in for cocos2d-x's Lua bridge: there is no Lua here, so each call is recorded in order in
// s_calls ("call <id> <value>", "global <name> <value>", "release <id>") and logged.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    public static final List<String> s_calls = Collections.synchronizedList(new ArrayList<String>());

    private static int record(String call) {
        s_calls.add(call);
        Log.i(TAG, call);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("call " + luaFunctionId + " " + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record("global " + luaFunctionName + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return record("release " + luaFunctionId);
    }
}
