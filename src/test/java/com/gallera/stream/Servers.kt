package com.gallera.stream

import java.lang.reflect.InvocationTargetException
import java.net.BindException
import java.nio.file.Paths

/**
 * Test helper: the outside servers' replacements (stubs/, default package, so reached by reflection), started
 * once per test JVM. The JVM's hosts file (surefire's argLine) sends the outside names to 127.0.0.1, where
 * [hosts] answers on 80 and 443.
 */
object Servers {
    private fun start(cls: String, vararg args: Any): Any = try {
        Class.forName(cls).methods.first { it.name == "start" && it.parameterCount == args.size }.invoke(null, *args)
    } catch (e: InvocationTargetException) { throw e.cause ?: e }

    private fun call(server: Any, name: String): Any? = server.javaClass.getMethod(name).invoke(server)

    private val iptv: Any by lazy { start("IptvServer", 0, Paths.get("stubs/iptv")) }
    val iptvBase: String get() = "http://127.0.0.1:${call(iptv, "port")}"

    /** Base URL of a second IPTV replacement serving the data files of [dir]. */
    fun iptvAt(dir: java.nio.file.Path): String = "http://127.0.0.1:${call(start("IptvServer", 0, dir), "port")}"

    /** Null when another process on this machine already serves 80/443 (the same replacement). */
    val hosts: Any? by lazy {
        try { start("HostsServer", "127.0.0.1", 80, 443, -1, Paths.get("stubs/hosts")) } catch (e: Exception) {
            if (e is BindException || e.cause is BindException) null else throw e
        }
    }

    /** {time, host, path, body} of each request posted to the panel stand-in. */
    @Suppress("UNCHECKED_CAST")
    fun panelPosts(): List<Array<String>> = hosts?.let { call(it, "panelPosts") as List<Array<String>> } ?: emptyList()
}
