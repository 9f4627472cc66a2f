// Stand-in for the closed YY app-update SDK (com.yy.yyappupdate): asks the replacement server for an update over HTTP.
package com.yy.yyappupdate;

import android.content.Context;

public class UpdateConfig {

    final Context context;
    final String channel;
    final String downloadDir;
    final String version;

    private UpdateConfig(Builder builder) {
        context = builder.context;
        channel = builder.channel;
        downloadDir = builder.downloadDir;
        version = builder.version;
    }

    public static class Builder {

        private final Context context;
        private String channel;
        private String downloadDir;
        private String version;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        /** The installed version name, sent with each query. */
        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public UpdateConfig build() {
            return new UpdateConfig(this);
        }
    }
}
