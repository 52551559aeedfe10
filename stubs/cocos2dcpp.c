/*
 * Stand-in for the native game libcocos2dcpp, which is not part of this project. It holds only the
 * two natives of com.DorviLin.Sdk.DorviLinJavaBridge and logs what each got through
 * android.util.Log.i under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info,
            (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_DorviLin_Sdk_DorviLinJavaBridge_callFunctionQuit(JNIEnv *env, jclass bridge)
{
    log_call(env, "callFunctionQuit");
}

JNIEXPORT void JNICALL Java_com_DorviLin_Sdk_DorviLinJavaBridge_callFunctionFullAdEvent(JNIEnv *env, jclass bridge, jint type)
{
    char message[48];
    snprintf(message, sizeof message, "callFunctionFullAdEvent %d", (int) type);
    log_call(env, message);
}
