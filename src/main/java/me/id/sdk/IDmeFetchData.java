package me.id.sdk;

/**
 * Receives the answer of a request: the server's map (or list), or a map with an "Error" entry.
 */
public interface IDmeFetchData {
    void dataRetriever(Object result);
}
