/* Stand-in for the game's C++ engine (not in this tree): the natives of
 * glsociallib/facebook/FacebookAndroidGLSocialLib. Each only records what it received. */
#include "engine.h"

#define FB(name) Java_com_solsatra_android_ANMP_GloftR2HM_glsociallib_facebook_FacebookAndroidGLSocialLib_##name

JNIEXPORT void JNICALL FB(nativeInit)(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeInit()");
}

JNIEXPORT void JNICALL FB(nativeOnFBDataLoad)(JNIEnv *env, jclass cls, jstring response) {
    char buf[3000];
    engine_record(env, "nativeOnFBDataLoad(%s)", engine_str(env, response, buf, sizeof buf));
}

JNIEXPORT void JNICALL FB(nativeOnFBFailWithError)(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnFBFailWithError()");
}

JNIEXPORT void JNICALL FB(nativeOnFBDialogDidComplete)(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnFBDialogDidComplete()");
}

JNIEXPORT void JNICALL FB(nativeOnFBDialogDidNotComplete)(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnFBDialogDidNotComplete()");
}
