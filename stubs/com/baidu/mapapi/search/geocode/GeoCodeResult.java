// Stand-in for the Baidu geocoder SDK: a geocode answer (the code asks for none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
