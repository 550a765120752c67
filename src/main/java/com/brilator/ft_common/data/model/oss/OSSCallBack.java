package com.brilator.ft_common.data.model.oss;

/**
 * 声明：OSS操作结果回调接口
 */
public interface OSSCallBack {
    /**
     * 返回结果
     *
     * @param object 结果
     */
    void result(Object object);
}
