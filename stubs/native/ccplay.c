/* Stand-in for the game's native library libccplay.so: implements the com.sdk.AdManager natives and prints each call with its arguments on the JVM's System.out, so a run shows what the game received, in order with the app's own output. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void print_call(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    size_t size = strlen(name) + (a ? strlen(a) : 4) + (b ? strlen(b) : 4) + 32;
    char *line = malloc(size);
    snprintf(line, size, "ccplay: %s(\"%s\", \"%s\")", name, a ? a : "null", b ? b : "null");
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
    say(env, line);
    free(line);
}

static void print_int(JNIEnv *env, const char *name, jint value) {
    char line[64];
    snprintf(line, sizeof line, "ccplay: %s(%d)", name, (int) value);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_give_1reward(JNIEnv *env, jclass cls, jint reward_id) {
    print_int(env, "give_reward", reward_id);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_unlockMods(JNIEnv *env, jclass cls, jint mod_id) {
    print_int(env, "unlockMods", mod_id);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_refreshMods(JNIEnv *env, jclass cls, jstring workshop, jstring files) {
    print_call(env, "refreshMods", workshop, files);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_refreshSaves(JNIEnv *env, jclass cls, jstring workshop, jstring files) {
    print_call(env, "refreshSaves", workshop, files);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_refreshMaps(JNIEnv *env, jclass cls, jstring workshop, jstring files) {
    print_call(env, "refreshMaps", workshop, files);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_refreshWorlds(JNIEnv *env, jclass cls, jstring workshop, jstring files) {
    print_call(env, "refreshWorlds", workshop, files);
}
