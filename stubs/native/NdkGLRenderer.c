/*
 * Stand-in for the game's native engine (libNdkGLRenderer), which is not rebuilt here. It
 * implements every native method of GLRenderer and BridgeMain; each logs its name and arguments
 * through android.util.Log.i("NdkGLRenderer", ...), so a run or a test sees what reached the
 * engine. It draws nothing and checks nothing: onNdkGetSig and onNdkGetCrc only log the call.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void logf_(JNIEnv *env, const char *fmt, ...)
{
    char text[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(text, sizeof text, fmt, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "NdkGLRenderer");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

#define R(name) Java_GLRenderer_GLRenderer_##name
#define B(name) Java_com_rentevo_bridge_BridgeMain_##name

/* GLRenderer: the renderer callbacks and the activity's calls */
JNIEXPORT void JNICALL R(onSurfaceCreated)(JNIEnv *env, jobject self, jobject gl, jobject config) { logf_(env, "onSurfaceCreated"); }
JNIEXPORT void JNICALL R(onSurfaceChanged)(JNIEnv *env, jobject self, jobject gl, jint w, jint h) { logf_(env, "onSurfaceChanged(%d, %d)", w, h); }
JNIEXPORT void JNICALL R(onDrawFrame)(JNIEnv *env, jobject self, jobject gl) { }
JNIEXPORT void JNICALL R(onNdkBackPressed)(JNIEnv *env, jobject self) { logf_(env, "onNdkBackPressed"); }
JNIEXPORT void JNICALL R(onNdkTextFieldEnter)(JNIEnv *env, jobject self, jint id) { logf_(env, "onNdkTextFieldEnter(%d)", id); }
JNIEXPORT void JNICALL R(onNdkActivityResult)(JNIEnv *env, jobject self, jint r, jint e, jint s) { logf_(env, "onNdkActivityResult(%d, %d, %d)", r, e, s); }
JNIEXPORT void JNICALL R(onNdkGetSig)(JNIEnv *env, jobject self, jobject ctx) { logf_(env, "onNdkGetSig"); }
JNIEXPORT void JNICALL R(onNdkGetCrc)(JNIEnv *env, jobject self, jobject ctx) { logf_(env, "onNdkGetCrc"); }
JNIEXPORT void JNICALL R(onNdkResume)(JNIEnv *env, jobject self) { logf_(env, "onNdkResume"); }
JNIEXPORT void JNICALL R(onNdkDestroy)(JNIEnv *env, jobject self) { logf_(env, "onNdkDestroy"); }
JNIEXPORT void JNICALL R(TouchEvent)(JNIEnv *env, jobject self, jint a, jint x, jint y) { logf_(env, "TouchEvent(%d, %d, %d)", a, x, y); }
JNIEXPORT void JNICALL R(GvLocalPushCancelAll)(JNIEnv *env, jobject self) { logf_(env, "GvLocalPushCancelAll"); }
JNIEXPORT void JNICALL R(pauseBackgroundMusic)(JNIEnv *env, jobject self) { logf_(env, "pauseBackgroundMusic"); }
JNIEXPORT void JNICALL R(resumeBackgroundMusic)(JNIEnv *env, jobject self) { logf_(env, "resumeBackgroundMusic"); }
JNIEXPORT void JNICALL R(pauseMainBg)(JNIEnv *env, jobject self) { logf_(env, "pauseMainBg"); }
JNIEXPORT void JNICALL R(resumeMainBg)(JNIEnv *env, jobject self) { logf_(env, "resumeMainBg"); }

JNIEXPORT void JNICALL R(onNdkPause)(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jint isExit = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, "isExit", "I"));
    logf_(env, "onNdkPause isExit=%d", isExit);
}

JNIEXPORT jboolean JNICALL R(isBackgroundMusicPlaying)(JNIEnv *env, jobject self) { logf_(env, "isBackgroundMusicPlaying"); return JNI_FALSE; }
JNIEXPORT jboolean JNICALL R(getBgmOption)(JNIEnv *env, jobject self) { logf_(env, "getBgmOption"); return JNI_TRUE; }

/* The engine's language table: 1 English, 3 simplified and 4 traditional Chinese. */
JNIEXPORT jobjectArray JNICALL R(GetLanguageCodes)(JNIEnv *env, jobject self)
{
    static const char *codes[] = { "ko", "en", "ja", "zh-CN", "zh-TW", "de", "fr" };
    int n = sizeof codes / sizeof codes[0];
    jobjectArray table = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, table, i, (*env)->NewStringUTF(env, codes[i]));
    logf_(env, "GetLanguageCodes");
    return table;
}

/* GLRenderer statics */
JNIEXPORT void JNICALL R(setProgressMaxToNative)(JNIEnv *env, jclass cls, jint max) { logf_(env, "setProgressMaxToNative(%d)", max); }
JNIEXPORT void JNICALL R(refreshProgressToNative)(JNIEnv *env, jclass cls, jint p) { logf_(env, "refreshProgressToNative(%d)", p); }
JNIEXPORT void JNICALL R(goMainToNative)(JNIEnv *env, jclass cls) { logf_(env, "goMainToNative"); }
JNIEXPORT void JNICALL R(onPushMsg)(JNIEnv *env, jclass cls, jint id) { logf_(env, "onPushMsg(%d)", id); }
JNIEXPORT jint JNICALL R(getResVer)(JNIEnv *env, jclass cls) { logf_(env, "getResVer"); return 1; }

JNIEXPORT void JNICALL R(SendToServerCpiGiftsToNative)(JNIEnv *env, jclass cls, jbyteArray data)
{
    jsize n = (*env)->GetArrayLength(env, data);
    char text[900];
    if (n > (jsize)sizeof text - 1)
        n = sizeof text - 1;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)text);
    text[n] = 0;
    logf_(env, "SendToServerCpiGiftsToNative(%s)", text);
}

/* BridgeMain */
JNIEXPORT void JNICALL B(SetLocalizedPrice)(JNIEnv *env, jclass cls, jobjectArray prices)
{
    char text[900] = "null";
    if (prices != NULL) {
        strcpy(text, "[");
        jsize n = (*env)->GetArrayLength(env, prices);
        for (jsize i = 0; i < n; i++) {
            jstring s = (*env)->GetObjectArrayElement(env, prices, i);
            const char *c = (*env)->GetStringUTFChars(env, s, NULL);
            snprintf(text + strlen(text), sizeof text - strlen(text), "%s%s", i ? ", " : "", c);
            (*env)->ReleaseStringUTFChars(env, s, c);
        }
        strncat(text, "]", sizeof text - strlen(text) - 1);
    }
    logf_(env, "SetLocalizedPrice(%s)", text);
}

JNIEXPORT jint JNICALL B(onNdkPurchaseCheckResult)(JNIEnv *env, jobject self, jlong payload, jint state, jlong time)
{
    logf_(env, "onNdkPurchaseCheckResult(%lld, %d, %lld)", (long long)payload, state, (long long)time);
    return 0;
}

JNIEXPORT void JNICALL B(SetGoogleLogin)(JNIEnv *env, jclass cls, jboolean login) { logf_(env, "SetGoogleLogin(%s)", login ? "true" : "false"); }
JNIEXPORT void JNICALL B(SetGoogleServiceNextSetp)(JNIEnv *env, jclass cls, jboolean ok) { logf_(env, "SetGoogleServiceNextSetp(%s)", ok ? "true" : "false"); }
