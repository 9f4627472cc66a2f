/*
 * Decodes 16-bit PCM WAV files for the AudioDecoder base class. open calls parseHeader, which
 * walks the RIFF chunks, fills the format fields from the fmt chunk, and leaves the file pointer
 * at the first byte of sample data. Later read calls stream raw PCM from that point. seek turns a
 * millisecond position into a frame-aligned byte offset inside the data region. The ready flag
 * blocks read until a header has been accepted.
 */
package com.zalsaza.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavReader extends AudioDecoder {
    private RandomAccessFile file;
    private long fileSize;
    
    /**
     * Set true only at the end of a successful parseHeader; while it is false, read returns -1.
     */
    private boolean ready;
    private long dataSize;
    private int sampleRate;
    private int channels;
    private int blockAlign;
    private int dataOffset; // data 数据起始位置

    private int bitsPerSample;

    @Override
    public long open(String url) {
        long duration = 0;
        try {
            file = new RandomAccessFile(url, "r");
            fileSize = file.length();
            if (!parseHeader()) {
                duration = 0;
            } else {
                // Duration is in milliseconds, assuming two bytes per sample. At 44100 Hz stereo
                // that is 176400 bytes per second, so 1764000 data bytes give 10000 ms. A rejected
                // header or an I/O error leaves the result at 0.
                duration = dataSize * 1000 / (sampleRate * channels * 2);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return duration;
    }

    @Override
    public int getSampleRate() {
        return this.sampleRate;
    }

    @Override
    public int getChannels() {
        return this.channels;
    }
       
    @Override
    public void close() {
        super.close();
        try {
            if (file != null) file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected int read(byte[] bufs, int size) {
        int read = -1;
        try
        {
            // The result is the count from RandomAccessFile.read, which is -1 at end of file; any
            // caught exception also yields -1.
            if (ready) read = file.read(bufs, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
        	e.printStackTrace();
        }
        
        return read;
    }
    
    @Override
    public void seek(long pos){
        super.seek(pos);
        // At 44100 Hz stereo, pos 1500 gives 264600 bytes. With blockAlign 4 this stays 264600,
        // then becomes 264644 for a dataOffset of 44.
        long offset = (sampleRate * channels * 2 * pos / 1000);
        offset = (offset / blockAlign) * blockAlign + dataOffset;
        
        // A target past the file length is ignored and the position stays where it was.
        if(offset <= fileSize) {
            try {
                 file.seek(offset);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The four bytes are combined little-endian as an int and then widened, so a top byte of 0x80
     * or more yields a negative long.
     */
    private static long readLeInt(byte b[], int ofs) {
        long v = (long)(
                ((b[ofs + 0] & 0xFF) << 0 ) |
                ((b[ofs + 1] & 0xFF) << 8 ) |
                ((b[ofs + 2] & 0xFF) << 16) |
                ((b[ofs + 3] & 0xFF) << 24)
              );

        return v;
    }
    
    /**
     * Reads fixed positions in the fmt body: the low byte of the channel count at 2, the sample
     * rate at 4 to 7, and the low byte of bits per sample at 14.
     */
    private void parseFmt(byte[] format, int offset, int len) {
        channels = format[2];
        sampleRate = (int)readLeInt(format, 4);
        bitsPerSample = format[14];
    }
    
    private boolean parseHeader() throws IOException
    {
        boolean parsed = false;
        int read = 0;
        byte[] bytes = new byte[8];

        ready = false;

        if ((read = file.read(bytes, 0, 4)) != 4 
                || !new String(bytes, 0, 4).equals("RIFF") /* ChunkID */
                || (read = file.read(bytes, 0, 4)) != 4 /* Chunk Size */
                ) {
            return false;
        }

        parsed = false;
        long riffSize = readLeInt(bytes, 0);
        if (((read = file.read(bytes, 0, 4)) != 4) // Format
                || !new String(bytes, 0, 4).equals("WAVE")) {
            return false;
        }

        while ((read = file.read(bytes, 0, 4)) == 4) { // Chunk ID
            String chunkId = new String(bytes, 0, 4);
            if ((read = file.read(bytes, 0, 4)) != 4) { // Chunk Size
                return false;
            }
            long chunkSize = readLeInt(bytes, 0);

            if (chunkId.equals("data")) { // data
                dataSize = chunkSize;
                dataOffset = (int) file.getFilePointer();
                // The data size is everything from the data start to the end of the file,
                // replacing the declared chunk size.
                dataSize = fileSize - dataOffset;
                parsed = true;
                break;
            }

            // Sizes that are negative, or that run past the end of the file, are rejected before
            // any allocation or skip.
            if (chunkSize < 0 || chunkSize > fileSize - file.getFilePointer()) {
                return false;
            }

            if (chunkId.equals("fmt ")) {
                if (chunkSize < 16) {
                    return false;
                }
                byte[] fmt = new byte[(int) chunkSize];
                if (file.read(fmt) != fmt.length) {
                    return false;
                }
                parseFmt(fmt, 0, (int) chunkSize);
            } else {
                file.skipBytes((int) chunkSize);
            }
        }

        // Only 16-bit samples pass, matching the two bytes per sample assumed by the duration and
        // seek math.
        if (parsed == false
                || channels <= 0
                || bitsPerSample != 16
                || sampleRate <= 0
                || dataSize <= 0
        ) {
            return false;
        }

        blockAlign = channels * bitsPerSample / 8;

        ready = true;

        return true;
    }
};
