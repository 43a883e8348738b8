/* Stand-in for the game's C++ engine (not in this tree): the natives of Game, GameRenderer and
 * GameGLSurfaceView. Each records its name and arguments in EngineLog and does nothing else. */
#include "engine.h"

#define GAME(name) Java_com_solsatra_android_ANMP_GloftR2HM_Game_##name

JNIEXPORT void JNICALL GAME(nativeInit)(JNIEnv *env, jclass c) {
    engine_record(env, "Game.nativeInit()");
}

JNIEXPORT void JNICALL GAME(nativeShowAlertClick)(JNIEnv *env, jclass c, jint option) {
    engine_record(env, "nativeShowAlertClick(%d)", option);
}

JNIEXPORT void JNICALL GAME(nativeFinishUseHardIME)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeFinishUseHardIME()");
}

JNIEXPORT void JNICALL GAME(nativeLoginGLLiveSuccess)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeLoginGLLiveSuccess()");
}

JNIEXPORT void JNICALL GAME(nativeUrlRequestDone)(JNIEnv *env, jclass c, jstring response) {
    char buf[2048];
    engine_record(env, "nativeUrlRequestDone(%s)", engine_str(env, response, buf, sizeof buf));
}

#define RENDERER(name) Java_com_solsatra_android_ANMP_GloftR2HM_GameRenderer_##name

JNIEXPORT void JNICALL RENDERER(nativeInit)(JNIEnv *env, jclass c, jint manufacturer, jint w, jint h, jstring version) {
    char buf[256];
    engine_record(env, "nativeInit(%d, %d, %d, %s)", manufacturer, w, h, engine_str(env, version, buf, sizeof buf));
}

JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeRender()");
}

JNIEXPORT void JNICALL RENDERER(nativeDestroy)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeDestroy()");
}

JNIEXPORT void JNICALL RENDERER(nativeResize)(JNIEnv *env, jclass c, jint w, jint h) {
    engine_record(env, "nativeResize(%d, %d)", w, h);
}

#define VIEW(name) Java_com_solsatra_android_ANMP_GloftR2HM_GameGLSurfaceView_##name

JNIEXPORT void JNICALL VIEW(nativeOnWindowFocusGain)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeOnWindowFocusGain()");
}

JNIEXPORT void JNICALL VIEW(nativeOnWindowFocusLost)(JNIEnv *env, jclass c) {
    engine_record(env, "nativeOnWindowFocusLost()");
}
