// JNI glue for com.symedor.voicechanger.soundtouch.SoundTouch: reads a 16-bit PCM WAV file, runs
// its samples through the SoundTouch library with the given tempo, pitch and rate, and writes the
// result as a 16-bit PCM WAV file.
#include <jni.h>
#include <soundtouch/SoundTouch.h>

#include <cstdint>
#include <cstdio>
#include <cstring>
#include <string>
#include <vector>

static thread_local std::string lastError;

static uint32_t readLe(const unsigned char *p, int bytes) {
    uint32_t v = 0;
    for (int i = bytes - 1; i >= 0; i--) v = (v << 8) | p[i];
    return v;
}

static void writeLe(FILE *f, uint32_t v, int bytes) {
    for (int i = 0; i < bytes; i++) fputc((v >> (8 * i)) & 0xff, f);
}

// Fills channels, sampleRate and samples (interleaved) from a PCM WAV file.
static bool readWav(const char *path, int &channels, int &sampleRate, std::vector<short> &samples) {
    FILE *f = fopen(path, "rb");
    if (!f) { lastError = std::string("cannot open input file ") + path; return false; }
    unsigned char header[12];
    if (fread(header, 1, 12, f) != 12 || memcmp(header, "RIFF", 4) || memcmp(header + 8, "WAVE", 4)) {
        fclose(f); lastError = std::string("not a WAV file: ") + path; return false;
    }
    int bits = 0;
    channels = 0;
    unsigned char chunk[8];
    while (fread(chunk, 1, 8, f) == 8) {
        uint32_t size = readLe(chunk + 4, 4);
        if (!memcmp(chunk, "fmt ", 4)) {
            std::vector<unsigned char> fmt(size);
            if (fread(fmt.data(), 1, size, f) != size || size < 16) break;
            if (readLe(fmt.data(), 2) != 1) { fclose(f); lastError = "only PCM WAV files are supported"; return false; }
            channels = readLe(fmt.data() + 2, 2);
            sampleRate = readLe(fmt.data() + 4, 4);
            bits = readLe(fmt.data() + 14, 2);
            if (size & 1) fgetc(f);
        } else if (!memcmp(chunk, "data", 4)) {
            if (bits != 16 || channels < 1) { fclose(f); lastError = "only 16-bit PCM WAV files are supported"; return false; }
            std::vector<unsigned char> data(size);
            size_t got = fread(data.data(), 1, size, f);
            samples.resize(got / 2);
            for (size_t i = 0; i < samples.size(); i++) samples[i] = (short) readLe(&data[i * 2], 2);
            fclose(f);
            return true;
        } else {
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
    fclose(f);
    lastError = std::string("no audio data in ") + path;
    return false;
}

static bool writeWav(const char *path, int channels, int sampleRate, const std::vector<short> &samples) {
    FILE *f = fopen(path, "wb");
    if (!f) { lastError = std::string("cannot write output file ") + path; return false; }
    uint32_t dataSize = samples.size() * 2;
    fwrite("RIFF", 1, 4, f); writeLe(f, 36 + dataSize, 4); fwrite("WAVE", 1, 4, f);
    fwrite("fmt ", 1, 4, f); writeLe(f, 16, 4); writeLe(f, 1, 2); writeLe(f, channels, 2);
    writeLe(f, sampleRate, 4); writeLe(f, sampleRate * channels * 2, 4); writeLe(f, channels * 2, 2); writeLe(f, 16, 2);
    fwrite("data", 1, 4, f); writeLe(f, dataSize, 4);
    for (short s : samples) writeLe(f, (uint16_t) s, 2);
    bool ok = !ferror(f);
    fclose(f);
    if (!ok) lastError = std::string("cannot write output file ") + path;
    return ok;
}

static void receiveAll(soundtouch::SoundTouch &st, int channels, std::vector<short> &out) {
    const int block = 4096;
    std::vector<soundtouch::SAMPLETYPE> buffer(block * channels);
    int got;
    while ((got = st.receiveSamples(buffer.data(), block)) > 0) {
        for (int i = 0; i < got * channels; i++) {
            float v = (float) buffer[i];
#ifdef SOUNDTOUCH_FLOAT_SAMPLES
            v *= 32768.0f;
#endif
            if (v > 32767.0f) v = 32767.0f;
            if (v < -32768.0f) v = -32768.0f;
            out.push_back((short) v);
        }
    }
}

static int processFile(const char *in, const char *out, float tempo, float pitch, float rate) {
    int channels = 0, sampleRate = 0;
    std::vector<short> samples;
    if (!readWav(in, channels, sampleRate, samples)) return -1;
    soundtouch::SoundTouch st;
    st.setSampleRate(sampleRate);
    st.setChannels(channels);
    st.setTempo(tempo);
    st.setPitch(pitch);
    st.setRate(rate);
    std::vector<short> result;
    const size_t frames = samples.size() / channels;
    const size_t block = 4096;
    std::vector<soundtouch::SAMPLETYPE> buffer(block * channels);
    for (size_t pos = 0; pos < frames; pos += block) {
        size_t n = frames - pos < block ? frames - pos : block;
        for (size_t i = 0; i < n * channels; i++) {
#ifdef SOUNDTOUCH_FLOAT_SAMPLES
            buffer[i] = samples[pos * channels + i] / 32768.0f;
#else
            buffer[i] = samples[pos * channels + i];
#endif
        }
        st.putSamples(buffer.data(), n);
        receiveAll(st, channels, result);
    }
    st.flush();
    receiveAll(st, channels, result);
    if (!writeWav(out, channels, sampleRate, result)) return -1;
    lastError.clear();
    return 0;
}

extern "C" {

JNIEXPORT jint JNICALL Java_com_symedor_voicechanger_soundtouch_SoundTouch_processFile(
        JNIEnv *env, jclass, jstring in, jstring out, jfloat tempo, jfloat pitch, jfloat rate) {
    if (!in || !out) { lastError = "no file name given"; return -1; }
    const char *inPath = env->GetStringUTFChars(in, nullptr);
    const char *outPath = env->GetStringUTFChars(out, nullptr);
    int result = processFile(inPath, outPath, tempo, pitch, rate);
    env->ReleaseStringUTFChars(in, inPath);
    env->ReleaseStringUTFChars(out, outPath);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_symedor_voicechanger_soundtouch_SoundTouch_getErrorString(JNIEnv *env, jclass) {
    return env->NewStringUTF(lastError.c_str());
}

}
