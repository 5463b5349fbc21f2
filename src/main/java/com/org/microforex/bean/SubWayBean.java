/*
 * A serializable holder for a city name, a list of subway lines, and a nested list with one inner
 * list per entry. getSubwayLine returns the stored list as a plain List, but setSubwayLine accepts
 * only an ArrayList.
 */
package com.org.microforex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubWayBean implements Serializable{

	private String city;
	private ArrayList<NameBean> subwayLine;
	private List<List<NameBean>> subwayLineChild;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<NameBean> getSubwayLine() {
		return subwayLine;
	}

	public void setSubwayLine(ArrayList<NameBean> subwayLine) {
		this.subwayLine = subwayLine;
	}

	public List<List<NameBean>> getSubwayLineChild() {
		return subwayLineChild;
	}

	public void setSubwayLineChild(List<List<NameBean>> subwayLineChild) {
		this.subwayLineChild = subwayLineChild;
	}

}
