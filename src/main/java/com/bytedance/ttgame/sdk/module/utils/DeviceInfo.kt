/*
 * Gathers device and process facts: whether an su binary exists at one of several fixed paths, and
 * the process's memory figures, open descriptor count, descriptor limit and thread count from
 * procfs. Unreadable files or missing fields become empty strings or zero instead of exceptions.
 */
package com.bytedance.ttgame.sdk.module.utils

import java.io.File

object DeviceInfo {
    class ThreadOOMInfo(val vmPeak: String, val vmSize: String, val fdCount: Int, val maxFdCount: String, val threadCount: String)

    private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su")

    @JvmStatic
    fun isRooted(): Boolean = SU_PATHS.any { File(it).exists() }

    /** The process's memory, descriptor and thread figures, read from /proc/self. */
    @JvmStatic
    fun getThreadOOMInfo(): ThreadOOMInfo {
        val status = lines("/proc/self/status")
        // Takes the trimmed text after the first colon; "VmPeak:   123 kB" gives "123 kB".
        fun field(name: String) = status.firstOrNull { it.startsWith("$name:") }?.substringAfter(':')?.trim() ?: ""
        // The first whitespace-separated token after the label is the soft-limit column.
        val maxFd = lines("/proc/self/limits").firstOrNull { it.startsWith("Max open files") }
            ?.substringAfter("Max open files")?.trim()?.split(Regex("\\s+"))?.firstOrNull() ?: ""
        // The descriptor count is the number of entries in /proc/self/fd, or 0 when the directory
        // cannot be listed.
        return ThreadOOMInfo(field("VmPeak"), field("VmSize"), File("/proc/self/fd").list()?.size ?: 0, maxFd, field("Threads"))
    }

    private fun lines(path: String): List<String> = try {
        File(path).readLines()
    } catch (e: Exception) {
        emptyList()
    }
}
