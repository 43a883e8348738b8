/* Stand-in for the game's C++ engine (not in this tree): shared helpers of the stubs/engine C files.
 * Each native method only records what it received, through EngineLog.received(String). */
#ifndef ENGINE_STUB_H
#define ENGINE_STUB_H
#include <jni.h>

/* Records one call: printf-style line handed to EngineLog.received. */
void engine_record(JNIEnv *env, const char *fmt, ...);
/* Copies a Java string (or "null") into buf. */
const char *engine_str(JNIEnv *env, jstring s, char *buf, size_t n);
/* Copies String.valueOf(obj) into buf. */
const char *engine_obj(JNIEnv *env, jobject o, char *buf, size_t n);

#endif
