/*
 * A serializable holder for a description, an int status and an untyped result.
 */
package com.org.microforex.bean;

import java.io.Serializable;

public class ResponseBean implements Serializable{
	private String description;
	private int status;
	private Object jsonResult;
}
