/*
 * Stretches a file array to a requested length by repeating each entry in place, keeping the
 * order.
 */
package com.duowan.utils;

import java.io.File;

public class FileArrays {

    public static File[] repeatFiles(File[] targetFiles, int maxFile) {
        if (maxFile > targetFiles.length && targetFiles.length != 0) {
            File[] resultArray = new File[maxFile];
            int length = targetFiles.length;
            // Each file gets texture+1 copies and the first mantissa files get one more. For
            // example, 3 files stretched to 8 give texture 1 and mantissa 2, so the copies are 3,
            // 3 and 2. Empty input or a maxFile not above the length returns the same array.
            int texture = (maxFile - length) / length;
            int mantissa = (maxFile - length) % length;
            int index = 0;

            for (int i = 0; i < length; i++) {
                for (int j = 0; j < texture + 1; j++) {
                    resultArray[index++] = targetFiles[i];
                }
                if (mantissa > 0) {
                    resultArray[index++] = targetFiles[i];
                    mantissa--;
                }
            }

            return resultArray;
        } else {
            return targetFiles;
        }
    }
}
