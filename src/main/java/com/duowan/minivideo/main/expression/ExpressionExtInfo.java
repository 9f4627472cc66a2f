/*
 * Carries what an unpacked expression provides: the config directory or game file path, background
 * music, voice-effect config and its example audio, plus the source ExpressionInfo.
 */
package com.duowan.minivideo.main.expression;

public class ExpressionExtInfo {
    public ExpressionInfo expressionInfo;
    public String filePath;
    public String voicePath;
    public String changeVoicePath;
    public String changeVoiceExPath;

    @Override
    public String toString() {
        return "ExpressionExtInfo={filePath=" + filePath + ", voicePath=" + voicePath + ", changeVoicePath=" + changeVoicePath + ".changeVoiceExPath=" + changeVoiceExPath + "}";
    }
}
