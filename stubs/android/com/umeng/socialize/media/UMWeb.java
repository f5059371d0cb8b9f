// Stands in for Umeng share's UMWeb (com.umeng.socialize), a vendor SDK not rebuilt here: a web
// page to share. Its address and title go into the answer that no share service is available;
// description and thumbnail are taken and not kept, as nothing reads them.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
