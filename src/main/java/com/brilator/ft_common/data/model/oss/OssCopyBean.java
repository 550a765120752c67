/*
 * Plain holder for a copy result: a code plus the new URL and file name. Its fields are public and
 * also have matching accessors, so either form of access reads the same value.
 */
package com.brilator.ft_common.data.model.oss;

/**
 * 声明：OSS复制拷贝的文件名称以及Url连接
 */
public class OssCopyBean {
    public String code;
    public String  NewUrl;
    public String NewFileName;

    public OssCopyBean() {
    }

    /**
     * Assigns the arguments as given, with no null checks; the no-argument constructor leaves all
     * three fields null.
     */
    public OssCopyBean(String code, String newUrl, String newFileName) {
        this.code = code;

        NewUrl = newUrl;
        NewFileName = newFileName;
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
