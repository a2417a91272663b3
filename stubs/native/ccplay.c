/* Stand-in for the game's native library libccplay.so: implements the com.sdk.AdManager natives and prints each call with its arguments, so a run shows what the game received. */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    printf("ccplay: %s(\"%s\", \"%s\")\n", name, a ? a : "null", b ? b : "null");
    fflush(stdout);
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_give_1reward(JNIEnv *env, jclass cls, jint reward_id) {
    printf("ccplay: give_reward(%d)\n", (int) reward_id);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_sdk_AdManager_unlockMods(JNIEnv *env, jclass cls, jint reward_id) {
    printf("ccplay: unlockMods(%d)\n", (int) reward_id);
    fflush(stdout);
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
