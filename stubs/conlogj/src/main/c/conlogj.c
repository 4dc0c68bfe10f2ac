/*
 * Stand-in for the NetWare server console, as Conlog (001) reaches it through its native
 * library "conlogj" (../shared/hosts.md section 2). Not NetWare's code: a plain console
 * for this machine, built by the build (stubs/conlogj/pom.xml) with gcc against the JDK.
 *
 * - The console screen: SendCommand's command line is echoed ("host:command") and run by
 *   /bin/sh; its output lines follow. A backspace byte takes a character off the console's
 *   command line, as a key pressed at the server would.
 * - The logger screen: the lines of the file named by $CONLOGJ_LOGGER (default
 *   sys:/etc/logger.txt), then each line appended to it.
 * - Each screen queues its lines, 80 bytes a row; GetNextScreenLine hands out those of the
 *   selected screen. While the client is active, one line is written to Conlog's server
 *   socket (SetConlogServerPort) per new row, and again every 250 ms while rows wait.
 * - IsInstanceRunning: 1 while another process holds the lock file $CONLOGJ_LOCK
 *   (default sys:/tmp/<procName>.lck).
 */
#include <jni.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/socket.h>
#include <unistd.h>

#define WIDTH	80
#define ROWS	2048
#define CMDS	64

typedef struct {
	char row[ROWS][WIDTH];
	int  len[ROWS];
	int  head, count;
} Screen;

static Screen screens[2];		/* 0: console, 1: logger */
static int selected = 0, active = 0, feed = -1, lockFd = -1;
static pthread_mutex_t mutex = PTHREAD_MUTEX_INITIALIZER;

static char *commands[CMDS];
static int cmdHead = 0, cmdCount = 0;
static char input[1024];		/* the console's command line */
static int inputLen = 0;
static pthread_mutex_t cmdMutex = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cmdReady = PTHREAD_COND_INITIALIZER;

/* tells the client that rows wait; called with mutex held */
static void notifyClient(void)
{
	if (active && feed >= 0 && screens[selected].count > 0)
		send(feed, "\n", 1, MSG_NOSIGNAL);
}

/* puts one line on a screen, as rows of at most WIDTH bytes */
static void putLine(int s, const char *text, size_t n)
{
	Screen *sc = &screens[s];

	while (n > 0 && (text[n-1] == '\n' || text[n-1] == '\r'))
		n--;
	pthread_mutex_lock(&mutex);
	do {
		size_t k = n < WIDTH ? n : WIDTH;
		int slot = (sc->head + sc->count) % ROWS;

		if (sc->count == ROWS)
			sc->head = (sc->head + 1) % ROWS;
		else
			sc->count++;
		memcpy(sc->row[slot], text, k);
		sc->len[slot] = k;
		text += k;
		n -= k;
		if (s == selected)
			notifyClient();
	} while (n > 0);
	pthread_mutex_unlock(&mutex);
}

/* runs the queued command lines one after another */
static void *runCommands(void *unused)
{
	char host[64], *line = NULL;
	size_t size = 0;
	ssize_t n;

	if (gethostname(host, sizeof host) != 0)
		strcpy(host, "SERVER");
	host[sizeof host - 1] = 0;
	for (;;) {
		pthread_mutex_lock(&cmdMutex);
		while (cmdCount == 0)
			pthread_cond_wait(&cmdReady, &cmdMutex);
		char *cmd = commands[cmdHead];
		cmdHead = (cmdHead + 1) % CMDS;
		cmdCount--;
		pthread_mutex_unlock(&cmdMutex);

		char *shell = malloc(strlen(cmd) + strlen(host) + 32);
		sprintf(shell, "%s:%s", host, cmd);
		putLine(0, shell, strlen(shell));
		sprintf(shell, "exec </dev/null 2>&1\n%s", cmd);
		FILE *out = popen(shell, "r");
		if (out != NULL) {
			while ((n = getline(&line, &size, out)) > 0)
				putLine(0, line, n);
			pclose(out);
		}
		free(shell);
		free(cmd);
	}
	return NULL;
}

/* follows the logger's file, and reminds the client of rows that wait */
static void *followLogger(void *unused)
{
	const char *path = getenv("CONLOGJ_LOGGER");
	char *line = NULL;
	size_t size = 0;
	ssize_t n;
	long done = 0;

	if (path == NULL)
		path = "sys:/etc/logger.txt";
	for (;;) {
		FILE *f = fopen(path, "r");
		if (f != NULL) {
			fseek(f, 0, SEEK_END);
			if (ftell(f) < done)
				done = 0;
			fseek(f, done, SEEK_SET);
			while ((n = getline(&line, &size, f)) > 0 && line[n-1] == '\n') {
				putLine(1, line, n);
				done += n;
			}
			fclose(f);
		}
		pthread_mutex_lock(&mutex);
		notifyClient();
		pthread_mutex_unlock(&mutex);
		usleep(250000);
	}
	return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	pthread_t t;

	pthread_create(&t, NULL, runCommands, NULL);
	pthread_detach(t);
	pthread_create(&t, NULL, followLogger, NULL);
	pthread_detach(t);
	return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_Conlog_SendCommand(JNIEnv *env, jobject obj, jbyteArray cmd, jint len)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, cmd, NULL);
	int i, typed = 0;

	pthread_mutex_lock(&cmdMutex);
	for (i = 0; i < len; i++) {
		if (bytes[i] == 0x08) {
			if (inputLen > 0)
				inputLen--;
		} else if (inputLen < (int)sizeof input - 1) {
			input[inputLen++] = bytes[i];
			typed = 1;
		}
	}
	if (typed && cmdCount < CMDS) {		/* a command line: Enter */
		commands[(cmdHead + cmdCount++) % CMDS] = strndup(input, inputLen);
		inputLen = 0;
		pthread_cond_signal(&cmdReady);
	}
	pthread_mutex_unlock(&cmdMutex);
	(*env)->ReleaseByteArrayElements(env, cmd, bytes, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_Conlog_GetNextScreenLine(JNIEnv *env, jobject obj, jbyteArray data)
{
	jsize size = (*env)->GetArrayLength(env, data);
	jbyte row[WIDTH] = {0};
	int got = 0;

	pthread_mutex_lock(&mutex);
	Screen *sc = &screens[selected];
	if (sc->count > 0) {
		memcpy(row, sc->row[sc->head], sc->len[sc->head]);
		sc->head = (sc->head + 1) % ROWS;
		sc->count--;
		got = 1;
	}
	pthread_mutex_unlock(&mutex);
	if (got) {
		jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
		memset(bytes, 0, size);
		memcpy(bytes, row, size < WIDTH ? size : WIDTH);
		(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
	}
	return got;
}

JNIEXPORT void JNICALL Java_Conlog_SetConlogServerPort(JNIEnv *env, jobject obj, jint port)
{
	struct sockaddr_in addr;
	int fd = socket(AF_INET, SOCK_STREAM, 0);

	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons(port);
	addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	if (connect(fd, (struct sockaddr *)&addr, sizeof addr) != 0) {
		close(fd);
		fd = -1;
	}
	pthread_mutex_lock(&mutex);
	if (feed >= 0)
		close(feed);
	feed = fd;
	pthread_mutex_unlock(&mutex);
}

JNIEXPORT void JNICALL Java_Conlog_SetClientActive(JNIEnv *env, jobject obj, jboolean on)
{
	pthread_mutex_lock(&mutex);
	active = on;
	notifyClient();
	pthread_mutex_unlock(&mutex);
}

JNIEXPORT jint JNICALL Java_Conlog_IsInstanceRunning(JNIEnv *env, jobject obj, jstring procName)
{
	const char *path = getenv("CONLOGJ_LOCK");
	char name[512];

	if (lockFd >= 0)
		return 0;
	if (path == NULL) {
		const char *proc = (*env)->GetStringUTFChars(env, procName, NULL);
		snprintf(name, sizeof name, "sys:/tmp/%s.lck", proc);
		(*env)->ReleaseStringUTFChars(env, procName, proc);
		path = name;
	}
	int fd = open(path, O_RDWR | O_CREAT, 0644);
	if (fd < 0)
		return 0;
	if (flock(fd, LOCK_EX | LOCK_NB) != 0) {
		close(fd);
		return 1;
	}
	lockFd = fd;
	return 0;
}

JNIEXPORT jint JNICALL Java_Conlog_GetOSCodePage(JNIEnv *env, jobject obj)
{
	return 437;
}

static void selectScreen(int s)
{
	pthread_mutex_lock(&mutex);
	selected = s;
	notifyClient();
	pthread_mutex_unlock(&mutex);
}

JNIEXPORT void JNICALL Java_ConlogMenu_SetConsoleScreen(JNIEnv *env, jobject obj)
{
	selectScreen(0);
}

JNIEXPORT void JNICALL Java_ConlogMenu_SetLoggerScreen(JNIEnv *env, jobject obj)
{
	selectScreen(1);
}

JNIEXPORT jboolean JNICALL Java_ConlogMenu_IsLoggerScreenValid(JNIEnv *env, jobject obj)
{
	return JNI_TRUE;
}
