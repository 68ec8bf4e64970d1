package com.dalrivik.fragment;

/**
 * Implement this interface to respond the search request.
 */
public interface SearchListener {
    /**
     * Receives the query from onResult after the search view has collapsed.
     */
    void search(String query);
}
