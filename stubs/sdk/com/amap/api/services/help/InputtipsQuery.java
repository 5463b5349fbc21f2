/* Stand-in for AMap's search SDK: what Inputtips is asked for (the keyword typed, the city). */
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
