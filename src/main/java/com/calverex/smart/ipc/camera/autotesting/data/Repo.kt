/*
 * Holds one lazily created remote and one local IRepo per process.
 */
package com.calverex.smart.ipc.camera.autotesting.data

object Repo {

    private val remote by lazy { RemoteRepo() }

    private val local by lazy { LocalRepo() }

    /**
     * 获取 数据仓库
     */
    fun getRemoteRepo(): IRepo { return remote }

    /**
     * 获取 数据仓库
     */
    fun getLocalRepo(): IRepo { return local }

}
