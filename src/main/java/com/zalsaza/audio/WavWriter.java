/*
 * Writes 16-bit PCM WAV files. open writes a 44-byte header with zero sizes, and write appends
 * sample bytes and adds them to dataSize. close rewrites the header with the final sizes,
 * truncates the file to header plus data, and closes it. open must run before the other calls.
 * rewind moves back to the start of the data, so later writes overwrite earlier samples.
 */
package com.zalsaza.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavWriter {
    RandomAccessFile file;
    
    private long dataSize;
    private int sampleRate;
    private int channels;
    private int blockAlign;
    
    public void open(String url, int sampleRate, int channels) {
        try {
            file = new RandomAccessFile(url, "rw");
            dataSize = 0;
            this.sampleRate = sampleRate;
            this.channels = channels;
            blockAlign = this.channels * 16 / 8;
            // The RIFF chunk size is the whole file minus the 8-byte ID and size field, that is 44
            // minus 8 plus the data length, so 36 while no data has been written.
            byte[] header = buildHeader(dataSize, dataSize + 44 - 8, this.sampleRate, this.channels);
            file.write(header, 0, header.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                file.close();
            } catch (IOException ignored) {
            }
            // Nulling the handle makes a later close return without doing anything.
            file = null;
            throw new RuntimeException(e);
        }
    }

    public void close() {
        if (file == null) return;
        try {
            file.seek(0);
            byte[] header = buildHeader(dataSize, dataSize + 44 - 8, sampleRate, this.channels);
            file.write(header, 0, header.length);
            // Truncation drops bytes past the counted data, such as older samples left after a
            // rewind followed by shorter writes. For example, 88200 data bytes give a file of
            // 88244 bytes.
            file.setLength(dataSize + 44);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public long getDuration() {
        // Milliseconds at two bytes per sample; 88200 bytes of 44100 Hz mono give 1000 ms.
        return (sampleRate == 0 || channels == 0) ? 0 : (dataSize * 1000 / (sampleRate * channels * 2));
    }
    
    public void write(byte[] buf, int offset, int len) {
        try {
            file.write(buf, offset, len);
            // dataSize grows only when the write returned without an exception.
            dataSize += len;
        } catch( IOException e) {
            e.printStackTrace();
        }
    }
    
    public void rewind() {
        dataSize = 0;
        try {
            file.seek(44);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] buildHeader(long dataLen, long chunkSize, long rate, int channels) {
        byte[] header = new byte[44];
        // Bytes per second for 16-bit samples; 44100 Hz stereo gives 176400.
        long byteRate = rate * channels * 16 / 8;
        
        header[ 0] = 'R';  // RIFF
        header[ 1] = 'I';
        header[ 2] = 'F';
        header[ 3] = 'F';
        // Size fields are stored little-endian and keep only their low 32 bits.
        header[ 4] = (byte)(chunkSize & 0xff);      // ChunkSize
        header[ 5] = (byte)((chunkSize >> 8) & 0xff);
        header[ 6] = (byte)((chunkSize >> 16) & 0xff);
        header[ 7] = (byte)((chunkSize >> 24) & 0xff);
        header[ 8] = 'W';  // WAVE
        header[ 9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';  // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;   // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // Format code 1 marks uncompressed PCM. The channel count keeps only its low byte.
        header[20] = 1;    // format = 1
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte)(rate & 0xff);
        header[25] = (byte)((rate >> 8) & 0xff);
        header[26] = (byte)((rate >> 16) & 0xff);
        header[27] = (byte)((rate >> 24) & 0xff);
        header[28] = (byte)(byteRate & 0xff);
        header[29] = (byte)((byteRate >> 8) & 0xff);
        header[30] = (byte)((byteRate >> 16) & 0xff);
        header[31] = (byte)((byteRate >> 24) & 0xff);
        header[32] = (byte) (16 * channels / 8); // block align
        header[33] = 0;
        header[34] = 16;  // bits per sample
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (dataLen & 0xff);
        header[41] = (byte) ((dataLen >> 8) & 0xff);
        header[42] = (byte) ((dataLen >> 16) & 0xff);
        header[43] = (byte) ((dataLen >> 24) & 0xff);

        return header;
    }
}
