package common

/**
 * One parsed row of /proc/net/tcp.
 */
data class TcpEntry(val currentSlot: Int, val localAddress: Long, val port: Int)
