/*
 * Stand-in for the device maker's native library "OemUtil", which can't be had.
 * It is not the maker's code: it gives com.garritra.autoanswer.util.OemUtil's native
 * methods the plainest working behaviour so the app runs under Robolectric.
 *  - oem_func_1 .. oem_func_6: the device's call-control hooks; there is no such device here,
 *    so they do nothing.
 *  - oem_func_7: the server traffic cipher; the bytes pass unchanged (the stand-in server in
 *    stubs/server reads and answers the same plain Base64 JSON).
 *  - oem_func_8: reads the tag payload bytes as UTF-8 text and returns
 *    new TagPayload(text, null, null).
 */
#include <jni.h>

#define HOOK(n) \
    JNIEXPORT void JNICALL Java_com_garritra_autoanswer_util_OemUtil_oem_1func_1##n( \
            JNIEnv *env, jclass cls, jobject ctx) { (void) env; (void) cls; (void) ctx; }

HOOK(1)
HOOK(2)
HOOK(3)
HOOK(4)
HOOK(5)
HOOK(6)

JNIEXPORT jbyteArray JNICALL Java_com_garritra_autoanswer_util_OemUtil_oem_1func_17(
        JNIEnv *env, jclass cls, jobject ctx, jbyteArray data, jboolean isOps) {
    (void) env; (void) cls; (void) ctx; (void) isOps;
    return data;
}

JNIEXPORT jobject JNICALL Java_com_garritra_autoanswer_util_OemUtil_oem_1func_18(
        JNIEnv *env, jclass cls, jobject ctx, jbyteArray tagBytes, jbyteArray payload) {
    (void) cls; (void) ctx; (void) tagBytes;
    if (payload == NULL) {
        return NULL;
    }
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID stringInit = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
    jstring text = (jstring) (*env)->NewObject(env, stringClass, stringInit, payload,
            (*env)->NewStringUTF(env, "UTF-8"));
    if (text == NULL) {
        return NULL;
    }
    jclass payloadClass = (*env)->FindClass(env, "com/garritra/autoanswer/nfc/TagPayload");
    jmethodID payloadInit = (*env)->GetMethodID(env, payloadClass, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, payloadClass, payloadInit, text, NULL, NULL);
}
