package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu map SDK's SearchResult: the error state of a search. */
public class SearchResult {

    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR
    }
}
