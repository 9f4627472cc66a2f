/*
 * Names a share platform and carries one ShareContent created with it. getContent returns that
 * same object, so callers fill in title, text, url and the user fields in place.
 */
package com.duowan.baseapi.service.share.wrapper;

public class BasePlatform {
    private String name;
    /**
     * Never reassigned, so every getContent call returns the same instance.
     */
    private ShareContent content = new ShareContent();

    public ShareContent getContent() {
        return content;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Title, text and url start as empty strings; user id, name and token start null.
     */
    public static class ShareContent {
        private String title = "";
        private String text = "";
        private String url = "";

        public ShareContent() {
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The signed-in platform user (id, name, token), copied from the platform's db after an
         * authorization.
         */
        private String userId;
        private String userName;
        private String token;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Checked, so callers must catch or declare it; it carries no message or cause.
     */
    public static class WechatClientNotExistException extends Exception {
        public WechatClientNotExistException() {
        }
    }
}
