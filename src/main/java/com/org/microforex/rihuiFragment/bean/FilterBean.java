package com.org.microforex.rihuiFragment.bean;

import java.io.Serializable;

/**
 * The topic list filter, read from the broadcast extra "filter" of TopicListFragment.
 */
public class FilterBean implements Serializable {
}
