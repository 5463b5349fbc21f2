package com.org.microforex.bean;

import java.io.Serializable;

/**
 * A subway line or station name in assets/subway.json: {"name":...}.
 */
public class NameBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
