/*
 * Stand-in for the COBOL runtime library (runcbl). It runs no COBOL program: it only checks what
 * CVM hands it, keeps whether the runtime is initialised, fills StatusInfo and, when asked, prints
 * one line to stdout for each request.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static int initialised = 0;
static jboolean log_messages = JNI_FALSE;

static void say(const char *format, ...)
{
	va_list args;
	if (!log_messages)
	{
		return;
	}
	va_start(args, format);
	vprintf(format, args);
	va_end(args);
	printf("\n");
	fflush(stdout);
}

/* Prints "label name" for a request that names a program. */
static void say_name(JNIEnv *env, const char *label, jstring name)
{
	const char *text = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	say("runcbl: %s %s", label, text ? text : "");
	if (text)
	{
		(*env)->ReleaseStringUTFChars(env, name, text);
	}
}

static int has_value(const char *arg)
{
	static const char *valued[] = { "-c", "-e", "+e", "-I", "-import", "-k", "-o", "+o", "-r", "-t", "-y", NULL };
	int i;
	for (i = 0; valued[i]; i++)
	{
		if (strcmp(arg, valued[i]) == 0)
		{
			return 1;
		}
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_setupJVM(JNIEnv *env, jobject cvm)
{
}

JNIEXPORT jint JNICALL Java_com_evroto_acucobolgt_CVM_acu_1initv(JNIEnv *env, jobject cvm, jobject options, jobjectArray args)
{
	char line[4096] = "";
	int count = args ? (*env)->GetArrayLength(env, args) : 0;
	int ok = count > 0;
	int wants_value = 0;
	int i;

	for (i = 0; i < count; i++)
	{
		jstring arg = (jstring)(*env)->GetObjectArrayElement(env, args, i);
		const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
		const char *shown = text ? text : "";
		if (i == 0)
		{
			ok = strcmp(shown, "runcbl") == 0 || strcmp(shown, "wrun32") == 0;
		}
		else if (wants_value)
		{
			ok = ok && shown[0] != '\0';
			wants_value = 0;
		}
		else
		{
			wants_value = has_value(shown);
		}
		if (strlen(line) + strlen(shown) + 2 < sizeof(line))
		{
			strcat(strcat(line, i ? " " : ""), shown);
		}
		if (text)
		{
			(*env)->ReleaseStringUTFChars(env, arg, text);
		}
	}
	ok = ok && !wants_value;
	say("runcbl: initialize %s", line);
	if (!ok)
	{
		return 1;
	}
	initialised = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evroto_acucobolgt_CVM_acu_1cobol(JNIEnv *env, jobject cvm, jobject options, jobjectArray parms, jobject statusInfo)
{
	jclass props = (*env)->GetObjectClass(env, options);
	jmethodID getProperty = (*env)->GetMethodID(env, props, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring name = (jstring)(*env)->CallObjectMethod(env, options, getProperty, (*env)->NewStringUTF(env, "program.name"));
	const char *text = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	int named = text && text[0] != '\0';
	int count = parms ? (*env)->GetArrayLength(env, parms) : 0;
	int call_error = 0;
	const char *message = "";
	jclass status = (*env)->GetObjectClass(env, statusInfo);

	say("runcbl: call %s with %d parameters", text ? text : "", count);
	if (text)
	{
		(*env)->ReleaseStringUTFChars(env, name, text);
	}
	if (!initialised)
	{
		call_error = 1;
		message = "runtime not initialised";
	}
	else if (!named)
	{
		call_error = 2;
		message = "no program name";
	}
	(*env)->SetIntField(env, statusInfo, (*env)->GetFieldID(env, status, "call_error", "I"), call_error);
	(*env)->SetIntField(env, statusInfo, (*env)->GetFieldID(env, status, "exit_code", "I"), 0);
	(*env)->SetIntField(env, statusInfo, (*env)->GetFieldID(env, status, "signal_number", "I"), 0);
	(*env)->SetObjectField(env, statusInfo, (*env)->GetFieldID(env, status, "exit_msg", "Ljava/lang/String;"),
		(*env)->NewStringUTF(env, message));
	return call_error;
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1cancel(JNIEnv *env, jobject cvm, jstring name)
{
	say_name(env, "cancel", name);
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1cancel_1all(JNIEnv *env, jobject cvm)
{
	say("runcbl: cancel all");
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1unload(JNIEnv *env, jobject cvm, jstring name, jint options)
{
	say_name(env, "unload", name);
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1unload_1all(JNIEnv *env, jobject cvm)
{
	say("runcbl: unload all");
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1shutdown(JNIEnv *env, jobject cvm, jint options)
{
	initialised = 0;
	say("runcbl: shutdown");
}

JNIEXPORT jboolean JNICALL Java_com_evroto_acucobolgt_CVM_LogNativeMessages(JNIEnv *env, jobject cvm, jboolean on)
{
	jboolean before = log_messages;
	log_messages = on;
	return before;
}

JNIEXPORT jint JNICALL Java_com_evroto_acucobolgt_CVM_logParams(JNIEnv *env, jobject cvm, jobjectArray objs)
{
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	jmethodID toString = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
	int count = objs ? (*env)->GetArrayLength(env, objs) : 0;
	int i;

	for (i = 0; i < count; i++)
	{
		jobject obj = (*env)->GetObjectArrayElement(env, objs, i);
		jstring text = obj ? (jstring)(*env)->CallObjectMethod(env, obj, toString) : NULL;
		const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
		printf("%s\n", chars ? chars : "null");
		fflush(stdout);
		if (chars)
		{
			(*env)->ReleaseStringUTFChars(env, text, chars);
		}
	}
	return count;
}
