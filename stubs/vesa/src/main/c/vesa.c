/*
 * Stand-in for XSetup's native library "vesa" (../shared/hosts.md section 3), the parts of a
 * NetWare server that XSetup asks through JNI:
 *  - the NetWare registry (NWRegInfo): the values are kept in a key=value file named by the
 *    environment variable NW_REGISTRY (default sys:/etc/nwreg.cfg, from the working folder),
 *    so that a saved configuration is read back at the next start;
 *  - the video BIOS (VBEInfo, ModeInfo): one stand-in VESA 2.0 board with 2 MB of memory and the
 *    standard VESA modes; a mode is supported by the hardware when it fits in that memory;
 *  - the monitor (EdidInfo): one stand-in EDID block;
 *  - the test screen and the GUI restart (VesaInfo): reported on standard output, with success
 *    (the X server is the host's).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_LINES 256
#define MAX_LINE 512

static char lines[MAX_LINES][MAX_LINE];

static const char *regFile(void)
{
	const char *f = getenv("NW_REGISTRY");
	return f && *f ? f : "sys:/etc/nwreg.cfg";
}

/* Reads the registry file into lines[]; returns the number of lines. */
static int readLines(void)
{
	FILE *fp = fopen(regFile(), "r");
	int n = 0;
	if (!fp)
		return 0;
	while (n < MAX_LINES && fgets(lines[n], MAX_LINE, fp)) {
		lines[n][strcspn(lines[n], "\r\n")] = 0;
		n++;
	}
	fclose(fp);
	return n;
}

/* Index of the line that holds key, or n when there is none. */
static int findKey(int n, const char *key)
{
	size_t len = strlen(key);
	int i;
	for (i = 0; i < n; i++)
		if (strncmp(lines[i], key, len) == 0 && lines[i][len] == '=')
			break;
	return i;
}

/* The value of key, or NULL when the registry lacks it. */
static const char *getValue(const char *key)
{
	int n = readLines();
	int i = findKey(n, key);
	return i < n ? lines[i] + strlen(key) + 1 : NULL;
}

static jint setValue(const char *key, const char *value)
{
	int n = readLines();
	int i = findKey(n, key);
	FILE *fp;
	if (i == MAX_LINES)
		return -1;
	snprintf(lines[i], MAX_LINE, "%s=%s", key, value);
	if (i == n)
		n++;
	if (!(fp = fopen(regFile(), "w")))
		return -1;
	for (i = 0; i < n; i++)
		fprintf(fp, "%s\n", lines[i]);
	return fclose(fp) == 0 ? 0 : -1;
}

static jstring getString(JNIEnv *env, const char *key)
{
	const char *v = getValue(key);
	return v ? (*env)->NewStringUTF(env, v) : NULL;
}

static jint getInt(const char *key)
{
	const char *v = getValue(key);
	return v ? atoi(v) : 0;
}

static jint setString(JNIEnv *env, const char *key, jstring value)
{
	const char *v = (*env)->GetStringUTFChars(env, value, NULL);
	jint r = setValue(key, v);
	(*env)->ReleaseStringUTFChars(env, value, v);
	return r;
}

static jint setInt(const char *key, jint value)
{
	char buf[16];
	snprintf(buf, sizeof buf, "%d", (int)value);
	return setValue(key, buf);
}

#define REG_STRING(Name, key) \
	JNIEXPORT jstring JNICALL Java_NWRegInfo_GetRegistry##Name(JNIEnv *env, jclass c) \
	{ return getString(env, key); } \
	JNIEXPORT jint JNICALL Java_NWRegInfo_SetRegistry##Name(JNIEnv *env, jclass c, jstring v) \
	{ return setString(env, key, v); }
#define REG_INT(Name, key) \
	JNIEXPORT jint JNICALL Java_NWRegInfo_GetRegistry##Name(JNIEnv *env, jclass c) \
	{ return getInt(key); } \
	JNIEXPORT jint JNICALL Java_NWRegInfo_SetRegistry##Name(JNIEnv *env, jclass c, jint v) \
	{ return setInt(key, v); }
#define REG_VERSION(Name, key) \
	JNIEXPORT jstring JNICALL Java_NWRegInfo_GetRegistry##Name##Version(JNIEnv *env, jclass c) \
	{ return getString(env, key); }

REG_STRING(KeyboardKeymap, "Keyboard/Keymap")
REG_VERSION(Keyboard, "Keyboard/Version")
REG_STRING(VideoCard, "Video/Card")
REG_STRING(VideoResolution, "Video/Resolution")
REG_INT(VideoDepth, "Video/Depth")
REG_INT(VideoRefreshRate, "Video/RefreshRate")
REG_STRING(VideoMonitor, "Video/Monitor")
REG_VERSION(Video, "Video/Version")
REG_STRING(MouseProtocol, "Mouse/Protocol")
REG_STRING(MouseDevice, "Mouse/Device")
REG_INT(MouseMouseless, "Mouse/Mouseless")
REG_INT(MouseEmulate3Btns, "Mouse/Emulate3Buttons")
REG_INT(MouseWheelDetect, "Mouse/WheelDetectDisable")
REG_INT(MouseAccel, "Mouse/Acceleration")
REG_VERSION(Mouse, "Mouse/Version")
REG_INT(ScreenSaverMinutes, "ScreenSaver/Minutes")
REG_INT(ScreenSaverDisabled, "ScreenSaver/Disabled")
REG_INT(PowerManagementMinutes, "ScreenSaver/PowerManagementMinutes")
REG_INT(PowerManagementEnabled, "ScreenSaver/PowerManagementEnabled")
REG_VERSION(ScreenSaver, "ScreenSaver/Version")
REG_INT(RemotePortalEnable, "RemotePortal/Enable")
REG_INT(RemotePortalMaxClients, "RemotePortal/MaxClients")
REG_INT(RemotePortalCompression, "RemotePortal/Compression")

/* The stand-in board: the standard VESA modes, and its memory in 64 KB blocks. */
static const struct { int mode, width, height, bpp; } vesaModes[] = {
	{ 0x100, 640, 400, 8 }, { 0x101, 640, 480, 8 }, { 0x103, 800, 600, 8 },
	{ 0x105, 1024, 768, 8 }, { 0x107, 1280, 1024, 8 },
	{ 0x110, 640, 480, 15 }, { 0x111, 640, 480, 16 }, { 0x112, 640, 480, 24 },
	{ 0x113, 800, 600, 15 }, { 0x114, 800, 600, 16 }, { 0x115, 800, 600, 24 },
	{ 0x116, 1024, 768, 15 }, { 0x117, 1024, 768, 16 }, { 0x118, 1024, 768, 24 },
	{ 0x119, 1280, 1024, 15 }, { 0x11A, 1280, 1024, 16 }, { 0x11B, 1280, 1024, 24 },
};
#define MODE_COUNT ((int)(sizeof vesaModes / sizeof vesaModes[0]))
#define MEMORY_BLOCKS 32
#define VBE_VERSION 0x200
#define OEM_STRING "NWGFX stand-in SVGA board"

static int currentMode = 0x103;

static int findMode(int mode)
{
	int i;
	for (i = 0; i < MODE_COUNT; i++)
		if (vesaModes[i].mode == mode)
			return i;
	return -1;
}

static int fitsInMemory(int i)
{
	long bytes = (long)vesaModes[i].width * vesaModes[i].height * ((vesaModes[i].bpp + 7) / 8);
	return bytes <= (long)MEMORY_BLOCKS * 65536;
}

/* Fills VBEInfo's fields as the VBE function 4F00h reports them, and its copy of the video BIOS. */
JNIEXPORT jint JNICALL Java_VBEInfo_GetVBEInfo(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jbyteArray sig = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, cls, "VESASignature", "[B"));
	jshortArray table = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, cls, "modeTable", "[S"));
	jbyteArray bios = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, cls, "videoBIOS", "[B"));
	jshort modes[MODE_COUNT + 1];
	unsigned char rom[1024];
	int len = (*env)->GetArrayLength(env, bios), i;

	(*env)->SetByteArrayRegion(env, sig, 0, 4, (const jbyte *)"VESA");
	(*env)->SetShortField(env, self, (*env)->GetFieldID(env, cls, "VESAVersion", "S"), VBE_VERSION);
	(*env)->SetShortField(env, self, (*env)->GetFieldID(env, cls, "TotalMemory", "S"), MEMORY_BLOCKS);
	(*env)->SetObjectField(env, self, (*env)->GetFieldID(env, cls, "OemString", "Ljava/lang/String;"),
		(*env)->NewStringUTF(env, OEM_STRING));
	for (i = 0; i < MODE_COUNT; i++)
		modes[i] = (jshort)vesaModes[i].mode;
	modes[MODE_COUNT] = -1;
	(*env)->SetShortArrayRegion(env, table, 0, MODE_COUNT + 1, modes);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "modeNumberCnt", "I"), MODE_COUNT);

	/* the option ROM: signature, size (32 KB), "IBM" VGA mark, banner, VBE info block, mode list */
	memset(rom, 0xFF, sizeof rom);
	rom[0] = 0x55; rom[1] = 0xAA; rom[2] = 64; rom[3] = 0xEB; rom[4] = 0x4B;
	memcpy(rom + 0x1E, "IBM", 3);
	snprintf((char *)rom + 0x40, 0x40, "%s, VESA VBE 2.0 Video BIOS", OEM_STRING);
	memcpy(rom + 0x100, "VESA", 4);
	rom[0x104] = VBE_VERSION & 0xFF; rom[0x105] = VBE_VERSION >> 8;
	rom[0x112] = MEMORY_BLOCKS; rom[0x113] = 0;
	for (i = 0; i <= MODE_COUNT; i++) {
		rom[0x120 + 2 * i] = modes[i] & 0xFF;
		rom[0x121 + 2 * i] = (modes[i] >> 8) & 0xFF;
	}
	(*env)->SetByteArrayRegion(env, bios, 0, len < (int)sizeof rom ? len : (int)sizeof rom, (const jbyte *)rom);
	return 0;
}

/* Fills ModeInfo's fields as the VBE function 4F01h reports them; 1 when the mode is unknown. */
JNIEXPORT jint JNICALL Java_ModeInfo_GetVBEModeInfo(JNIEnv *env, jobject self, jint mode)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	int i = findMode(mode);
	int attributes = i < 0 ? 0 : 0x1A | fitsInMemory(i);	/* graphics, colour, (supported) */

	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "ModeAttributes", "I"), attributes);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "XResolution", "I"), i < 0 ? 0 : vesaModes[i].width);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "YResolution", "I"), i < 0 ? 0 : vesaModes[i].height);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "BitsPerPixel", "I"), i < 0 ? 0 : vesaModes[i].bpp);
	return i < 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_VesaInfo_GetCurrentVesaMode(JNIEnv *env, jobject self)
{
	return currentMode;
}

JNIEXPORT jint JNICALL Java_VesaInfo_SetVESATestScreen(JNIEnv *env, jobject self)
{
	printf("vesa: test screen opened\n");
	fflush(stdout);
	return 0;
}

/* Shows the test pattern in the VESA mode of that size and depth, if the board has one. */
JNIEXPORT jint JNICALL Java_VesaInfo_SetVESATestPattern(JNIEnv *env, jobject self, jint width, jint height, jint depth)
{
	int i;
	for (i = 0; i < MODE_COUNT; i++)
		if (vesaModes[i].width == width && vesaModes[i].height == height && vesaModes[i].bpp == depth
				&& fitsInMemory(i)) {
			printf("vesa: test pattern %dx%d, %d bits per pixel, VESA mode 0x%X\n",
				(int)width, (int)height, (int)depth, vesaModes[i].mode);
			fflush(stdout);
			return 0;
		}
	printf("vesa: no VESA mode for %dx%d, %d bits per pixel\n", (int)width, (int)height, (int)depth);
	fflush(stdout);
	return 1;
}

JNIEXPORT jint JNICALL Java_VesaInfo_DestroyVESATestScreen(JNIEnv *env, jobject self)
{
	printf("vesa: test screen closed\n");
	fflush(stdout);
	return 0;
}

JNIEXPORT jint JNICALL Java_VesaInfo_NativeRestartGUI(JNIEnv *env, jobject self)
{
	printf("vesa: GUI restart with the saved settings\n");
	fflush(stdout);
	return 0;
}

/* The stand-in monitor's EDID 1.3 block (a 17" monitor, 30-81 kHz, 56-75 Hz); the checksum is added. */
static const unsigned char edid[127] = {
	0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x00,	/* header */
	0x4C, 0x2D, 0x54, 0x01, 0x00, 0x00, 0x00, 0x00,	/* "SAM", product 0x0154, serial */
	0x0C, 0x0A, 0x01, 0x03, 0x0E, 0x22, 0x1B, 0x78,	/* week 12 of 2000, EDID 1.3, analog, 34x27 cm */
	0xEA, 0x5E, 0xC0, 0xA4, 0x59, 0x4A, 0x98, 0x25,	/* features, chromaticity */
	0x20, 0x50, 0x54,				/* chromaticity */
	0xAF, 0xCF, 0x00,				/* established timings */
	0x71, 0x4F, 0x81, 0x80, 0x01, 0x01, 0x01, 0x01,	/* standard timings: 1152x864@75, 1280x1024@60 */
	0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01,
	0x30, 0x2A, 0x00, 0x98, 0x51, 0x00, 0x2A, 0x40,	/* detailed timing: 1280x1024@60 */
	0x30, 0x70, 0x13, 0x00, 0x54, 0x0E, 0x11, 0x00, 0x00, 0x1E,
	0x00, 0x00, 0x00, 0xFD, 0x00, 0x38, 0x4B, 0x1E,	/* range limits */
	0x51, 0x0E, 0x00, 0x0A, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
	0x00, 0x00, 0x00, 0xFC, 0x00, 'S', 'y', 'n',	/* monitor name */
	'c', 'M', 'a', 's', 't', 'e', 'r', 0x0A, 0x20, 0x20,
	0x00, 0x00, 0x00, 0xFF, 0x00, 'H', '1', 'A',	/* serial number */
	'K', '5', '0', '0', '0', '0', '0', 0x0A, 0x20, 0x20,
	0x00						/* no extension blocks */
};

/* Copies the monitor's EDID block (DDC) into block; 0 on success. */
JNIEXPORT jint JNICALL Java_EdidInfo_GetEDID(JNIEnv *env, jobject self, jbyteArray block)
{
	unsigned char b[128];
	int i, sum = 0;
	if ((*env)->GetArrayLength(env, block) < 128)
		return 1;
	memcpy(b, edid, 127);
	for (i = 0; i < 127; i++)
		sum += b[i];
	b[127] = (unsigned char)(256 - sum % 256);
	(*env)->SetByteArrayRegion(env, block, 0, 128, (const jbyte *)b);
	return 0;
}
