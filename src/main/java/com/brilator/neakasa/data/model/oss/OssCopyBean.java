/*
 * Holds a code string together with a new URL and a new file name. The fields are public and also
 * exposed through accessors, and the no-argument constructor leaves all three null.
 */
package com.brilator.neakasa.data.model.oss;

public class OssCopyBean {
    public String code;
    public String NewUrl;
    public String NewFileName;

    public OssCopyBean() {
    }

    /**
     * The arguments come in the order code, url, fileName; url fills NewUrl and fileName fills
     * NewFileName.
     */
    public OssCopyBean(String code,String url,String fileName) {
        this.code = code;
        this.NewUrl=url;
        this.NewFileName=fileName;
    }

    public String getNewUrl() {
        return NewUrl;
    }

    public void setNewUrl(String newUrl) {
        NewUrl = newUrl;
    }

    public String getNewFileName() {
        return NewFileName;
    }

    public void setNewFileName(String newFileName) {
        NewFileName = newFileName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
