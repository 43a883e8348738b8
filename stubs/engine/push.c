/* Stand-in for the game's C++ engine (not in this tree): the push natives of
 * PushNotification.C2DMAndroidUtils. Each only records what it received. */
#include "engine.h"

JNIEXPORT void JNICALL
Java_com_solsatra_android_ANMP_GloftR2HM_PushNotification_C2DMAndroidUtils_nativeInit(JNIEnv *env, jclass cls) {
    engine_record(env, "C2DMAndroidUtils.nativeInit()");
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_ANMP_GloftR2HM_PushNotification_C2DMAndroidUtils_nativeCallBack(JNIEnv *env, jclass cls,
        jint funcType, jint result, jobject data) {
    char buf[2048];
    engine_record(env, "nativeCallBack(%d, %d, %s)", funcType, result, engine_obj(env, data, buf, sizeof buf));
}
