/*
 * Stand-in for the engine's native library (cocos2dlua). It answers the project's JNI natives
 * from Java system properties: cocos.debug and cocos.landscape ("true" or not), and
 * sdkconfigs.<table>.<key>.<col> for SdkUtils.getConfigValue ("" when unset).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring getProperty(JNIEnv *env, const char *name, const char *def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, system, get,
        (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, def));
}

static jboolean isTrue(JNIEnv *env, const char *name) {
    jstring value = getProperty(env, name, "false");
    const char *s = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean result = strcmp(s, "true") == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, value, s);
    return result;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    return isTrue(env, "cocos.debug");
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    return isTrue(env, "cocos.landscape");
}

JNIEXPORT jstring JNICALL Java_com_welrelio_sdkconfigs_SdkUtils_getConfigValue(JNIEnv *env, jclass cls,
        jstring table, jstring key, jint col) {
    const char *t = (*env)->GetStringUTFChars(env, table, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    char name[1024];
    snprintf(name, sizeof(name), "sdkconfigs.%s.%s.%d", t, k, (int)col);
    (*env)->ReleaseStringUTFChars(env, table, t);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return getProperty(env, name, "");
}
