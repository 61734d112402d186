package common

/**
 * One parsed row of /proc/net/tcp.
 */
data class TcpEntry(val currentSlot: Int, val inode: Long, val port: Int)
