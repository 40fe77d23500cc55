/*
 * Response holder for a version check, on top of HttpBean: a download URL, two is_ flags, a memo
 * and the final version, all kept as raw strings.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class VersionCheckBean extends HttpBean {

    private String download_url;
    /**
     * Both flags are strings, so their meaning rests on the exact text a caller compares against;
     * null means the value was never set.
     */
    private String is_enforce_update;
    private String is_final_version;
    private String memo;
    private String final_version;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getIs_enforce_update() {
        return is_enforce_update;
    }

    public void setIs_enforce_update(String is_enforce_update) {
        this.is_enforce_update = is_enforce_update;
    }

    public String getIs_final_version() {
        return is_final_version;
    }

    public void setIs_final_version(String is_final_version) {
        this.is_final_version = is_final_version;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getFinal_version() {
        return final_version;
    }

    public void setFinal_version(String final_version) {
        this.final_version = final_version;
    }
}
