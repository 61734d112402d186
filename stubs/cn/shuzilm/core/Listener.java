// Stand-in for the shuzilm device-id SDK (its service and server are not here): the query's callback.
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
