// Stands in for NetEase Qiyu's Unicorn (com.qiyukf.unicorn): where a service chat was opened from
// (page link, title, custom info). Connects to nothing.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
