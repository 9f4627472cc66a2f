package com.yy.mobile.file.data;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>Copy文件数据请求类</b>
 */
public class FileCopyRequest extends BaseFileDataRequest<FilePutResult> {

    /**
     * Set by performRequest and read afterwards by parseDataToResponse.
     */
    protected File mDataFile;

    /**
     * the buffer size
     */
    protected int bufferSize = 1024;

    /**
     * the inputStream of source to be copied
     */
    protected InputStream inputStream;

    /**
     * the construction method with data and inputStream
     *
     * @param config      the data info configuration{@link FileDataParam}
     * @param inputStream the source inputStream of the file to be copy
     */
    public FileCopyRequest(FileDataParam config, InputStream inputStream) {
        mDataConfig = config;
        this.inputStream = inputStream;
    }

    /**
     * the construction method with data and path
     *
     * @param config   the data info configuration{@link FileDataParam}
     * @param filePath the path of the file to be copy
     */
    public FileCopyRequest(FileDataParam config, String filePath) {
        // If the file cannot be opened, the error is only logged. inputStream stays null, and
        // performRequest then returns null.
        mDataConfig = config;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            MLog.error("FileRequest", "create FileInputStream fail!", e);
        }
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public File getDataFile(String dataKey) throws FileRequestException {
        // Uses the base class location so the copy is stored where put/get requests look.
        return super.getDataFile(dataKey);
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        FilePutResult result = new FilePutResult();
        result.setDataDir(mDataConfig.getDataDir());
        result.setDataKey(mDataConfig.getDataKey());
        result.setSavedPath(mDataFile);
        mResponse = FileResponse.success(result);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        // A missing source yields a null result rather than an exception.
        if (inputStream == null) {
            MLog.error("FileRequest", "FileInputStream is null!");
            return null;
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileResponseData result = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            //get the source inputStream
            bufferedInputStream = new BufferedInputStream(inputStream);
            //get save file outputStream
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mDataFile));

            // The buffer is sized from available(), which may cover the whole remaining source.
            // The field bufferSize is used only when available() reports nothing.
            int bufferSize = getAvailableSize(bufferedInputStream);
            byte[] buffer = new byte[bufferSize];
            int len;
            //first write to buffer then flush to file
            while ((len = bufferedInputStream.read(buffer, 0, bufferSize)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            bufferedInputStream.close();

            // The response carries the key's bytes, not the copied contents.
            result = new DefaultFileResponseData(getKey().getBytes());
        } catch (IOException e) {
            // I/O failures are logged and swallowed, so the caller receives null.
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
        }
        return result;
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }

    /**
     * the get the buffer size equals inputStream.available()
     *
     * @param inputStream the inputStream
     * @return the buffer size
     * @throws IOException
     */
    private int getAvailableSize(InputStream inputStream) throws IOException {
        // Returns 0 for a null stream; otherwise the result is at least 1.
        if (inputStream == null)
            return 0;
        int size = inputStream.available();
        if (size <= 0)
            size = bufferSize;
        return size;
    }

    /**
     * set the buffer size if you want
     * default size is 1024
     *
     * @param bufferSize the buffer size
     * @return the FileCopyRequest
     */
    public FileCopyRequest setBufferSize(int bufferSize) {
        // Non-positive values are ignored and the previous size is kept.
        if (bufferSize > 0)
            this.bufferSize = bufferSize;
        return this;
    }
}
