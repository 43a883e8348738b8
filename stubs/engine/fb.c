/* Stand-in for the game's C++ engine (not in this tree): the natives of FacebookAndroidGLSocialLib.
 * Each records its name and arguments in EngineLog and does nothing else. */
#include "engine.h"

#define FB(name) Java_com_solsatra_android_ANMP_GloftR2HM_glsociallib_facebook_FacebookAndroidGLSocialLib_##name

JNIEXPORT void JNICALL FB(nativeInit)(JNIEnv *env, jclass c) {
    engine_record(env, "FacebookAndroidGLSocialLib.nativeInit()");
}

JNIEXPORT void JNICALL FB(nativeOnFBFailWithError)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeOnFBFailWithError()");
}

JNIEXPORT void JNICALL FB(nativeOnFBDataLoad)(JNIEnv *env, jclass c, jstring response) {
    char buf[3072];
    engine_record(env, "nativeOnFBDataLoad(%s)", engine_str(env, response, buf, sizeof buf));
}

JNIEXPORT void JNICALL FB(nativeOnFBDialogDidComplete)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeOnFBDialogDidComplete()");
}

JNIEXPORT void JNICALL FB(nativeOnFBDialogDidNotComplete)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeOnFBDialogDidNotComplete()");
}
