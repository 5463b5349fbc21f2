/*
 * A serializable wrapper for a list of SubWayBean entries. Its accessors are named getSubwayLine
 * and setSubwayLine even though the field is subWayData.
 */
package com.org.microforex.bean;

import java.io.Serializable;
import java.util.List;

public class SubWayListBean implements Serializable {
	private List<SubWayBean> subWayData;

	public List<SubWayBean> getSubwayLine() {
		return subWayData;
	}

	public void setSubwayLine(List<SubWayBean> subWayData) {
		this.subWayData = subWayData;
	}

}
