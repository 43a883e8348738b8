/* Stand-in for the game's C++ engine (not in this tree). It does none of the engine's work:
 * each native method of the built code records its name and arguments in EngineLog. */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include "engine.h"

void engine_record(JNIEnv *env, const char *fmt, ...) {
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "com/solsatra/android/ANMP/GloftR2HM/EngineLog");
    if (log == NULL) return;
    jmethodID received = (*env)->GetStaticMethodID(env, log, "received", "(Ljava/lang/String;)V");
    if (received == NULL) return;
    jstring s = (*env)->NewStringUTF(env, line);
    if (s == NULL) return;
    (*env)->CallStaticVoidMethod(env, log, received, s);
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, log);
}

const char *engine_str(JNIEnv *env, jstring s, char *buf, size_t n) {
    if (s == NULL) {
        snprintf(buf, n, "null");
        return buf;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", c == NULL ? "" : c);
    if (c != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

const char *engine_obj(JNIEnv *env, jobject o, char *buf, size_t n) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, str, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring s = (jstring) (*env)->CallStaticObjectMethod(env, str, valueOf, o);
    engine_str(env, s, buf, n);
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, str);
    return buf;
}
