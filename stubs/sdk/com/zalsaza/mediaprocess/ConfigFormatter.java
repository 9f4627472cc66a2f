// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): a readable description of a MediaProcessConfig, for the log.
package com.zalsaza.mediaprocess;

final class ConfigFormatter {

    private ConfigFormatter() {
    }

    static String format(MediaProcessConfig config) {
        return "MediaProcessConfig{source=" + config.getSourcePath()
                + ", output=" + config.getOutputPath()
                + ", audio=" + config.getAudioPath()
                + ", videoVolume=" + config.getVideoVolume()
                + ", musicVolume=" + config.getMusicVolume() + "}";
    }
}
