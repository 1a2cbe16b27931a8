/*
 * Holds one page of search results: int paging counters, the keyword list used, and the result
 * items.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class SearchResult {

    public int totalResults,totalPages,pageSize,currentResult,nextPageNo,previousPageNo,bottomPageNo;
    public WhereParametersBean whereParameters;
    public List<SearchResultItem> list;

    public class WhereParametersBean {

        public List<String> keyWordList;

    }
}
